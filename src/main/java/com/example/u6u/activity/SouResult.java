/*
 * Shows questions that match a tag or name passed in through the intent extras, in a
 * pull-to-refresh list. Requests run on background threads through HttpToPost: the first page and
 * each refresh reply to handler, which replaces list and rebuilds the adapter, and each pull-up
 * page replies to moreHandler, which appends to list. The paging offset start, the row list and
 * the adapter are shared by these paths, and start goes up by 10 for each page. A row tap passes
 * that row's fields on to SoResultOne, the "xiang" panel opens Xiangguanpro with the same type,
 * mid and bname, and the search words are also posted to a usage endpoint.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.adapter.SouResultAdapter;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.HttpToPost;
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

public class SouResult extends Activity implements IXListViewListener {
	private LinearLayout back;
	private FrameLayout xiang;
	private TextView xiangguan, wentitles;
	private Dialog dialog, errDialog;
	private Handler mHandler;
	private XListView results;
	private SouResultAdapter adapter;
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Row offset sent as "start": 0 for the first page and each refresh, then 10, 20 and so on for
	 * each pull-up.
	 */
	private int start = 0;
	private String mname, bname;
	/**
	 * Stays "0" unless the extras supply a value, and is forwarded to Xiangguanpro.
	 */
	private String mid = "0";
	private String types = "0";// 类型（0 全部 1美食 2住宿 5景点）
	private LinearLayout noresly, resly;// 搜索内容为空
	private Button gotiwen;
	private final String mPageName = "souresult";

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
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sou_result);
		errDialog = new Intererrdialog(SouResult.this, R.style.MyDialog1, "");
		// The loading dialog is shown only when extras arrive; handler dismisses it on messages
		// whose what is 1, the code that iniview hands to HttpToPost.
		dialog = new Mydialog1(SouResult.this, R.style.MyDialog, "加载中");
		results = (XListView) findViewById(R.id.results);
		// Pull-up starts off and is switched on by handler once a first page is large enough.
		results.setPullLoadEnable(false);
		results.setPullRefreshEnable(true);
		results.setXListViewListener(this);
		xiangguan = (TextView) findViewById(R.id.xiangguan);
		wentitles = (TextView) findViewById(R.id.wentitles);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		noresly = (LinearLayout) findViewById(R.id.noresly);
		resly = (LinearLayout) findViewById(R.id.resly);
		gotiwen = (Button) findViewById(R.id.gotiwen);
		gotiwen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SouResult.this, TiwenActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		xiang = (FrameLayout) findViewById(R.id.xiang);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras no first-page request is sent, no dialog is shown, and types stays "0",
		// so the label reads as the all-types case.
		if (bundle != null) {
			mname = bundle.getString("mname");
			bname = bundle.getString("bname");
			// The title uses mname unless it is empty, else bname, so mname "" with bname "X"
			// gives "X相关问题".
			if (!mname.equals("")) {
				wentitles.setText(mname + "相关问题");
			} else {
				wentitles.setText(bname + "相关问题");
			}

			mid = bundle.getString("mid");
			types = bundle.getString("typeid");
			iniview();
			dialog.show();
		}
		// A types value other than 0, 1, 2 or 5 leaves the label as the layout defines it.
		if (types.equals("0")) {
			xiangguan.setText("相关酒店，餐厅，门票");
		} else if (types.equals("1")) {
			xiangguan.setText("相关餐厅");
		} else if (types.equals("2")) {
			xiangguan.setText("相关酒店");
		} else if (types.equals("5")) {
			xiangguan.setText("相关景区");
		}
		xiang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SouResult.this, Xiangguanpro.class);
				Bundle bundle = new Bundle();
				bundle.putString("types", types);
				bundle.putString("mid", mid);
				bundle.putString("bname", bname);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		mHandler = new Handler();
		results.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(SouResult.this, SoResultOne.class);
				Bundle bundle = new Bundle();
				// The click position is one ahead of the list index, so position 1 reads
				// list.get(0); each field is turned into a string extra, and "huifu" is not passed
				// on.
				bundle.putString("qid", list.get(arg2 - 1).get("qid")
						.toString());
				bundle.putString("mid", list.get(arg2 - 1).get("mid")
						.toString());
				bundle.putString("myniname", list.get(arg2 - 1).get("name")
						.toString());
				bundle.putString("myface", list.get(arg2 - 1).get("face")
						.toString());
				bundle.putString("mycontent", list.get(arg2 - 1).get("content")
						.toString());
				bundle.putString("ask_time", list.get(arg2 - 1).get("ask_time")
						.toString());
				bundle.putString("anneximg", list.get(arg2 - 1).get("anneximg")
						.toString());
				bundle.putString("start_time",
						list.get(arg2 - 1).get("start_time").toString());
				bundle.putString("ask_type",
						list.get(arg2 - 1).get("ask_type").toString());
				bundle.putString("vlong", list.get(arg2 - 1).get("vlong")
						.toString());
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		// Records the search words, joined as bname, then "+标签", then mname. The reply goes to
		// usageHandler, which ignores it.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mid", Mydata.loginid);
		map.put("words", bname + "+标签" + mname);
		new Thread(new HttpToPost(usageHandler, 1, Mydata.httpurl + "Use/souwords",
				map)).start();
		ExitAQuitApplication.add(this);
	}

	/**
	 * Stops both pull indicators. It runs after every page reply, "-5" included.
	 */
	private void onload() {
		results.stopRefresh();
		results.stopLoadMore();
		results.setRefreshTime("刚刚");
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

	/**
	 * Takes the reply to the search-words post, and handleMessage is empty.
	 */
	private Handler usageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reply text is msg.obj as a string; "-5" is handled as a failed request.
			String res = msg.obj.toString();
			if (msg.what == 1) {
				dialog.dismiss();
				if (errDialog.isShowing()) {
					errDialog.dismiss();
				}
			}

			// A reply of "-5" changes nothing but still stops any pull indicator.
			if (!res.equals("-5")) {
				// Anything before the first "[" is dropped, so a reply like "ok[{...}]" is parsed
				// from "[{...}]".
				int ii = res.indexOf("[");
				if (ii > -1) {
					String newmsg = res.substring(ii, res.length());
					try {
						JSONArray ja = new JSONArray(newmsg);
						// list is cleared only after the array parses, so a JSONException keeps
						// the rows already shown.
						list.clear();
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
							map.put("huifu", jos.get("huifu"));
							list.add(map);
						}
						if (list.size() > 0) {
							// A fresh adapter is built for each first page, so a refresh rebuilds
							// the list view.
							adapter = new SouResultAdapter(SouResult.this,
									SouResult.this);
							adapter.setdata(list);
							results.setAdapter(adapter);
							// Pull-up is enabled only after a first page of 10 or more rows. This
							// also ensures adapter is set before moreHandler calls
							// notifyDataSetChanged.
							if (list.size() >= 10) {
								results.setPullLoadEnable(true);
							}
						} else {
							// An empty array, like a reply with no "[", shows the no-results panel
							// with its ask-a-question button instead of the results.
							noresly.setVisibility(View.VISIBLE);
							resly.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					noresly.setVisibility(View.VISIBLE);
					resly.setVisibility(View.GONE);
				}
			}
			onload();

		}

	};
	/**
	 * Handles pull-up pages: rows are added to the end of list, and the loading dialog is left
	 * alone.
	 */
	private Handler moreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String res = msg.obj.toString();
			if (!res.equals("-5")) {
				// A reply without "[" keeps list as it is but also keeps the raised start, so the
				// next pull-up asks for the page after it.
				int ii = res.indexOf("[");
				if (ii > -1) {
					String newmsg = res.substring(ii, res.length());
					try {
						JSONArray ja = new JSONArray(newmsg);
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
							map.put("huifu", jos.get("huifu"));
							list.add(map);
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				// The page did not come, so the next pull-up asks for it again.
				start = start - 10;
			}
			onload();

		}

	};

	/**
	 * Posts the first-page query (mname, bname, start, types) to the same endpoint that onLoadMore
	 * uses; onCreate calls it with start 0 and onRefresh after resetting start.
	 */
	private void iniview() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mname", mname);
		map.put("bname", bname);
		map.put("start", start);
		map.put("types", types);
		new Thread(new HttpToPost(handler, 1, Mydata.httpurl
				+ "Desti/findbiaoque", map)).start();
	}

	@Override
	public void onRefresh() {
		// The reset runs 1600 ms later on the main thread through mHandler, and its reply goes to
		// handler, which replaces list.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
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
				// The offset goes up before the request, so the first pull-up asks for start 10
				// and the second for 20; moreHandler takes it back by 10 on "-5".
				start = start + 10;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("mname", mname);
				map.put("bname", bname);
				map.put("start", start);
				map.put("types", types);
				new Thread(new HttpToPost(moreHandler, 1, Mydata.httpurl
						+ "Desti/findbiaoque", map)).start();
			}
		}, 1600);
	}

}
