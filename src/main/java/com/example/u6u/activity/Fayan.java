/*
 * Forgotten-password screen. It reads a member id and phone number from the intent extras, draws a
 * six-digit code and requests an SMS containing it through FindToGet1. A Timer ticks once a
 * second, decrementing shi and messaging countdownHandler to redraw the resend button, which it
 * enables when shi reaches 0. Finishing compares the two password fields and the typed code
 * against the stored code, then posts the id and new password to Member/wangpwds. resetHandler
 * reports the result and, on success, opens LoginActivity with the phone number as the uname
 * extra.
 */
package com.example.u6u.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.FindToGet1;
import com.example.u6u.util.HttpToPost;
import com.example.u6u.util.Mydialog1;
import com.example.u6u.util.ResDialog;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Fayan extends Activity implements android.view.View.OnClickListener{
	private TextView wancheng;
	private Button chongfa;
	private LinearLayout back;
	private Timer timer;
	private TimerTask ttk;
	private EditText yanma;
	private TextView phone;
	private EditText pwd;
	private EditText repwd;
	private String ids;
	private String tells;
	private Dialog dialog1;
	private Dialog resDialog;
	/**
	 * Holds the most recently sent code. Each fasong call replaces it, so only the newest code is
	 * accepted in onClick.
	 */
	private  static String yanzhengma;
	private String pwds;
	private String repwds;
	private String uname;
	/**
	 * SMS text prefix; the code is appended directly after it.
	 */
	String duancon="忘记密码验证码为";
	private final String mPageName = "fayan";
	/**
	 * Seconds left before a resend is allowed. It counts down from 60; 0 triggers enabling the
	 * button; -1 means idle until a resend sets it back to 60.
	 */
	public int shi=60;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFormat(PixelFormat.TRANSPARENT);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.fayan);
		dialog1=new Mydialog1(this, R.style.MyDialog, "请稍后..");
		wancheng=(TextView) findViewById(R.id.wanchengs);
		chongfa=(Button) findViewById(R.id.chongfa);
		chongfa.setOnClickListener(this);
		// Resend stays disabled until the countdown reaches 0.
		chongfa.setEnabled(false);
		back=(LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Fayan.this.finish();
			}
		});
		timer = new Timer();
		// Runs on the Timer thread, so it never touches views and only sends Messages to
		// countdownHandler. Trace: shi 60 sends what=1 and drops to 59, and so on down to 1. At 0
		// it sends what=0 and parks at -1, where neither branch fires.
		ttk = new TimerTask() {
			@Override
			public void run() {
				if(shi==0){
					Message message=Message.obtain();
					message.obj=0;
					message.what=0;
					countdownHandler.sendMessage(message);
					shi=-1;// 停在这里，点重发时从60秒重新倒计时
				}else if(shi>0){
					Message message=Message.obtain();
					message.obj=0;
					message.what=1;
					countdownHandler.sendMessage(message);
					shi--;
				}
			}
		};
		 // The first tick comes after 1 s, then one tick every 1 s.
		 timer.schedule(ttk, 1000, 1000);
		yanma=(EditText) findViewById(R.id.yanmas);
		wancheng.setOnClickListener(this);
		phone=(TextView) findViewById(R.id.phone);
		pwd=(EditText) findViewById(R.id.pwd);
		repwd=(EditText) findViewById(R.id.repwd);
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		if(bundle!=null){
			ids=bundle.getString("ids");
			tells=bundle.getString("tells");
		}
		
		// Requires a tells extra of at least five characters. Only the first five are shown and
		// the rest are masked.
		phone.setText("正在向"+tells.substring(0, 5)+"****发送验证码，请注意查收");
		ExitAQuitApplication.add(this);
		// The first code is sent at once; the countdown scheduled above already covers it.
		fasong();
	}
	//倒计时一秒并刷新重发按钮
	private void addtime() {
		Log.e("数字",String.valueOf(shi));
		if(shi==0){
			chongfa.setEnabled(true);
			chongfa.setBackgroundResource(R.drawable.yuanjiao);
			chongfa.setTextColor(Color.WHITE);
			chongfa.setText("重新发送验证码");
			shi=60;
			ttk.cancel();
		}else{
			chongfa.setBackgroundResource(R.drawable.yuan);
			chongfa.setText(String.valueOf(shi)+"秒后可重发");
			shi--;
		}
	}
	//发送验证码
	private void fasong(){
			SecureRandom rand = new SecureRandom();  
	    int yan = rand.nextInt(999999);
	    // nextInt(999999) yields 0 to 999998. Draws not above 100000 are retried by recursion, so
	    // the code always has six digits. For example, 42317 is redrawn and 523901 is kept.
	    if(yan>100000){
	    	yanzhengma=String.valueOf(yan);
			// The phone number and the code travel in the query string; the reply goes to handler.
			new Thread(new FindToGet1(handler, Mydata.smsurl + "MWGate/wmgw.asmx/MongateCsSpSendSmsNew?"+Mydata.duanxinuserId+"&pszMobis="+tells+"&pszMsg="+duancon+yanzhengma+"&iMobiCount=1")).start();
	    }else{
	    	fasong();
	    }
	}
	private Handler countdownHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what=0 arrives once, when shi hits 0; every other tick redraws the remaining seconds
			// from the current shi.
			if(msg.what==0){
				chongfa.setEnabled(true);
				chongfa.setBackgroundResource(R.drawable.yuanjiao);
				chongfa.setTextColor(Color.WHITE);
				chongfa.setText("点击重新发送验证码");
			}else{
				chongfa.setBackgroundResource(R.drawable.yuan);
				chongfa.setText(String.valueOf(shi)+"秒后点击重发");
			}
		}
	};
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String res=msg.obj.toString().trim();
			// "-5" is the network-failure reply, here and in resetHandler; other replies are only
			// printed.
			if(res.equals("-5")){
				Toast.makeText(getApplicationContext(), "网络状况不好。请重新发送", 5).show();
			}else{
				System.out.println(res);
			}
		}
	};
	protected void onPause() {
		JPushInterface.onPause(this);
		StatService.onPause(this);
		MobclickAgent.onPageEnd(mPageName); 
		MobclickAgent.onPause(this);
		// The same push animation pair is set on both pause and resume.
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		super.onPause();
	}
	protected void onResume() {
		JPushInterface.onResume(this);
		StatService.onResume(this);
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		Fayan.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		super.onResume();
	}
	protected void onDestroy() {
		// Stops the task so it no longer messages countdownHandler after the screen is gone.
		timer.cancel();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wanchengs:
			//完成修改
			pwds=pwd.getText().toString().trim();
			repwds=repwd.getText().toString().trim();
			String ym=yanma.getText().toString().trim();
			// The checks run in order: password match, then code, and only then the request. Two
			// empty password fields count as matching.
			if(!repwds.equals(pwds)){
				resDialog=new ResDialog(this, R.style.MyDialog, "请再次输入密码", 0);
				resDialog.show();
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						resDialog.dismiss();
					}
				}, 1500);
			}else if(!ym.equals(yanzhengma)){
				resDialog=new ResDialog(this, R.style.MyDialog, "验证码输入错误", 0);
				resDialog.show();
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						resDialog.dismiss();
					}
				}, 1500);
			}else{
				HashMap<String, Object> map=new HashMap<String, Object>();
		    	map.put("mid", ids);
		    	map.put("newpwd", pwds);
		    	// what=1 lets resetHandler dismiss dialog1.
		    	new Thread(new HttpToPost(resetHandler, 1, Mydata.httpurl+"Member/wangpwds", map)).start();
				dialog1.show();
			}
			break;
		case R.id.chongfa:
			// Setting shi back to 60 restarts the countdown from the idle -1 state on the next
			// tick, because the task is still scheduled.
			chongfa.setEnabled(false);
			shi=60;
			fasong();
			break;
		}
		}
	private Handler resetHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				final String res=msg.obj.toString().trim();
				if(msg.what==1){
					dialog1.dismiss();
				}
				// Any reply other than "-5" that contains the character 0 is taken as success.
				if(!res.equals("-5")){
					if(res.indexOf("0")>-1){
						resDialog=new ResDialog(Fayan.this, R.style.MyDialog, "密码设置成功，去登录..", 0);
						resDialog.show();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								resDialog.dismiss();
								Intent intent=new Intent(Fayan.this, LoginActivity.class);
								Bundle bundle=new Bundle();
								// The phone number is passed to LoginActivity as the uname extra.
								bundle.putString("uname", tells);
								intent.putExtras(bundle);
								startActivity(intent);
								Fayan.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							}
						}, 1600);
					}else {
						resDialog=new ResDialog(Fayan.this, R.style.MyDialog, res, 0);
						resDialog.show();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// A reply saying no change was made closes this screen. Other
								// errors only dismiss the dialog so the user can retry.
								if(res.indexOf("未做任何修改")>-1){
									Fayan.this.finish();
								}
								resDialog.dismiss();
							}
						}, 1600);
					}
				}else{
					Toast.makeText(getApplicationContext(), "请检查网络", 5).show();
				}
			}
		};
	}
