/*
 * Shows a pull-to-refresh list of items fetched from the server for the id passed in as "pid",
 * paged by the offset "start". onCreate reads pid, shows the loading dialog and calls iniview,
 * which runs a FindToGet request on a background thread that reports to handler. handler replaces
 * the shared list and builds a fresh adapter. onLoadMore advances start and sends the next page to
 * moreHandler, which appends to the same list and only notifies the adapter already set, so a
 * first load must have built one. Both handlers end in onload to close the list's refresh and
 * load-more indicators, and tapping a row copies its fields into a bundle for ProMsg.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.adapter.JinghuaAdapter;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.FindToGet;
import com.example.u6u.util.Mydialog1;
import com.example.u6u.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JinghuaActivity extends Activity implements
		XListView.IXListViewListener {

	private XListView jinghuas;
	/**
	 * Rows shared by both handlers and the click listener; the keys are filled identically in the
	 * two handlers, so a new field must be added in both and read in onItemClick.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private JinghuaAdapter adapter;
	private LinearLayout back;
	/**
	 * Sent in the request path; it stays "0" unless the launching intent carries extras.
	 */
	private String pid = "0";
	/**
	 * Paging offset sent to the server: reset to 0 on refresh and raised by 20 on each load-more.
	 */
	private int start = 0;
	private Dialog dialog;
	
	/**
	 * Handles the first load and every pull-to-refresh; a parsed reply replaces the whole list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String res = msg.obj.toString();
			// Only a message whose what is 1 closes the loading dialog; other codes leave it open.
			if (msg.what == 1) {
				dialog.dismiss();
			}
			// "-5" marks a failed request: the list is left unchanged, but onload still runs below
			// so the indicators close.
			if (!res.equals("-5")) {
				// Everything before the first '[' is dropped so the JSON array can be parsed, e.g.
				// a reply "xx[{...}]" becomes "[{...}]"; a reply with no '[' leaves the list
				// untouched.
				int ii = res.indexOf("[");
				if(ii>-1){//是否有正常信息
				String newmsg = res.substring(ii, res.length());
				try {
					JSONArray ja = new JSONArray(newmsg);
					// Cleared only once the array has parsed, so malformed JSON keeps the previous
					// rows.
					list.clear();
					for (int i = 0; i < ja.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject jos = ja.getJSONObject(i);
						map.put("id", jos.get("id"));
						map.put("pname", jos.get("spotname"));
						map.put("address", jos.get("address"));
						map.put("litpic", jos.get("litpic"));
						map.put("lat", jos.get("lat"));
						map.put("lng", jos.get("lng"));
						map.put("shownum", jos.get("shownum"));
						// The key "description" holds the server's content field, while "attr"
						// below holds its description field; onItemClick forwards them under these
						// key names.
						map.put("description", jos.get("content"));
						// No phone number comes in this reply, so a fixed "0" is stored for the
						// detail screen.
						map.put("telephone", "0");
						map.put("limitpayday", jos.get("limitpayday"));
						map.put("price", jos.get("price"));
						map.put("attr", jos.get("description"));
						map.put("content", jos.get("content"));
						list.add(map);
					}

				// A page of at least 10 rows turns on pull-to-load-more; with fewer rows it stays
				// off, so onLoadMore cannot be triggered.
				if (list.size() >= 10)
				{
					jinghuas.setPullLoadEnable(true);
				} else
				{
					jinghuas.setPullLoadEnable(false);
				}
				adapter = new JinghuaAdapter(JinghuaActivity.this,JinghuaActivity.this);
				adapter.setdata(list);
				jinghuas.setAdapter(adapter);
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			}
			onload();
		};
	};
	
	/**
	 * Handles load-more pages: rows are appended rather than replacing the list, and no dialog is
	 * dismissed because onLoadMore never shows one.
	 */
	private Handler moreHandler = new Handler() {
		public void handleMessage(Message msg) {
			String res = msg.obj.toString();
			if (!res.equals("-5")) {
				int ii = res.indexOf("[");
				if(ii>-1){//是否有正常信息
				String newmsg = res.substring(ii, res.length());
				try {
					JSONArray ja = new JSONArray(newmsg);
					for (int i = 0; i < ja.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject jos = ja.getJSONObject(i);
						map.put("id", jos.get("id"));
						map.put("pname", jos.get("spotname"));
						map.put("address", jos.get("address"));
						map.put("litpic", jos.get("litpic"));
						map.put("lat", jos.get("lat"));
						map.put("lng", jos.get("lng"));
						map.put("shownum", jos.get("shownum"));
						map.put("description", jos.get("content"));
						map.put("telephone", "0");
						map.put("limitpayday", jos.get("limitpayday"));
						map.put("price", jos.get("price"));
						map.put("attr", jos.get("description"));
						map.put("content", jos.get("content"));
						list.add(map);
					}

				// Reuses the adapter built by handler instead of creating a new one.
				adapter.notifyDataSetChanged();
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
	
			}
			onload();

		};
	};
	private final String mPageName="jinghua";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去掉标题栏 
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		//透明像素格式 
		this.getWindow().setFormat(PixelFormat.TRANSPARENT); 
		//强制竖屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		//软键盘
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		// The window feature and format are set before super.onCreate and setContentView, because
		// a window feature must be requested before content is added.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jinghua);
		
		dialog = new Mydialog1(JinghuaActivity.this,R.style.MyDialog,"正在加载..");
		jinghuas = (XListView) findViewById(R.id.jinghuas);
		// Load-more stays off until the first page returns at least 10 rows.
		jinghuas.setPullLoadEnable(false);
		jinghuas.setPullRefreshEnable(true);
		jinghuas.setXListViewListener(this);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			pid = bundle.getString("pid").trim();
		}
		
		jinghuas.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(JinghuaActivity.this,
						ProMsg.class);
				Bundle bundle = new Bundle();
				// The tapped position is one ahead of the list index, so position 1 reads row 0.
				bundle.putString("id",
						list.get(arg2 - 1).get("id").toString());
				bundle.putString("names",
						list.get(arg2 - 1).get("pname").toString());
				bundle.putString("lat", list.get(arg2 - 1).get("lat")
						.toString());
				bundle.putString("lng", list.get(arg2 - 1).get("lng")
						.toString());
				bundle.putString("address",
						list.get(arg2 - 1).get("address").toString());
				bundle.putString("litpic",
						list.get(arg2 - 1).get("litpic").toString());
				bundle.putString("telephone",
						list.get(arg2 - 1).get("telephone").toString());
				bundle.putString("limitpayday",
						list.get(arg2 - 1).get("limitpayday").toString()
								.trim());
				bundle.putString("description",
						list.get(arg2 - 1).get("description").toString()
								.trim());
				bundle.putString("attr",
						list.get(arg2 - 1).get("attr").toString().trim());
				bundle.putString("pcontents",
						list.get(arg2 - 1).get("content").toString().trim());
				// Score and typeid are the same fixed values for every row opened from this
				// screen.
				bundle.putString("score", "0##0");
				bundle.putInt("typeid", 2);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				
			}
		});
		
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The request starts before the dialog is shown; handler dismisses it when the reply
		// arrives with what 1.
		iniview();
		dialog.show();
		
		ExitAQuitApplication.add(this);
	}

	private void iniview()
	{
		// The URL is the base plus "Desti/findjinghua/mid/" + pid + "/start/" + start; for
		// example, pid "5" and start 40 end in ".../mid/5/start/40".
		new Thread(new FindToGet(handler, Mydata.httpurl
				+ "Desti/findjinghua/mid/" + pid + "/start/" + start)).start();
	}
	
	/**
	 * 刷新动作消失
	 */
	private void onload()
	{
		// Called after every reply, whether it succeeded or not, so neither spinner is left
		// running.
		jinghuas.stopRefresh();
		jinghuas.stopLoadMore();
		jinghuas.setRefreshTime("刚刚");
	}
	
	
	protected void onPause() {//every Activity
		  JPushInterface.onPause(JinghuaActivity.this);
		StatService.onPause(this);
     	MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}
	protected void onResume() {//every Activity
		JPushInterface.onResume(JinghuaActivity.this);
		StatService.onResume(this);
	    MobclickAgent.onPageStart(mPageName);//统计页面
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onRefresh() {
		
		// Refresh always returns to the first page, and handler then replaces the list.
		start = 0;
		iniview();
		
	}

	@Override
	public void onLoadMore() {
		// Each call moves 20 rows further, e.g. 0 to 20 to 40, and the new page goes to
		// moreHandler for appending.
		start = start + 20;
		new Thread(new FindToGet(moreHandler, Mydata.httpurl
				+ "Desti/findjinghua/mid/" + pid + "/start/" + start)).start();
		
	}

}
