/*
 * Opens a fixed address in a full-screen WebView with JavaScript enabled, single-column layout and
 * zoom disabled. The WebViewClient keeps every navigation inside this WebView and shows a loading
 * dialog from page start until page finish. The back key steps through WebView history before it
 * closes the activity.
 */
package com.example.u6u.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.MyDialog;

@SuppressLint("SetJavaScriptEnabled")
public class MyWebActivity extends Activity {
	WebView view;
	WebViewClient client;
	private Dialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but before setContentView, because the window feature must
		// be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		// 制定布局方向，强制竖屏(SCREEN_ORIENTATION_PORTRAIT)
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.my_web);
		dialog = new MyDialog(this, R.style.MyDialog);// 初始化
		view = (WebView) this.findViewById(R.id.wv1);
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setLoadWithOverviewMode(true);
		view.getSettings().setUseWideViewPort(false);
		WebSettings webSettings = view.getSettings();
		webSettings
				.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		// Cached copies are preferred over the network, although the cache is cleared just before
		// the first load.
		view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		view.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		view.clearCache(true);
		view.loadUrl("http://app.example/Public/app/apk/app8.apk");
		view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here keeps the navigation in this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;

			}

			/**
			 * 页面加载完时调用
			 */
			public void onPageFinished(WebView view, String url) {
				// Pairs with the show in onPageStarted, so the dialog stays up for each page load.
				dialog.dismiss();
				super.onPageFinished(view, url);
			}

			/**
			 * 页面开始加载时调用
			 */
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				dialog.show();
				super.onPageStarted(view, url, favicon);
			}
		});
		ExitAQuitApplication.add(this);
		ImageView back2 = (ImageView) findViewById(R.id.back2);
		back2.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(MyWebActivity.this);
		StatService.onPause(MyWebActivity.this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(MyWebActivity.this);
		StatService.onResume(MyWebActivity.this);
		super.onResume();
	}

	/**
	 * 重写onKeyDown,当浏览网页，WebView可以后退时执行后退操作。
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history available, back goes to the previous page and consumes the key. Otherwise
		// the activity finishes with a slide animation, and the method returns false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && view.canGoBack()) {
			view.goBack();
			return true;
		}
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !view.canGoBack()) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
		return false;
	}
}
