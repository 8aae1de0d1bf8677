/*
 * Registers a new user by verifying the phone number with an SMS code. onCreate reads uname and
 * pwd from the extras, sends a six-digit code through fasong, and starts a one-second timer that
 * counts shi down, after which the resend button is enabled. The timer thread never touches views:
 * it posts to countdownHandler, which updates the button on the UI thread. Tapping wancheng
 * compares the typed code with yanzhengma and, on a match, posts the registration. registerHandler
 * shows the server's verdict and, on success, opens LoginActivity with the phone number.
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
import com.example.u6u.util.FindToGet1;
import com.example.u6u.util.HttpToPost;
import com.example.u6u.util.Mydialog1;
import com.example.u6u.util.ResDialog;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Bangding extends Activity implements OnClickListener{
	private Button chongfa;
	private EditText yanma;
	private TextView wancheng;
	private String uname;// 绑定的手机号码
	private TextView phone;
	private LinearLayout back;
	private Timer timer;
	private TimerTask ttk;
	Dialog dialog1,dialog2;
	private String pwd;
	/**
	 * Static, so it is shared by every instance of this screen; each fasong call overwrites it, so
	 * only the most recently sent code is accepted.
	 */
	private static String yanzhengma;
	String duancon = "注册验证码为";
	private final String mPageName ="bangding";
	/**
	 * Seconds left before a resend is allowed: the timer counts it down from 60 to 0, then parks
	 * it at -1 so the task goes idle; setting it back to 60 restarts the countdown on the same
	 * task.
	 */
	public int shi=60;
	/**
	 * what 0 re-enables the resend button and any other value shows the countdown; shi is read
	 * when the message is handled, not when the timer posted it.
	 */
	Handler countdownHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				chongfa.setEnabled(true);
				chongfa.setBackgroundResource(R.drawable.yuanjiao);
				chongfa.setTextColor(Color.WHITE);
				chongfa.setText("点击重新发送验证码");
			}else{
				chongfa.setBackgroundResource(R.drawable.yuan);
				chongfa.setText(shi+"秒后点击重发");
			}
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
	 	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.bangdingph);
		dialog2=new Mydialog1(Bangding.this,R.style.MyDialog, "正在提交注册信息");
		wancheng=(TextView)findViewById(R.id.wancheng);
		chongfa=(Button)findViewById(R.id.chongfa);
		chongfa.setOnClickListener(this);
		// Stays disabled until the first countdown reaches zero, so a new code cannot be requested
		// right after the first one is sent.
		chongfa.setEnabled(false);
		timer=new Timer();
		back=(LinearLayout)findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 每秒倒计时一次，归零后允许重发；重发时从60秒重新倒计时
		ttk=new TimerTask() {
			
			@Override
			public void run() {
				// At zero, exactly one "enable" message is sent, and shi becomes -1 so neither
				// branch fires on later ticks until onClick resets it.
				if(shi==0){
					Message message=Message.obtain();
					message.obj=0;
					message.what=0;
					countdownHandler.sendMessage(message);
					shi=-1;
				}else if(shi>0){
					Message message=Message.obtain();
					message.obj=0;
					message.what=1;
					countdownHandler.sendMessage(message);
					shi--;
				}
			}
		};
		// First tick after one second, then every second for the life of the activity, until
		// onDestroy cancels the timer.
		timer.schedule(ttk,1000,1000);
		yanma=(EditText)findViewById(R.id.yanma);
		wancheng.setOnClickListener(this);
		phone=(TextView)findViewById(R.id.phone);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			uname = bundle.getString("uname");
			pwd = bundle.getString("pwd");
		}
		// Shows only the first five characters of the number, so uname must be present and at
		// least five characters long or substring throws.
		phone.setText("正在向"+uname.substring(0,5)+"****发送验证码，请注意查收");
		fasong();
	}
	
	@SuppressWarnings("unused")
	private void addtime() {
	Log.e("数字", shi+"");
		if(shi==0){
			chongfa.setEnabled(true);
			chongfa.setBackgroundResource(R.drawable.yuanjiao);
			chongfa.setTextColor(Color.WHITE);
			chongfa.setText("重新发送验证码");
			shi=60;
			ttk.cancel();
		}else{
			chongfa.setBackgroundResource(R.drawable.yuan);
			chongfa.setText(shi+"秒后可重发");
			shi--;
		}
	}


	// 生成六位验证码并通过短信网关发送
	private void fasong() {
		// nextInt(999999) gives 0 to 999998, and only values above 100000 are kept, so the code is
		// always six digits; for example 54321 is rejected and a new value drawn.
		Random random=new SecureRandom();
		int yan=random.nextInt(999999);
		if(yan>100000){
			yanzhengma=yan+"";
		// The code goes in the message text of a GET request run on a background thread, and the
		// reply arrives in handler.
		new Thread(new FindToGet1(handler,Mydata.smsurl + "MWGate/wmgw.asmx/MongateCsSpSendSmsNew?"+Mydata.duanxinuserId+"&pszMobis="+uname+"&pszMsg="+duancon+yanzhengma+"&iMobiCount=1")).start();
		}else{
			// Redraws by recursion until a value above 100000 comes up.
			fasong();
		}
	}
	@Override
	protected void onDestroy() {
		// Stops the timer so the task no longer posts to countdownHandler after the activity is
		// gone.
		timer.cancel();
		super.onDestroy();
	}
	/**
	 * Handles the registration reply. what 1 comes from the HttpToPost in onClick and closes the
	 * progress dialog. "-5" means no network. A reply containing "-1" means the user exists, one
	 * containing "-2" means a server error, and anything else counts as success; each result
	 * dialog closes after 1.6 seconds.
	 */
	private Handler registerHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String res=msg.obj.toString().trim();
			if(msg.what==1){
			dialog2.dismiss();
			}
            if(!res.equals("-5")){
            	if(res.indexOf("-1")>-1){
             		 dialog2=new ResDialog(Bangding.this,R.style.MyDialog, "该用户已存在",0);
             		 dialog2.show();
             		 new Handler().postDelayed(new Runnable() {
             			public void run() {
             				dialog2.dismiss();
             			};
             		}, 1600);
              	}else if(res.indexOf("-2")>-1){ 
              		 dialog2=new ResDialog(Bangding.this,R.style.MyDialog, "服务器出现异常",0);
             		 dialog2.show();
             		 new Handler().postDelayed(new Runnable() {
             			public void run() {
             				dialog2.dismiss();	
             			};
             		}, 1600);
              	}else{
              		 dialog2=new ResDialog(Bangding.this,R.style.MyDialog, "注册成功，前去登陆",0);
             		 dialog2.show();
             		 new Handler().postDelayed(new Runnable() {
						
             			public void run() {
							dialog2.dismiss();
							// Success only: once the dialog closes, the login screen opens with
							// uname pre-supplied.
							Intent intent=new Intent(Bangding.this,LoginActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("uname", uname);
							intent.putExtras(bundle);
							Bangding.this.startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					}, 1600);  
              	}
            }else{
            	Toast.makeText(getApplicationContext(), "网络不可用", 5).show();
            }
			
		}
	};
	/**
	 * Receives the SMS gateway reply; "-5" asks the user to resend, and any other reply is only
	 * printed.
	 */
	private Handler handler=new  Handler(){
	@Override
	public void handleMessage(Message msg) {
		String res=msg.obj.toString().trim();
       if(res.equals("-5")){
      		 Toast.makeText(getApplicationContext(), "网络状况不好。请重新发送", 5).show();
       }else{
    	   
    	   System.out.println(res);
       }
	}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wancheng:
			String mas = yanma.getText().toString().trim();
		  // The code is compared with the last one generated locally, before any server call.
		  if (yanzhengma.equals(mas)) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("uname", uname);
				map.put("pwd", pwd);
				map.put("smscode", yanzhengma);
				// what 1 tells registerHandler to dismiss dialog2; smscode is sent with the
				// credentials.
				new Thread(new HttpToPost(registerHandler, 1,Mydata.httpurl+"Member/addmember", map)).start();
				dialog2.show();
		  }else {
			 
			 dialog1=new ResDialog(Bangding.this,R.style.MyDialog,"您输入的验证码有误",0);
			 dialog1.show();
			 new Handler().postDelayed(new Runnable() {
				public void run() {
					dialog1.dismiss();
				};
			}, 1500);
		}
			break;
		case R.id.chongfa:
			// Disabling first and resetting shi to 60 makes the running timer task count down
			// again, and fasong replaces the old code.
			chongfa.setEnabled(false);
			shi=60;
			fasong();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		// Push and both analytics SDKs are paused together, and the page is closed under mPageName
		// to match onResume.
		JPushInterface.onPause(this);
		StatService.onPause(this);
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}
@Override
protected void onResume() {
	// Mirrors onPause, opening the page timing under the same name.
	JPushInterface.onResume(this);
	StatService.onResume(this);
	MobclickAgent.onPageStart(mPageName);
	MobclickAgent.onResume(this);
	super.onResume();
}
}
