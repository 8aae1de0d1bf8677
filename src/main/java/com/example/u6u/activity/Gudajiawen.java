/*
 * Lists question entries for the logged-in member in a pull-to-refresh XListView, filtered by
 * three tab buttons that set seetype to 0, 1 or 2. iniview clears list, resets start to 0 and
 * fetches the first page on a background FindToGet thread. handler parses the JSON array reply
 * into list and rebuilds the adapter. Pull-to-refresh reruns iniview, while load-more advances
 * start by 10 and loadMoreHandler appends to the same list. Tapping a row passes its fields to
 * SoResultOne, and two back presses within two seconds close every activity registered with
 * ExitAQuitApplication.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gudajiawen extends Activity implements OnClickListener,XListView.IXListViewListener {

	private XListView wentis;
	/**
	 * Shared by both handlers and the row click listener. Each entry holds the ten keys copied
	 * from one JSON object, and the click listener reads them back under the same keys.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private ImageView sousuobtn;
	private Dialog dialog;
	private Dialog errDialog;
	private Button zuixin,zuikuai,weijiejue;
	private DajiaWendapter adapter;
	/**
	 * 1 selects the zuikuai tab, which onCreate styles as active. The value is part of every
	 * request URL.
	 */
	private int seetype = 1;
	/**
	 * Used to delay refresh and load-more by 1600 ms.
	 */
	private Handler mHandler;
	/**
	 * Offset of the last page requested. It moves in steps of 10 and goes back to 0 whenever
	 * iniview runs.
	 */
	private int start = 0;
	/**
	 * Handles first-page replies. It rebuilds the adapter from list every time, so it must run
	 * before loadMoreHandler can call notifyDataSetChanged.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String res = msg.obj.toString();
			if (msg.what == 1) {
				dialog.dismiss();
				if (Gudajiawen.this.errDialog.isShowing()){
					Gudajiawen.this.errDialog.dismiss();
				}
			}
			if (!res.equals("-5")){
				// Parsing starts at the first "[", so any text before the array is skipped: a
				// reply "ok[{...}]" is parsed from "[{...}]". A reply with no "[" adds no rows but
				// still rebuilds the adapter.
				int ii = res.indexOf("[");
				if (ii>-1){
					String newmsg = res.substring(ii, res.length());
					JSONArray ja;
						try {
							ja = new JSONArray(newmsg);
							// A missing key makes jos.get throw. Because the catch sits outside
							// the loop, rows added before that entry stay and the rest are
							// dropped.
							for (int i=0;i<ja.length();i++){					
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
						} catch (JSONException e) {
							e.printStackTrace();
						}			
				}
				// Load-more is turned on only when the first page brings 10 or more rows. With
				// fewer rows it stays off, as iniview left it.
				if (list.size()>0){
					if (list.size()>=10){
						wentis.setPullLoadEnable(true);
					}	
				}
				adapter = new DajiaWendapter(Gudajiawen.this,Gudajiawen.this);
				adapter.setdata(list);
				wentis.setAdapter(adapter);
				onload();
			} else {
				// "-5" shows the error dialog, leaves the list as it was and stops the refresh.
				Gudajiawen.this.errDialog.show();
				onload();
			}			
		}
	};
	/**
	 * Handles load-more replies by appending to list. A "-5" reply stops loading and steps start
	 * back, so the next load-more asks for the same page again.
	 */
	private Handler loadMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String res = msg.obj.toString();
			if (!res.equals("-5")){
				int ii = res.indexOf("[");
				if (ii>-1){
					String newmsg = res.substring(ii, res.length());
					JSONArray ja;
						try {
							ja = new JSONArray(newmsg);
							for (int i=0;i<ja.length();i++){					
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
							// Notifies the adapter that handler built. This runs only when the
							// whole array parsed without an exception.
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}			
				}
				onload();
			} else {
				start -= 10;
				onload();
			}
		}
	};

	private Handler usageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	private final String mPageName = "gudajiawen";

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置竖屏
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 隐藏键盘
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gudajiawen);
		this.dialog = new Mydialog1(this, R.style.MyDialog, "加载中");
		this.zuixin = (Button) this.findViewById(R.id.zuixin);
		this.zuikuai = (Button) this.findViewById(R.id.zuikuai);
		this.weijiejue = (Button) this.findViewById(R.id.weijiejue);
		this.zuixin.setOnClickListener(this);
		this.zuikuai.setOnClickListener(this);
		this.weijiejue.setOnClickListener(this);				
		sousuobtn = (ImageView) findViewById(R.id.sousuobtn);
		sousuobtn.setOnClickListener(this);
		wentis = (XListView) findViewById(R.id.wentis);
		this.wentis.setPullLoadEnable(false);
		this.wentis.setPullRefreshEnable(true);
		this.wentis.setXListViewListener(this);
		this.errDialog = new Intererrdialog(Gudajiawen.this, R.style.MyDialog1, "");
		this.mHandler = new Handler();
		if (this.seetype == 1) {
			this.zuixin.setBackgroundResource(R.drawable.fl3);
			this.zuikuai.setBackgroundResource(R.color.topbg);
			this.weijiejue.setBackgroundResource(R.drawable.fl2);
			this.zuixin.setTextColor(Color.BLACK);
			this.zuikuai.setTextColor(Color.WHITE);
			this.weijiejue.setTextColor(Color.BLACK);
		}
		this.list.clear();
		iniview();
		// The reply is posted to this UI-thread handler, so it cannot run before onCreate returns.
		// The dialog is therefore always shown before handler dismisses it.
		this.dialog.show();
		this.wentis.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(Gudajiawen.this,SoResultOne.class);
				Bundle bundle = new Bundle();
				// Position 0 of the XListView maps to no list entry, so entries are read at
				// position - 1. Tapping position 3 opens list entry 2, and a tap at 0 does
				// nothing.
				if (position >=1){
					bundle.putString("qid", list.get(position - 1).get("qid").toString());
					bundle.putString("mid", list.get(position - 1).get("mid").toString());
					bundle.putString("myniname", list.get(position - 1).get("name").toString());
					bundle.putString("myface", list.get(position-1).get("face").toString());
					bundle.putString("mycontent", list.get(position-1).get("content").toString());
					bundle.putString("ask_time", list.get(position-1).get("ask_time").toString());
					bundle.putString("anneximg", list.get(position-1).get("anneximg").toString());
					bundle.putString("start_time", list.get(position-1).get("start_time").toString());
					bundle.putString("ask_type", list.get(position-1).get("ask_type").toString());
					bundle.putString("vlong", list.get(position-1).get("vlong").toString());
					intent.putExtras(bundle);
					startActivity(intent);			
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}			
		});
		ExitAQuitApplication.add(this);
	}

	/**
	 * Ends both the refresh and the load-more state, whichever one is running, and sets the
	 * refresh time label.
	 */
	private void onload() {
		// 停止刷新
		this.wentis.stopRefresh();
		this.wentis.stopLoadMore();
		this.wentis.setRefreshTime("刚刚");
	}

	private void iniview(){
		this.list.clear();
		// Notifying now stops the view from showing rows that are no longer in list while the new
		// request runs.
		if (this.adapter != null) this.adapter.notifyDataSetChanged();
		this.wentis.setPullLoadEnable(false);
		this.start = 0;
		// Each call clears list (telling the list view), turns load-more off and goes back to the
		// first page before requesting, so handler rebuilds the list from scratch.
		new Thread(new FindToGet(handler,Mydata.httpurl+"Guwen/findmyanque/mid/"+Mydata.loginid+"/seetype/"+this.seetype+"/start/"+start)).start();
	}

	/**
	 * Each tab button restyles all three buttons, sets seetype, then reloads from page one through
	 * iniview and shows the loading dialog.
	 */
	@SuppressLint("ResourceAsColor")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sousuobtn:
			Intent intent = new Intent(this,SousuoActivity.class);
			Mydata.tiaos = 1;
			startActivity(intent);			
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.zuixin:
			this.zuixin.setTextColor(Color.WHITE);
			this.zuikuai.setTextColor(Color.BLACK);
			this.weijiejue.setTextColor(Color.BLACK);
			this.zuixin.setBackgroundResource(R.drawable.fl1);
			this.zuikuai.setBackgroundResource(R.color.tabbian);
			this.weijiejue.setBackgroundResource(R.drawable.fl2);
			this.seetype = 0;
			iniview();
			this.dialog.show();
			break;
		case R.id.zuikuai:
			this.zuixin.setBackgroundResource(R.drawable.fl3);
			this.zuikuai.setBackgroundResource(R.color.topbg);
			this.weijiejue.setBackgroundResource(R.drawable.fl2);
			this.zuixin.setTextColor(Color.BLACK);
			this.zuikuai.setTextColor(Color.WHITE);
			this.weijiejue.setTextColor(Color.BLACK);
			this.seetype = 1;
			iniview();
			this.dialog.show();
			break;
		case R.id.weijiejue:
			this.zuixin.setBackgroundResource(R.drawable.fl3);
			this.zuikuai.setBackgroundResource(R.color.tabbian);
			this.weijiejue.setBackgroundResource(R.drawable.fl4);
			this.zuixin.setTextColor(Color.BLACK);
			this.zuikuai.setTextColor(Color.BLACK);
			this.weijiejue.setTextColor(Color.WHITE);
			this.seetype = 2;
			iniview();
			this.dialog.show();
			break;
		}
	}

	/**
	 * After 1600 ms this resets the paging and calls iniview. iniview fetches page one into
	 * handler, which rebuilds the adapter from scratch.
	 */
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				list.clear();
				start = 0;
				iniview();
			}
		}, 1600);
	}

	/**
	 * The Runnable runs on the UI thread, so start changes only there, in iniview and in
	 * loadMoreHandler, all on the same thread.
	 */
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// Each load-more asks the first page's list for the next page of 10 rows.
				start +=10;
				new Thread(new FindToGet(loadMoreHandler,Mydata.httpurl+"Guwen/findmyanque/mid/"+Mydata.loginid+"/seetype/"+seetype+"/start/"+start)).start();
			}
		}, 1600);
	}

	protected void onPause(){
		JPushInterface.onPause(this);
		StatService.onPause(this);
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	protected void onResume(){
		JPushInterface.onResume(this);
		StatService.onResume(this);
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		// Sent on every resume; usageHandler ignores the response.
		new Thread(new FindToGet(usageHandler,Mydata.httpurl+"Use/usecon/mid/"+Mydata.loginid+"/gid/4/isout/0")).start();
		super.onResume();
	}
	
	/**
	 * Time of the last back press that showed the toast. At 0, the first press always shows the
	 * toast, because the current time is far more than 2000 ms after 0.
	 */
	private long exitTime = 0;
	@Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	      ExitApp();
	    }
	    return false;
	  }
	public void ExitApp() {
		// Example: a first press at time t shows the toast and stores t. A second press at t+1500
		// is within 2000 ms and calls finishAll. A press at t+2500 shows the toast again and
		// stores the new time.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			ExitAQuitApplication.finishAll();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
}
