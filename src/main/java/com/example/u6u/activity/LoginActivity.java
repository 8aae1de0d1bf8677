/*
 * Logs a user in: onClick checks that both trimmed fields are filled, posts them to the server's
 * Member/mlogin on a background HttpToPost thread and shows the progress dialog. handler receives
 * the reply and closes the dialog. On success it copies the "##"-separated fields into the static
 * Mydata values, records the name and password in the local user store through Userservice, marks
 * the shared-preference status as logged in and finishes. A reply without "##", or the "-5"
 * failure code, shows a short message dialog instead. The other links open the registration,
 * forgotten-password and settings screens.
 */
package com.example.u6u.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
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
import com.example.u6u.entity.User;
import com.example.u6u.service.Userservice;
import com.example.u6u.service.impl.UserserviceImpl;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.HttpToPost;
import com.example.u6u.util.Mydialog1;
import com.example.u6u.util.ResDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;

public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText unames, pwds;
	private Userservice userservice;
	/**
	 * names and upwd hold the last submitted values so handler can store them when the reply
	 * arrives; chuanname is the "uname" extra from the launching intent.
	 */
	private String names, upwd,chuanname = "";
	private Button gologin;
	private TextView gozhu, wangpwd, shezhi;
	private Dialog dialog,resDialog;
	private LinearLayout back;

	private Handler handler = new Handler() {// 主线程
		public void handleMessage(Message msg) {
			String res = msg.obj.toString();
			// onClick passes 1 to HttpToPost, which matches this check that closes the login
			// dialog.
			if (msg.what == 1) {
				dialog.dismiss();
			}
			if (!res.equals("-5")) {
				// Success is recognised only by the "##" separator; any other reply that is not
				// "-5" is reported as a wrong name or password.
				if(res.indexOf("##")>-1){//密码正确
				 // Fields by position: 0 login id, 1 head, 2 isguwen, 3 pwd, 4 sex, 5 signature, 6
				 // phone, 7 name. Each is set only if the reply is long enough, e.g. three fields
				 // set loginid, myhead and isguwen and leave the rest unchanged.
				 String[] rr = res.split("##");
				 Mydata.loginid = rr[0];
				 if(rr.length>=3){
					 Mydata.isguwen = rr[2];
				 }
				 if(rr.length>=4){
					 Mydata.pwd = rr[3];
				 }
				 if(rr.length>=5){
					 Mydata.sex = rr[4];
				 }
				 if(rr.length>=6){
					 Mydata.signature = rr[5];
				 }
				 if(rr.length>=2){
					 Mydata.myhead = rr[1];
				 }
				 if(rr.length>=7){
					 Mydata.myphone = rr[6];
				 }
				 if(rr.length>=8){
					 Mydata.myname = rr[7];
				 }
				 // 查询用户名是否存在本地数据库
				 User user = userservice.findByuser(names);
				 Date now = new Date();
				 // One timestamp, formatted with Mydata.mDateFormat, is used for both the insert
				 // and the update.
				 User uu = new User(names, upwd,Mydata.mDateFormat.format(now));
				 if (user != null) {// 更新本地数据库的用户密码
					 System.out.println("本地数据库"
	 				+ Mydata.mDateFormat.format(now) + user.getId().toString()
	 				+ user.getUname().toString());
					 // The existing row keeps its id and name; only the password and time are
					 // replaced.
					 User user2 = new User(user.getId(), user.getUname(), upwd,Mydata.mDateFormat.format(now));
					 userservice.update(user2);
				 } else {// 保存用户名进数据库()
					 System.out.println("本地数据库"
	 				+ Mydata.mDateFormat.format(now));
					 userservice.save(uu);
				 }
				//登录状态为已登录
				SharedPreferences settings = getApplicationContext().getSharedPreferences("u6uusers",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// Writes "0" under "status" in the "u6uusers" preferences; commit writes it
				// synchronously before finish closes the screen.
				editor.putString("status","0");
				editor.commit();
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				
				}else{//密码不正确
					resDialog = new ResDialog(LoginActivity.this,R.style.MyDialog1, "用户名或密码错误",0);
					resDialog.show();
					// The message dialog closes itself after 1400 ms through a Handler created on
					// the main thread.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							resDialog.dismiss();
						}
					}, 1400);
				} 
				
			} else {// 网络不给力
				// "-5" marks a failed request and is shown as a network problem; the progress
				// dialog was already closed above when what was 1.
				resDialog = new ResDialog(LoginActivity.this,R.style.MyDialog1, "网络不给力啊",0);
				resDialog.show();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						resDialog.dismiss();
					}
				}, 1400);
			}
		};
	};
	
	private final String mPageName="login";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 透明像素格式
		this.getWindow().setFormat(PixelFormat.TRANSPARENT);
		// 强制竖屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 软键盘
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.login);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});
		dialog = new Mydialog1(this,R.style.MyDialog,"正在登录");
		
		// 按钮
		gologin = (Button) findViewById(R.id.gologin);
		gologin.setOnClickListener(this);
		unames = (EditText) findViewById(R.id.unames);
		pwds = (EditText) findViewById(R.id.pwds);
		userservice = new UserserviceImpl(getApplicationContext());
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// A username supplied by the caller is pre-filled after trimming.
			chuanname = bundle.getString("uname");
			unames.setText(chuanname.trim());
		}
		gozhu = (TextView) findViewById(R.id.gozhu);
		gozhu.setOnClickListener(this);
		wangpwd = (TextView) findViewById(R.id.wangpwd);
		wangpwd.setOnClickListener(this);
		shezhi = (TextView) findViewById(R.id.shezhi);
		shezhi.setOnClickListener(this);
		ExitAQuitApplication.add(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}
	
	protected void onPause() {//every Activity
		JPushInterface.onPause(LoginActivity.this);
		StatService.onPause(this);
    	MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}
	protected void onResume() {//every Activity
		JPushInterface.onResume(LoginActivity.this);
		StatService.onResume(this);
	    MobclickAgent.onPageStart(mPageName);//统计页面
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// 使用switch方法判断使用者点击的是哪一个Button
		switch (v.getId()) {
		case R.id.gologin:
			// 点击登陆
			names = unames.getText().toString().trim();
			upwd = pwds.getText().toString().trim();
			// Both trimmed values must be non-empty before a request is sent; otherwise the hint
			// of the empty field turns red.
			if (!names.equals("") && !upwd.equals("")) {
				// 加载网络
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("uname", names);
				map.put("pwd", upwd);

				// The request runs off the main thread and reports back through handler.
				new Thread(new HttpToPost(handler, 1, Mydata.httpurl
						+ "Member/mlogin", map)).start();
				// 配置一个dialog
				dialog.show();
			} else if (names.equals("")) {
				unames.setHintTextColor(Color.RED);
				unames.setHint("请输入手机号/账号");
				Toast.makeText(getApplicationContext(), "请填写完整信息", 5).show();
			} else if (upwd.equals("")) {
				pwds.setHintTextColor(Color.RED);
			}
			pwds.setHint("请输入密码");
			break;
		case R.id.wangpwd:
			startActivity(new Intent(this, Wangpwds.class));
			break;
		case R.id.shezhi:
			startActivity(new Intent(this, Shezhi.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.gozhu:
			Intent intent = new Intent(this, Zhuce.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			break;

		default:
			break;
		}
	}
}
