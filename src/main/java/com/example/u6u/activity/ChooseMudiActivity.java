/*
 * Lets the user pick a destination from an ExpandableListView built by PinyinAdapter with every
 * group expanded. If Mydata.des already holds destinations they are shown at once. Otherwise the
 * top-level list (pid 0) is fetched on a background thread, and handler parses it, caches it in
 * Mydata.des and shows it. If a reply has no JSON array, handler instead acts on tiaotype: it
 * opens Shikuang, SousuoActivity or JinghuaActivity with the place's pid, name and coordinates, or
 * writes those values into static fields of YantuActivity and finishes.
 */
package com.example.u6u.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.adapter.PinyinAdapter;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.FindToGet;
import com.example.u6u.util.MyDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目的地列表页面
 */
public class ChooseMudiActivity extends Activity {

	/**
	 * Parsed destinations, one map per entry. After a load this same list object becomes
	 * Mydata.des.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private ExpandableListView eListView;
	private PinyinAdapter adapter;
	private LinearLayout back;
	/**
	 * Always "0" here, so only the top level is requested; it is also forwarded to the next
	 * screen.
	 */
	private String pid = "0";
	private MyDialog dialog;
	private List<String> names;
	private String mname = "", lat = "", lng = "";
	private final String mPageName = "choosemudidi";
	/**
	 * Static navigation mode read from the extras; handler uses 1 to 5 to choose where a result
	 * goes.
	 */
	public static int tiaotype = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.choosemudi);
		eListView = (ExpandableListView) findViewById(R.id.elist);
		dialog = new MyDialog(this, R.style.MyDialog);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Extras are required, since bundle is used without a null check; a missing tiaotype reads
		// as 0.
		mname = bundle.getString("mname");
		lat = bundle.getString("lat");
		lng = bundle.getString("lng");
		tiaotype = bundle.getInt("tiaotype");// 跳转类型

		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChooseMudiActivity.this.finish();
			}
		});
		ExitAQuitApplication.add(ChooseMudiActivity.this);// 装载页面，销毁的时候启用
		// A non-empty cache skips the network and the progress dialog entirely.
		if (Mydata.des.size() > 0) {
			adapter = new PinyinAdapter(this, Mydata.des, this);
			eListView.setAdapter(adapter);
			// Expands every group so all entries are visible without tapping.
			int length = adapter.getGroupCount();
			for (int ii = 0; ii < length; ii++) {
				eListView.expandGroup(ii);
			}
		} else {
			iniview();
		}
	}

	/**
	 * 初始化数据
	 */
	private void iniview() {
		String url = Mydata.httpurl + "Desti/findonedes/pid/" + pid;
		Thread thread = new Thread(new FindToGet(handler, url));
		thread.start();
		// The dialog stays up until handler gets a message whose what is 1.
		dialog.show();

	}

	/**
	 * 网络数据接口
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			names = new ArrayList<String>();
			String res = msg.obj.toString();
			if (!res.equals("-5")) {
				// Any text before the first '[' is dropped, so a reply such as "ok[...]" still
				// parses from the bracket on.
				int i = res.indexOf("[");
				if (i > -1) {
					String newmsg = res.substring(i, res.length());
					JSONArray ja;
					// Each object must have id, kindname, pid, traffic, lat and lng; a
					// JSONException stops the loop, but entries already added are still cached and
					// shown.
					try {
						ja = new JSONArray(newmsg);
						names = new ArrayList<String>();
						for (int ii = 0; ii < ja.length(); ii++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject jos = ja.getJSONObject(ii);
							map.put("id", jos.get("id").toString());
							map.put("kindname", jos.get("kindname").toString());
							map.put("pid", jos.get("pid").toString());
							map.put("traffic", jos.get("traffic").toString());
							map.put("lat", jos.get("lat").toString());
							map.put("lng", jos.get("lng").toString());
							names.add(jos.getString("kindname").trim());
							list.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Mydata.des = list;// 目的地数据交给全局变量
					adapter = new PinyinAdapter(ChooseMudiActivity.this, list,ChooseMudiActivity.this);
					eListView.setAdapter(adapter);
					int length = adapter.getGroupCount();
					for (int ii = 0; ii < length; ii++) {
						eListView.expandGroup(ii);
					}
				} else {
					// 没有列表数据时按跳转类型转到对应页面
					Intent intent = null;
					Bundle bundle = new Bundle();
					if (tiaotype == 1) {
						intent = new Intent(ChooseMudiActivity.this,
								Shikuang.class);
					} else if (tiaotype == 2) {
						intent = new Intent(ChooseMudiActivity.this,
								SousuoActivity.class);
					}else if (tiaotype == 3) {// 把结果交给沿途页面
						// Types 3 and 4 fill separate YantuActivity fields (a plain set and a set
						// suffixed 1), then close this screen instead of starting a new one.
						YantuActivity.mname=mname;
					   YantuActivity.lat=lat;
					   YantuActivity.lng=lng;
						ChooseMudiActivity.this.finish();
					}else if (tiaotype == 4) {// 把结果交给沿途页面
						YantuActivity.mname1=mname;
					   YantuActivity.lat1=lat;
					   YantuActivity.lng1=lng;
						ChooseMudiActivity.this.finish();
					}else if (tiaotype == 5) {
						intent = new Intent(ChooseMudiActivity.this,
								JinghuaActivity.class);
					}
					// Only types 1, 2 and 5 reach here with an intent, and it carries pid, mname,
					// lat and lng.
					if (tiaotype != 3&&tiaotype != 4) {
					bundle.putString("pid", pid);// 目的地标示
					bundle.putString("mname", mname);
					bundle.putString("lat", lat);
					bundle.putString("lng", lng);
					intent.putExtras(bundle);
					ChooseMudiActivity.this.startActivity(intent);
					}
				}
			}
			// Dismisses the progress dialog whether the reply was parsed, routed or "-5".
			if (msg.what == 1) {
				dialog.dismiss();
			}

		}
	};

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

	/**
	 * Back finishes with the slide animation. Because super is never called, other keys get no
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}

		return false;
	}
}
