/*
 * Shows emergency service places near the user for one item whose title ("names") and "id" arrive
 * in the launching intent. iniview posts the user's position to the server, and handler parses the
 * reply's JSON array into the shared list. When that gives fewer than 5 rows, or none, handler
 * asks Baidu for nearby places, and onGetPoiResult appends them to the same list and adapter.
 * Pull-to-refresh starts again from the server, while load-more fetches the next Baidu page. Both
 * the server reply handler and the Baidu callback read and change list, adapter, start and dialog.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.adapter.YingjiresAdapter;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.FindToGet;
import com.example.u6u.util.HttpToPost;
import com.example.u6u.util.Mydialog1;
import com.example.u6u.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//应急列表
public class YingjiResActivity extends Activity implements XListView.IXListViewListener,
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

	/**
	 * Each map holds the keys uid, address, lat, lng, name and phoneNum, with server rows first
	 * and Baidu rows appended after them.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();// 数据集合；
	private LinearLayout back;
	private XListView resli;
	private YingjiresAdapter adapter;
	// The last nearby page asked for (pages count from 0); -1 while none has been, so that load-more
	// after 5 or more server rows asks for page 0.
	private int start = -1;
	private Dialog dialog;
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	private List<PoiInfo> poilist = new ArrayList<PoiInfo>();
	private PoiNearbySearchOption options;
	private TextView jiname;
	private String names = "";
	private String id = "";
	/**
	 * Receives the reply to the usage report sent from onCreate and does nothing with it.
	 */
	private Handler usageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		};
	};

	/**
	 * Sent to the server as its "start" parameter; onRefresh resets it to 0.
	 */
	private int serverStart = 0;
	// htpp接受后台数据
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the user has left this screen is dropped.
			if (isFinishing()) {
				return;
			}
			// The 1 checked next is the code iniview hands to HttpToPost, so only that server
			// reply closes the loading dialog.
			String res = msg.obj.toString();
			if (msg.what == 1) {
				dialog.dismiss();
			}
			// A reply of "-5" is treated as a network failure and only shows a toast, leaving the
			// current rows in place.
			if (!res.equals("-5")) {
				// Clearing first makes a refresh replace the rows instead of adding to them; the
				// notify keeps the old adapter from showing a stale count.
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// Only the text from the first "[" onward is parsed, so anything before the array
				// is skipped; a reply with no "[" counts as no server rows.
				int ii = res.indexOf("[");
				JSONArray ja = null;
				if (ii > -1) {
					String newmsg = res.substring(ii, res.length());
					try {
						ja = new JSONArray(newmsg);
						for (int i = 0; i < ja.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject jos = ja.getJSONObject(i);
							map.put("uid", jos.get("id"));
							map.put("address", jos.get("address"));
							map.put("lat", jos.get("lat"));
							map.put("lng", jos.get("lng"));
							map.put("name", jos.get("name"));
							map.put("phoneNum", jos.get("phoneNum"));
							list.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (list.size() > 0) {
						// A fresh adapter is built on each reply, and it is given the title
						// keyword.
						adapter = new YingjiresAdapter(
								YingjiResActivity.this, names);
						adapter.setdata(list);
						resli.setAdapter(adapter);
						// Fewer than 5 server rows are topped up with Baidu nearby results. The first
						// page (0) is requested, within 20000 metres of the user, using the same
						// keyword as the title.
						if (list.size() < 5) {
							LatLng ll = new LatLng(Double
									.parseDouble(Mydata.mylat), Double
									.parseDouble(Mydata.mylng));
							start = 0;
							options.keyword(names);
							options.location(ll);
							options.pageNum(start);
							options.radius(20000);
							mPoiSearch.searchNearby(options);
						}
					} else {
						// With zero server rows the dialog stays up until Baidu answers;
						// onGetPoiResult then finds the list empty and builds the adapter itself.
						dialog.show();
						LatLng ll = new LatLng(
								Double.parseDouble(Mydata.mylat), Double
										.parseDouble(Mydata.mylng));
						start = 0;
						options.keyword(names);
						options.location(ll);
						options.pageNum(start);
						options.radius(20000);
						mPoiSearch.searchNearby(options);
					}
				} else {
					dialog.show();
					LatLng ll = new LatLng(Double.parseDouble(Mydata.mylat),
							Double.parseDouble(Mydata.mylng));
					start = 0;
					options.keyword(names);
					options.location(ll);
					options.pageNum(start);
					options.radius(20000);
					mPoiSearch.searchNearby(options);
				}
			} else {
				Toast.makeText(getApplicationContext(), "请检查网络", 5).show();
			}
			// Runs on every path through handler, including the network-failure toast, so the
			// refresh spinner always stops.
			onload();
		}

	};
	private final String mPageName = "yingjires";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yingji_res);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		options = new PoiNearbySearchOption();
		dialog = new Mydialog1(YingjiResActivity.this, R.style.MyDialog,
				"请等待加载..");
		jiname = (TextView) findViewById(R.id.jiname);
		resli = (XListView) findViewById(R.id.resli);
		resli.setXListViewListener(this);
		resli.setPullLoadEnable(true);
		resli.setPullRefreshEnable(true);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The intent must carry extras with "names" and "id"; names is also the Baidu search
		// keyword.
		names = bundle.getString("names");
		id = bundle.getString("id");
		System.out.println("标题" + names);
		jiname.setText("附近" + names);
		iniview();
		dialog.show();
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				YingjiResActivity.this.finish();
				// Called right after finish, so the closing screen uses the slide animations.
				YingjiResActivity.this.overridePendingTransition(
						R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		// Reports that this emergency item was opened. usageHandler ignores the reply.
		new Thread(new FindToGet(usageHandler, Mydata.httpurl + "Use/yingjiuse/mid/"
				+ Mydata.loginid + "/yid/" + id + "/isout/0")).start();

	}

	// 访问后台接口
	private void iniview() {
		// findyjmsg
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The server gets the user's last known position and the item id, and it returns the
		// matching places as a JSON array.
		map.put("lat1", Mydata.mylat);
		map.put("lng1", Mydata.mylng);
		map.put("yid", id);
		map.put("start", serverStart);
		new Thread(new HttpToPost(handler, 1, Mydata.httpurl
				+ "Yingji/findyjmsg", map)).start();
	}

	// 停止刷新
	private void onload() {
		// Stops both pull indicators, since either a refresh or a load-more may have started the
		// request.
		resli.stopRefresh();
		resli.stopLoadMore();
		resli.setRefreshTime("刚刚");
	}

	protected void onDestroy() {
		// Releases both Baidu search instances created in onCreate.
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		super.onDestroy();
	}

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
	}

	@Override
	public void onRefresh() {
		// The nearby page goes back to none asked and the server offset to zero, and the list is
		// reloaded from the server first. Its reply then decides whether Baidu results are added.
		start = -1;
		serverStart = 0;
		iniview();
	}

	@Override
	public void onLoadMore() {
		// Example: after 3 server rows the reply set start to 0 and page 0 was added, so this call
		// asks for page 1; after 5 or more server rows start is still -1, so this asks for page 0.
		dialog.show();
		// Load-more pages only through Baidu results. The server offset serverStart is left unchanged
		// here.
		start++;
		LatLng ll = new LatLng(Double.parseDouble(Mydata.mylat),
				Double.parseDouble(Mydata.mylng));
		options.keyword(names);
		options.location(ll);
		options.pageNum(start);
		options.radius(20000);
		mPoiSearch.searchNearby(options);
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult arg0) {

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Called before any early return so the list's refresh and load-more indicators stop even
		// when nothing is found.
		onload();
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			dialog.dismiss();
			return;
		}
		// ishave records whether the list had rows before this page, which decides between
		// building a new adapter and notifying the existing one.
		int ishave = 0;
		if (list.size() > 0) {
			ishave = 1;
		} else {
			ishave = 0;
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		PoiInfo pf = null;
		poilist = result.getAllPoi();
		int d = 0;
		// Errors other than not-found (such as a network failure) come with no list.
		for (int i = 0; poilist != null && i < poilist.size(); i++) {
			// Each place becomes a map with the same keys as a server row, with its coordinates
			// turned into strings.
			pf = poilist.get(i);
			System.out.println("----应急aa--" + pf.name + pf.phoneNum + "----");
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("address", pf.address);
			map.put("lat", pf.location.latitude + "");
			map.put("lng", pf.location.longitude + "");
			map.put("name", pf.name);
			map.put("phoneNum", pf.phoneNum);
			map.put("uid", pf.uid);
			list.add(map);
			d++;
		}
		// A page that adds no places turns off pull-to-load, so no further pages are asked for.
		if (d > 0) {
			if (ishave == 0) {
				adapter = new YingjiresAdapter(YingjiResActivity.this, names);
				adapter.setdata(list);
				resli.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

		} else {
			resli.setPullLoadEnable(false);
		}
		// With an ambiguous keyword the toast lists the suggested cities, each followed by a
		// comma, for example "在A,B,找到结果".
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(YingjiResActivity.this, strInfo, Toast.LENGTH_LONG)
					.show();
		}

	}

}
