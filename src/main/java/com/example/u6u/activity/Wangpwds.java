/*
 * Lets a user look up an account by name before going to the Fayan screen. Tapping nextto posts
 * the trimmed name to the Member/finduname endpoint on a background thread through HttpToPost and
 * shows a wait dialog. The reply comes back to handler, which parses the JSON and either opens
 * Fayan with the account's mid and mobile or shows a short message. The pause and resume hooks
 * report page changes to the push and analytics libraries.
 */
package com.example.u6u.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.HttpToPost;
import com.example.u6u.util.Mydialog1;
import com.example.u6u.util.ResDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Wangpwds extends Activity implements OnClickListener{

	private Dialog dialog,resDialog;
	private LinearLayout back;
	private EditText niname;
	private TextView nextto,errs;
	private String username;
	
	private final String mPageName="wangpwd";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去外边框
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFormat(PixelFormat.TRANSPARENT);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The window feature and format are set before setContentView, because
		// requestWindowFeature throws once content has been added.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wangpwds);
		niname=(EditText)findViewById(R.id.niname);
		
		nextto=(TextView)findViewById(R.id.nextto);
		nextto.setOnClickListener(this);
		
		errs=(TextView)findViewById(R.id.errs);
		
		dialog = new Mydialog1(this,R.style.MyDialog,"请稍后..");
		back=(LinearLayout)findViewById(R.id.back);
		back.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out ); 	
			}
		});
		
		ExitAQuitApplication.add(this);
	}
	
	@Override 
	protected void onPause() {
		  JPushInterface.onPause(this);
		  StatService.onPause(this);
		
		  MobclickAgent.onPageEnd(mPageName);    
		  MobclickAgent.onPause(this);
		  super.onPause();  
	}

	@Override
	protected void onResume() {
		  JPushInterface.onResume(this);
		  StatService.onResume(this);
		  MobclickAgent.onPageStart(mPageName);  
		  MobclickAgent.onResume(this);
		  super.onResume();
	}


	@SuppressLint("ResourceAsColor")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextto:
			username = niname.getText().toString().trim();
			// A blank or all-space entry sends no request; it only turns the hint red, so the wait
			// dialog is never shown.
			if (username.equals("")) {
				niname.setHint("请输入账号");
				niname.setHintTextColor(Color.RED);
			}else{
				HashMap<String, Object> map=new HashMap<String, Object>();
				map.put("uname", username);
				// The request is tagged with what 1, and only a message with that tag dismisses
				// the wait dialog in handler.
				new Thread(new HttpToPost(handler, 1,Mydata.httpurl+"Member/finduname", map)).start();
				dialog.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Written by handler from the parsed reply and passed on to Fayan as extras.
	 */
	private String tells = "" ,ids="";
	// Handles the account lookup result: opens Fayan when a bound mobile number is found
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			String res=msg.obj.toString();
			if(msg.what==1){
				dialog.dismiss();
			}
			// A reply of exactly -5 is shown as a network error toast; any other text is treated
			// as a server answer.
			if(!res.equals("-5")){
			// Text before the first brace is dropped, so a reply like ok{"mobile":...} is parsed
			// from the brace on, and a reply with no brace means the account was not found.
			int ii=res.indexOf("{");
			if(ii>-1){
				String newmsg=res.substring(ii, res.length());
				try {
					JSONObject jo=new JSONObject(newmsg);
					tells=jo.getString("mobile").trim();
					ids=jo.getString("mid").trim();
					// Only an 11-character mobile counts as bound; otherwise the message shows for
					// 1.5 seconds and this screen closes, while the Fayan branch leaves it open.
					if (tells.length() != 11) {
						resDialog = new ResDialog(Wangpwds.this,R.style.MyDialog,
								"对不起，您的账号未绑定手机号",0);
						resDialog.show();
						new Handler().postDelayed(new Runnable() {
							public void run() {
								resDialog.dismiss();
								Wangpwds.this.finish();
							}
						}, 1500);
					}else{
						Intent intent =new Intent(Wangpwds.this,Fayan.class);
						Bundle bundle = new Bundle();
						bundle.putString("ids", ids);
						bundle.putString("tells", tells);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,R.anim.pull_arrow_up);
					}
				} catch (JSONException e) {
					// A reply missing mobile or mid lands here, so nothing is shown to the user.
					e.printStackTrace();
				}
			}else{
				resDialog = new ResDialog(Wangpwds.this,R.style.MyDialog,"对不起，找不到该账号",0);
				resDialog.show();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						resDialog.dismiss();
					}
				}, 1500);
			}
			}else{
				Toast.makeText(getApplicationContext(), "请检查网络", 5).show();
			}
		};
	};
}
