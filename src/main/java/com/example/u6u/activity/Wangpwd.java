/*
 * Collects a user name, the old password and a new password entered twice, and checks them on the
 * device before sending. Valid input is posted to the server's Member/wangpwd path on a background
 * HttpToPost thread tagged what=1. The handler built in onCreate closes the waiting dialog for
 * that tag and turns the reply into a result dialog that closes itself after a delay. Only a reply
 * of "0" also finishes the activity. The handler is assigned at the end of onCreate; this works
 * because it is first used from a click, and clicks arrive only after onCreate returns.
 */
package com.example.u6u.activity;

import android.app.Activity;
import android.app.Dialog;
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

public class Wangpwd extends Activity implements OnClickListener{
	private LinearLayout back;
	private EditText niname,pwds,oldpwds,newpwds,renewpwds;
	private TextView wangok;
	private Handler handler;
	/**
	 * dialog is the waiting dialog reused for every submit, while resDialog is replaced by each
	 * reply.
	 */
	private Dialog dialog, resDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		this.getWindow().setFormat(PixelFormat.TRANSPARENT);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		setContentView(R.layout.wangpwd);
	    dialog=new Mydialog1(this, R.style.MyDialog, "请稍等..");
		niname=(EditText) this.findViewById(R.id.niname);
		pwds=(EditText) this.findViewById(R.id.pwds);
		oldpwds=(EditText) this.findViewById(R.id.oldpwds);
		newpwds=(EditText) this.findViewById(R.id.newpwds);
		renewpwds=(EditText) this.findViewById(R.id.renewpwds);
		wangok=(TextView) this.findViewById(R.id.wangok);
		wangok.setOnClickListener(this);
		back=(LinearLayout) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		ExitAQuitApplication.add(this);
		handler=new Handler(){
			public void handleMessage(Message msg){
				// msg.obj is trimmed before comparison, so whitespace around the reply does not
				// change which branch runs.
				String res=msg.obj.toString().trim();
				if(msg.what==1){
					// Only replies tagged what=1, the tag onClick uses, close the waiting dialog.
					// The isShowing check keeps dismiss from running on a dialog that is already
					// closed.
					if(dialog.isShowing()){
						dialog.dismiss();
					}
				}
				if(!res.equals("-5")){
					if(res.equals("0")){
						resDialog=new ResDialog(Wangpwd.this, R.style.MyDialog, "修改成功,前去登录", 0);
						resDialog.show();
						new Handler().postDelayed(new Runnable(){
							public void run(){
								// resDialog is read when the runnable runs, so it dismisses the most
								// recent result dialog.
								resDialog.dismiss();
								finish();
							}
						}, 1600);
					}else if(res.equals("-1")){
						resDialog=new ResDialog(Wangpwd.this, R.style.MyDialog, "用户名或密码错误", 0);
						resDialog.show();
						new Handler().postDelayed(new Runnable(){
							public void run(){
								resDialog.dismiss();
							}
						}, 1600);
					}else{
						// Any reply other than "0", "-1" and "-5" is shown as text itself. After
						// the delay the old password is cleared and its hint turned red.
						resDialog=new ResDialog(Wangpwd.this, R.style.MyDialog, res, 0);
						resDialog.show();
						new Handler().postDelayed(new Runnable(){
							public void run(){
								resDialog.dismiss();
								oldpwds.setText("");
								oldpwds.setHintTextColor(Color.RED); 
							}
						}, 1600);
					}
				}else{
					// A "-5" reply gets its own message and a shorter 1400 ms display.
					resDialog=new ResDialog(Wangpwd.this, R.style.MyDialog, "请检查网络", 0);
					resDialog.show();
					new Handler().postDelayed(new Runnable(){
						public void run(){
							resDialog.dismiss();
						}
					}, 1400);
				}
			}
		};
	}
	private final String mPageName = "wangpwd";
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.wangok:
			String ninamestr=niname.getText().toString().trim();
			String oldpwdstr=oldpwds.getText().toString().trim();
			String newpwdstr=newpwds.getText().toString().trim();
			String repwdstr=renewpwds.getText().toString().trim();
			HashMap<String, Object> map=new HashMap<String, Object>();
			// Any field left blank after trimming stops the submit with a toast.
			if(ninamestr.equals("")||oldpwdstr.equals("")||newpwdstr.equals("")||repwdstr.equals("")){
				Toast.makeText(getApplicationContext(), "请填写完整信息", 5).show();
			}else{
				// A mismatch clears only the confirmation field, and nothing is sent.
				if(!newpwdstr.equals(repwdstr)){
					Toast.makeText(getApplicationContext(), "两次密码输入不一致", 5).show();
					renewpwds.setFocusable(true);
					renewpwds.setText("");
				}else{
					map.put("uname", ninamestr);
					map.put("oldpwd", oldpwdstr);
					map.put("newpwd", newpwdstr);
					// The thread starts before dialog.show. A reply sent to handler is handled on
					// the main thread, though, and cannot run until this click handler returns, so
					// the dialog is showing before any dismiss.
					new Thread(new HttpToPost(handler, 1, Mydata.httpurl+"Member/wangpwd", map)).start();
					dialog.show();
				}
			}
			break;
		default:
			break;
		}
	}

}
