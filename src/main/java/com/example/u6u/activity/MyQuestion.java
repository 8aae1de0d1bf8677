/*
 * Lists the rows the findmyque endpoint returns for Mydata.loginid, filtered by a types value that
 * two tab buttons set. Switching tabs, pulling to refresh or opening the screen all go through
 * iniview. iniview resets paging and starts a FindToGet thread whose reply reaches handler, which
 * rebuilds list and binds a new DajiaWendapter. onLoadMore requests the next offset with the same
 * types value and routes it to loadMoreHandler, which appends rows. All handlers are created on
 * the main thread, so list and start only change there. Tapping a row opens SoResultOne with that
 * row's ten fields.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.adapter.DajiaWendapter;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.FindToGet;
import com.example.u6u.util.Intererrdialog;
import com.example.u6u.util.Mydialog1;
import com.example.u6u.view.XListView;
import com.example.u6u.view.XListView.IXListViewListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQuestion extends Activity implements OnClickListener,
		IXListViewListener {
	private LinearLayout back;
	private Button yijiejue, weijiejue;
	private XListView wentis;
	private Dialog dialog;
	private DajiaWendapter adapter;
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Filter sent as the /types/ URL segment: the weijiejue tab sets 1 and the yijiejue tab sets
	 * 0, and paging requests reuse the current value.
	 */
	private int seetype = 0;
	private Dialog errDialog;
	private Handler mHandler;
	/**
	 * Page offset; iniview resets it to 0, onLoadMore adds 10 and a failed load-more subtracts 10.
	 */
	private int start = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		// 制定布局方向，强制竖屏(SCREEN_ORIENTATION_PORTRAIT)
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myqyestion);
		// Loading dialog, closed only by a handler message whose what equals 1.
		dialog = new Mydialog1(this, R.style.MyDialog, "加载中");
		// 控件的点击
		yijiejue = (Button) findViewById(R.id.yijiejue);
		weijiejue = (Button) findViewById(R.id.weijiejue);
		yijiejue.setOnClickListener(this);
		weijiejue.setOnClickListener(this);

		wentis = (XListView) findViewById(R.id.wentis);
		wentis.setPullLoadEnable(false);
		wentis.setPullRefreshEnable(true);
		wentis.setXListViewListener(this);

		errDialog = new Intererrdialog(MyQuestion.this, R.style.MyDialog1, "");
		mHandler = new Handler();

		back = (LinearLayout) findViewById(R.id.backs);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				MyQuestion.this.overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});
		list.clear();
		iniview();
		// handler cannot run before onCreate returns, so showing the dialog after the request
		// starts still precedes its dismissal.
		dialog.show();
		wentis.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyQuestion.this, SoResultOne.class);
				Bundle bundle = new Bundle();
				// The tapped position is reduced by one before indexing list, so position 1 maps
				// to list.get(0).
				bundle.putString("qid",
						list.get(position - 1).get("qid").toString());
				bundle.putString("mid",
						list.get(position - 1).get("mid").toString());
				bundle.putString("myniname",
						list.get(position - 1).get("name").toString());
				bundle.putString("myface",
						list.get(position - 1).get("face").toString());
				bundle.putString("mycontent",
						list.get(position - 1).get("content").toString());
				bundle.putString("ask_time",
						list.get(position - 1).get("ask_time").toString());
				bundle.putString("anneximg",
						list.get(position - 1).get("anneximg").toString());
				bundle.putString("start_time",
						list.get(position - 1).get("start_time").toString());
				bundle.putString("ask_type",
						list.get(position - 1).get("ask_type").toString());
				bundle.putString("vlong",
						list.get(position - 1).get("vlong").toString());
				intent.putExtras(bundle);
				startActivity(intent);
				MyQuestion.this.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}

		});
		ExitAQuitApplication.add(this);
	}

	/**
	 * Ends both refresh and load-more indicators whichever gesture triggered the request, and
	 * stamps the refresh time.
	 */
	private void onload() {
		wentis.stopRefresh();
		wentis.stopLoadMore();
		wentis.setRefreshTime("刚刚");
	}

	/**
	 * Clears rows and resets start to 0 on every call, so a tab switch always starts from the
	 * first page of the new filter. Load-more is disabled until a full page arrives.
	 */
	private void iniview() {
		list.clear();
		if (adapter != null) adapter.notifyDataSetChanged();
		start = 0;
		wentis.setPullLoadEnable(false);
		// Example: seetype 1 at offset 0 gives ".../start/0/types/1".
		Thread myThread = new Thread(new FindToGet(handler,
				Mydata.httpurl + "Mycenter/findmyque/id/" + Mydata.loginid
						+ "/start/" + start + "/types/" + seetype));// 创建子线程
		myThread.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 此处可以更新UI
			String res = msg.obj.toString();
			// Only what equal to 1 closes the loading dialog and a visible error dialog.
			if (msg.what == 1) {
				dialog.dismiss();
				if (errDialog.isShowing()) {
					errDialog.dismiss();
				}
			}

			// Every reply except the literal "-5" is treated as data; "-5" shows errDialog and
			// leaves the current rows.
			if (!res.equals("-5")) {
				// list is cleared again on arrival, so this reply replaces the rows rather than
				// extending them, even if an earlier reply arrived first.
				list.clear();
				// Text before the first "[" is dropped before parsing; with no "[" the list stays
				// empty.
				int ii = res.indexOf("[");
				if (ii > -1) {
					res = res.substring(ii, res.length());
					JSONArray ja;
					try {
						ja = new JSONArray(res);
						for (int i = 0; i < ja.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							// jos.get throws on a missing key, so parsing stops at that row and
							// the rows before it are kept.
							JSONObject jos = ja.getJSONObject(i);
							map.put("qid", jos.get("qid"));
							map.put("mid", jos.get("mid"));
							map.put("name", jos.get("name"));
							map.put("face", jos.get("face"));
							map.put("content", jos.get("content"));
							map.put("ask_time", jos.get("ask_time"));
							map.put("anneximg", jos.get("anneximg"));
							map.put("start_time", jos.get("start_time"));
							map.put("ask_type", jos.get("ask_type"));
							map.put("vlong", jos.get("vlong"));
							list.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// An adapter is bound even when list is empty, so a tab with no rows shows an
				// empty list instead of the previous tab's rows.
				adapter = new DajiaWendapter(MyQuestion.this, MyQuestion.this);
				adapter.setdata(list);
				wentis.setAdapter(adapter);
				// Load-more is enabled only for a page of 10 or more rows: 10 turns it on and 9
				// leaves it off.
				if (list.size() >= 10) {
					wentis.setPullLoadEnable(true);
				}
				onload();
			} else {
				errDialog.show();
				onload();
			}

		}
	};

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Each tab swaps the two buttons' backgrounds and text colours, stores its filter in
		// seetype and reloads from the first page.
		switch (v.getId()) {
		case R.id.weijiejue:
			yijiejue.setBackgroundResource(R.drawable.fl3);
			weijiejue.setBackgroundResource(R.drawable.fl4);
			yijiejue.setTextColor(Color.BLACK);
			weijiejue.setTextColor(Color.WHITE);
			seetype = 1;
			iniview();
			break;
		case R.id.yijiejue:
			yijiejue.setTextColor(Color.WHITE);
			weijiejue.setTextColor(Color.BLACK);
			yijiejue.setBackgroundResource(R.drawable.fl1);
			weijiejue.setBackgroundResource(R.drawable.fl2);
			seetype = 0;
			iniview();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Waits 1600 ms, then reloads the first page for the current filter.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				list.clear();
				start = 0;
				iniview();
			}
		}, 1600);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Example: start 10 becomes 20 before the request is built.
				start = start + 10;
				// seetype is read when the request runs, so the page matches whichever tab is
				// active at that moment.
				Thread myThread = new Thread(new FindToGet(loadMoreHandler,
						Mydata.httpurl + "Mycenter/findmyque/id/"
								+ Mydata.loginid + "/start/" + start
								+ "/types/" + seetype));// 创建子线程
				myThread.start();
			}
		}, 1600);
	}

	private Handler loadMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 此处可以更新UI
			String res = msg.obj.toString();

			if (!res.equals("-5")) {
				int ii = res.indexOf("[");
				if (ii > -1) {
					res = res.substring(ii, res.length());
					JSONArray ja;
					try {
						ja = new JSONArray(res);
						for (int i = 0; i < ja.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject jos = ja.getJSONObject(i);
							map.put("qid", jos.get("qid"));
							map.put("mid", jos.get("mid"));
							map.put("name", jos.get("name"));
							map.put("face", jos.get("face"));
							map.put("content", jos.get("content"));
							map.put("ask_time", jos.get("ask_time"));
							map.put("anneximg", jos.get("anneximg"));
							map.put("start_time", jos.get("start_time"));
							map.put("ask_type", jos.get("ask_type"));
							map.put("vlong", jos.get("vlong"));
							list.add(map);
						}
						// New rows go into the list the adapter already holds, so a notify redraws
						// them. The adapter exists because load-more is only enabled after handler
						// binds one.
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				onload();
			} else {
				// Undoes the advance so the next pull retries the same page: a failure at 20
				// restores 10.
				start = start - 10;
				onload();
			}

		}
	};
	private final String mPageName = "myquestion";

	@Override
	protected void onPause() {
		JPushInterface.onPause(MyQuestion.this);
		StatService.onPause(MyQuestion.this);
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(MyQuestion.this);
		StatService.onResume(MyQuestion.this);
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity without the slide animation that the back button uses. The
		// method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

}
