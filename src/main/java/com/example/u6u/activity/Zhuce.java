/*
 * Registration form that validates a phone number and a password entered twice, then passes both
 * to Bangding in the intent extras. A single onClick serves the back and submit buttons, told
 * apart by view id.
 */
package com.example.u6u.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.util.ExitAQuitApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册：手机号（11位）和两次密码，检查后交给 Bangding 发验证码并提交 Member/addmember。
 */
public class Zhuce extends Activity implements OnClickListener{
	private LinearLayout back;
	private EditText unames,pwds,repwds;
	private TextView zhuce;
	private final String mPageName = "zhuce";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuce);
		back=(LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		unames=(EditText) findViewById(R.id.unames);
		pwds=(EditText) findViewById(R.id.pwds);
		repwds=(EditText) findViewById(R.id.repwds);
		zhuce=(TextView) findViewById(R.id.zhuce);
		zhuce.setOnClickListener(this);
		ExitAQuitApplication.add(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.zhuce:
			// All three inputs are trimmed, so leading or trailing spaces in a password are
			// dropped before comparing and sending.
			String uname=unames.getText().toString().trim();
			String pwd=pwds.getText().toString().trim();
			String repwd=repwds.getText().toString().trim();
			// Checks run in order and only the first failure is reported: empty fields, then the
			// number format, then the password match.
			if(uname.equals("")||pwd.equals("")||repwd.equals("")){
				Toast.makeText(getApplicationContext(), "请填写完整信息", 5).show();
			}else if(!uname.matches("\\d{11}")){
				// Reached when the name is not exactly 11 digits, because matches must cover the
				// whole string. For example "1380013800" (10 digits) and "+8613800138000" both
				// land here.
				Toast.makeText(getApplicationContext(), "请输入正确的手机号", 5).show();
			}else if(!pwd.equals(repwd)){
				Toast.makeText(getApplicationContext(), "两次密码输入不一致", 5).show();
				// Only the repeat field is cleared, so the user retypes it against the first
				// password, which is kept.
				repwds.setText("");
			}else{
				// This screen is not finished, so backing out of Bangding returns to the filled
				// form.
				Intent intent=new Intent(Zhuce.this, Bangding.class);
				Bundle bundle=new Bundle();
				bundle.putString("uname", uname);
				bundle.putString("pwd", pwd);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		}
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
}
