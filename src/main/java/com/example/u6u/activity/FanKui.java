/*
 * Collects feedback text and posts it, with the logged-in member id, to the server's Fankui/fankui
 * endpoint on a background thread while a wait dialog is shown. HttpToPost delivers the reply to
 * handler. The handler dismisses the wait dialog and shows either a success message or the
 * server's own reply text. In both cases the screen closes 1600 ms later. The resume and pause
 * methods report page start and end to the push and analytics SDKs. The back row and the back key
 * leave with the same slide animation pair.
 */
package com.example.u6u.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class FanKui extends Activity{
	private EditText yjian;
	private Button fasong;
	private Dialog dialog;
	private Dialog resdialog;
	private LinearLayout back;
	/**
	 * Page key given to MobclickAgent; onResume and onPause must pass the same value so each page
	 * start is matched by a page end.
	 */
	private final String mPageName = "fankui";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFormat(PixelFormat.TRANSPARENT);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yijian_fan);
		back=(LinearLayout) findViewById(R.id.back);
		// One wait dialog is built here and reused: each send shows it and handler dismisses it.
		dialog=new Mydialog1(this, R.style.MyDialog, "请稍等..");
		ExitAQuitApplication.add(this);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FanKui.this.finish();
				FanKui.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		yjian=(EditText) findViewById(R.id.yjian);
		fasong=(Button) findViewById(R.id.fasong);
		fasong.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The input is trimmed before the check, so whitespace-only text counts as empty
				// and shows the prompt instead of posting.
				String jians=yjian.getText().toString().trim();
				if(jians.equals("")){
					Toast.makeText(getApplicationContext(), "请输入反馈内容", 5).show();
				}else{
					HashMap<String, Object> map=new HashMap<String, Object>();
					map.put("mid", Mydata.loginid);
					map.put("content", jians.trim());
					// The 1 given here is the what code that handler tests before dismissing the
					// wait dialog.
					new Thread(new HttpToPost(handler, 1, Mydata.httpurl+"Fankui/fankui", map)).start();
					dialog.show();
				}
			}
		});
	}
	/**
	 * Created on the main thread when the activity is constructed, so replies from the worker
	 * thread are handled on the UI thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be non-null: toString runs before the isFinishing check.
			String res=msg.obj.toString().trim();
			if(FanKui.this.isFinishing()){// 已离开本页面，不再弹出结果
				return;
			}
			if(msg.what==1){
				dialog.dismiss();
			}
			// A reply of exactly "0" means success; any other reply, such as an error text, is
			// shown verbatim. Both paths close the screen after 1600 ms.
			if(res.equals("0")){
				resdialog=new ResDialog(FanKui.this, R.style.MyDialog, "发布成功，我们将尽快处理", 0);
				resdialog.show();
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						resdialog.dismiss();
						FanKui.this.finish();
						FanKui.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					}
				}, 1600);
			}else{
				resdialog=new ResDialog(FanKui.this, R.style.MyDialog, res, 0);
				resdialog.show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						resdialog.dismiss();
						FanKui.this.finish();
						FanKui.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					}
				}, 1600);
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the animation is set here; super still handles the key and finishes the activity.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			FanKui.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * The page end is reported before MobclickAgent.onPause, mirroring onResume, where the page
	 * start comes before onResume.
	 */
	protected void onPause() {
		JPushInterface.onPause(this);
		StatService.onPause(this);
		MobclickAgent.onPageEnd(mPageName); 
		MobclickAgent.onPause(this);
		super.onPause();
	}
	protected void onResume() {
		JPushInterface.onResume(this);
		StatService.onResume(this);
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
	};
}
