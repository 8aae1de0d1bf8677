/*
 * Lists the rows the findmyanser endpoint returns for Mydata.loginid in a pull-to-refresh
 * XListView, ten rows per page. iniview starts a FindToGet worker thread whose reply arrives at
 * handler, which parses the JSON array into list and binds a new DajiaWendapter. onLoadMore raises
 * start by 10 and sends the next page to loadMoreHandler, which appends to the same list. Every
 * handler here is created on the main thread, so list is only changed on that thread. Tapping a
 * row copies its ten fields into a Bundle for SoResultOne.
 */
package com.example.u6u.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class MyHuis extends Activity implements IXListViewListener {

	private LinearLayout back;

	private Handler mHandler;
	private XListView newhuis;
	private TextView mys;
	private Dialog dialog, errDialog;
	private DajiaWendapter adapter;
	/**
	 * Offset sent as the /start/ URL segment. It grows by 10 on each load-more, is reset to 0 by
	 * onRefresh and drops back by 10 when a load-more reply fails.
	 */
	private int start = 0;
	/**
	 * Rows shared by both handlers, the adapter and the click listener. Every map holds the same
	 * ten keys copied from one JSON object.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	private TextView nohui;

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
		setContentView(R.layout.newhui);
		mHandler = new Handler();
		mys = (TextView) findViewById(R.id.mys);
		mys.setText("我的回答");
		// Loading dialog; only a reply whose what equals 1 dismisses it.
		dialog = new Mydialog1(this, R.style.MyDialog, "加载中");

		newhuis = (XListView) findViewById(R.id.newhuis);
		newhuis.setPullLoadEnable(false);
		newhuis.setPullRefreshEnable(true);
		newhuis.setXListViewListener(this);

		nohui = (TextView) findViewById(R.id.nohui);
		errDialog = new Intererrdialog(MyHuis.this, R.style.MyDialog1, "");
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				MyHuis.this.overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});
		list.clear();
		iniview();
		// Showing the dialog after the request starts is fine, because handler can only process
		// the reply after onCreate returns to the main looper.
		dialog.show();
		newhuis.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyHuis.this, SoResultOne.class);
				Bundle bundle = new Bundle();
				// The tapped position is reduced by one before indexing list, so position 1 reads
				// list.get(0).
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
				MyHuis.this.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}

		});
		ExitAQuitApplication.add(this);
	}

	/**
	 * Stops both the refresh and the load-more indicators whichever gesture started the request,
	 * then stamps the refresh time.
	 */
	private void onload() {
		newhuis.stopRefresh();
		newhuis.stopLoadMore();
		newhuis.setRefreshTime("刚刚");
	}

	/**
	 * Empties list and notifies the adapter before fetching, so stale rows disappear while the
	 * request runs. Load-more stays off until a full page arrives. start is not reset here;
	 * onRefresh does that.
	 */
	private void iniview() {
		list.clear();
		if (adapter != null) adapter.notifyDataSetChanged();
		newhuis.setPullLoadEnable(false);
		// The URL joins Mydata.httpurl, the login id and the current offset, for example
		// ".../start/0" on the first page.
		Thread myThread = new Thread(new FindToGet(handler,
				Mydata.httpurl + "Mycenter/findmyanser/id/" + Mydata.loginid
						+ "/start/" + start));// 创建子线程
		myThread.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 此处可以更新UI
			String res = msg.obj.toString();
			// Only what equal to 1 closes the loading dialog and a visible error dialog; other
			// values leave them as they are.
			if (msg.what == 1) {
				dialog.dismiss();
				if (errDialog.isShowing()) {
					errDialog.dismiss();
				}
			}

			// Any reply except the literal "-5" is treated as data; "-5" shows errDialog instead.
			if (!res.equals("-5")) {
				// Text before the first "[" is dropped, so a reply such as "x[{...}]" parses as
				// "[{...}]".
				int ii = res.indexOf("[");
				if (ii > -1) {
					res = res.substring(ii, res.length());
					JSONArray ja;
					try {
						ja = new JSONArray(res);
						for (int i = 0; i < ja.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							// jos.get throws if a key is missing, so parsing stops at that row and
							// the rows added before it are kept.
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
				} else {
					// With no "[" in the reply, the empty-state text replaces the list.
					nohui.setVisibility(View.VISIBLE);
					newhuis.setVisibility(View.GONE);
				}

				if (list.size() > 0) {
					nohui.setVisibility(View.GONE);
					newhuis.setVisibility(View.VISIBLE);
					// A fresh adapter is bound each time rows exist. loadMoreHandler depends on
					// it, which is safe because load-more is only enabled inside this branch.
					adapter = new DajiaWendapter(MyHuis.this, MyHuis.this);
					adapter.setdata(list);
					newhuis.setAdapter(adapter);
					// A page of 10 or more rows enables load-more and 7 rows leaves it off,
					// matching the step of 10 used by onLoadMore.
					if (list.size() >= 10) {
						newhuis.setPullLoadEnable(true);
					}

				}
				onload();
			} else {
				errDialog.show();
				onload();
			}

		}
	};
	private final String mPageName = "myhui";

	@Override
	protected void onPause() {
		JPushInterface.onPause(MyHuis.this);
		StatService.onPause(MyHuis.this);
		// Page name passed to onPageEnd here and to onPageStart in onResume, so the two calls stay
		// paired.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(MyHuis.this);
		StatService.onResume(MyHuis.this);
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onRefresh() {
		// After 1600 ms the list is cleared and the offset reset to 0, so the reload fetches the
		// first page again.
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
				// Advances to the next page, for example start 0 becomes 10, before building the
				// request.
				start = start + 10;
				Thread myThread = new Thread(new FindToGet(loadMoreHandler,
						Mydata.httpurl + "Mycenter/findmyanser/id/"
								+ Mydata.loginid + "/start/" + start));// 创建子线程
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
						// Rows are appended to the existing list, so notifying the bound adapter
						// is enough and no new adapter is built.
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				onload();
			} else {
				// Undoes the advance so the next pull retries the same page: a failed request at
				// 20 brings start back to 10.
				start = start - 10;
				onload();
			}

		}
	};

}
