/*
 * Shows a settings screen with the app's version name, a notification on/off image, a back control
 * and a link to the feedback screen. The on/off state is the integer "jie" kept in the private
 * preferences file "u6uusers": each tap adds one, commits it, and iniview re-reads it to pick the
 * image. The pause and resume overrides forward those lifecycle events to the JPush, Baidu and
 * Umeng libraries, and the page name is reported as "shezhi".
 */
package com.example.u6u.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.umeng.analytics.MobclickAgent;

public class Shezhi extends Activity implements OnClickListener {
	private ImageView jieshou;
	private int jie = 0;// 通知开关计数，偶数为开
	private LinearLayout back;
	private FrameLayout yijian;
	private TextView banben;
	private final String mPageName = "shezhi";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置没有标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置背景图的位图格式
		this.getWindow().setFormat(PixelFormat.TRANSPARENT);
		// 设置屏幕显示效果和竖屏功能
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 隐藏软键盘
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The window feature, format, orientation and keyboard calls run before setContentView,
		// because the platform only accepts requestWindowFeature before content is set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shezhi);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		jieshou = (ImageView) findViewById(R.id.jieshou);
		jieshou.setOnClickListener(this);
		yijian = (FrameLayout) findViewById(R.id.yijian);
		yijian.setOnClickListener(this);
		banben = (TextView) findViewById(R.id.banben);
		// The version name comes from the package manager lookup of this app's own package with
		// flags 0, and is shown after a fixed Chinese prefix.
		PackageInfo pi = null;
		try {
			pi = getApplicationContext().getPackageManager().getPackageInfo(
					getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		banben.setText("当前软件版本" + pi.versionName);
		iniview();

	}

	/**
	 * Reads the stored count and chooses the image by parity, for example 0 gives onbtn, 1 gives
	 * offbtn and 2 gives onbtn again; it runs once at creation and again after each toggle.
	 */
	private void iniview() {
		SharedPreferences sp = getApplicationContext().getSharedPreferences(
				"u6uusers", MODE_PRIVATE);
		jie = sp.getInt("jie", 0);

		if (jie % 2 == 0) {
			jieshou.setImageResource(R.drawable.onbtn);
		} else {
			jieshou.setImageResource(R.drawable.offbtn);
		}
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		StatService.onPause(this);// 百度

		MobclickAgent.onPageEnd(mPageName);// 友盟
		MobclickAgent.onPause(this);// 友盟
		super.onPause();
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		StatService.onResume(this);// 百度

		MobclickAgent.onPageStart(mPageName);// 友盟
		MobclickAgent.onResume(this);// 友盟

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			// The exit animation is set right after finish so the screen slides out to the right.
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		case R.id.jieshou:
			// The count only grows and is never flipped back, so 3 taps from 0 store 3 and show
			// offbtn; only its parity matters.
			jie += 1;
			SharedPreferences sp = getApplicationContext()
					.getSharedPreferences("u6uusers", MODE_PRIVATE);
			SharedPreferences.Editor spe = sp.edit();
			spe.putInt("jie", jie);
			// commit writes the value synchronously, so the iniview call below reads the new count
			// back.
			spe.commit();
			iniview();
			break;
		case R.id.yijian:
			Intent intent = new Intent(Shezhi.this, FanKui.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}

	}
}
