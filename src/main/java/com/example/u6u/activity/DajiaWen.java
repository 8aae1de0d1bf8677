/*
 * Shows a paged list of questions fetched from the server, filtered by one of three tabs (seetype
 * 0, 1 or 2), with pull-to-refresh, load-more and a tap that opens SoResultOne with the tapped
 * row's fields. iniview and onLoadMore start FindToGet threads with a URL built from seetype,
 * start and end. Replies reach handler, which rebuilds list and sets a fresh adapter, or
 * loadMoreHandler, which appends to list. Both parse the JSON array that begins at the first '['
 * of the reply. list, start, end and seetype are shared by the handlers, the tabs, refresh and the
 * row click; Mydata.tiaodajia picks the first tab on create.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.adapter.DajiaWendapter;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.FindToGet;
import com.example.u6u.util.Mydialog1;
import com.example.u6u.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DajiaWen extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	private ImageView sousuobtn;
	private XListView wentis;
	/**
	 * Holds one map per question with the ten keys copied from the JSON; the row click reads from
	 * it by index, so it must match what the adapter shows.
	 */
	private List<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
	private DajiaWendapter adapter;
	private TextView mywen;
	private Button zuixin,zuikuai,weijiejue;
	private Dialog dialog;
	private int seetype=0;
	private Handler mHandler;
	/**
	 * Paging values sent as the start and end URL segments; start=0, end=10 gives the first
	 * request, and refresh and load-more switch end to 20.
	 */
	private int start=0,end=10;
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// The dialog is dismissed only when msg.what is 1; any other value leaves it showing.
			String res=msg.obj.toString();
			if (msg.what==1) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			// A "-5" reply leaves the list and the adapter untouched, stops the pull indicators and
			// tells the user.
			if (!res.equals("-5")) {
				// Clearing before parsing means a reply with no '[' ends as an empty list on a new
				// adapter.
				list.clear();
				int ii=res.indexOf("[");
				if (ii>-1) {
					String newmsg=res.substring(ii,res.length());
					try {
						JSONArray ja=new JSONArray(newmsg);
						for (int i = 0; i < ja.length(); i++) {
							HashMap<String, Object>  map=new HashMap<String, Object>();
							// JSONObject.get throws when a key is missing, so one row without any
							// of the ten keys stops the loop; rows parsed before it stay in list.
							JSONObject jos=ja.getJSONObject(i);
							map.put("qid", jos.get("qid"));
							map.put("mid", jos.get("mid"));
							map.put("name",jos.get("name"));
							map.put("face",jos.get("face"));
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
				adapter=new DajiaWendapter(DajiaWen.this, DajiaWen.this);
				adapter.setdata(list);
				wentis.setAdapter(adapter);
				// Load-more is offered only when this reply gave at least 10 rows.
				if(list.size()>=10){
					wentis.setPullLoadEnable(true);
				}else{
					wentis.setPullLoadEnable(false);
				}
				onload();
			}else{
				onload();
				Toast.makeText(DajiaWen.this, "网络不可用", Toast.LENGTH_SHORT).show();
			}
		};
	};
	private Handler loadMoreHandler=new Handler(){
		public void handleMessage(Message msg) {
			String res=msg.obj.toString();
			if (!res.equals("-5")) {
				int ii=res.indexOf("[");
				if (ii>-1) {
					String newmsg=res.substring(ii,res.length());
					try {
						JSONArray ja=new JSONArray(newmsg);
						for (int i = 0; i < ja.length(); i++) {
							HashMap<String, Object>  map=new HashMap<String, Object>();
							JSONObject jos=ja.getJSONObject(i);
							map.put("qid", jos.get("qid"));
							map.put("mid", jos.get("mid"));
							map.put("name",jos.get("name"));
							map.put("face",jos.get("face"));
							map.put("content", jos.get("content"));
							map.put("ask_time", jos.get("ask_time"));
							map.put("anneximg", jos.get("anneximg"));
							map.put("start_time", jos.get("start_time"));
							map.put("ask_type", jos.get("ask_type"));
							map.put("vlong", jos.get("vlong"));
							list.add(map);
						}
						// Only reached when every row parsed; a JSONException skips this notify.
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				onload();
			}else{
				// Nothing came: the next load-more asks for the same rows again.
				start=start-end;
				onload();
			}
		};
	};
	//统计
	private final String mPageName="Dajiawen";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, and here also before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);// 让界面支持透明
		/** 强制竖屏 */
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 去掉软键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dajiawen);
		dialog=new Mydialog1(DajiaWen.this, R.style.MyDialog, "加载中");
		zuixin=(Button)findViewById(R.id.zuixin);
	    zuikuai=(Button)findViewById(R.id.zuikuai);
	    weijiejue=(Button)findViewById(R.id.weijiejue);
	    zuixin.setOnClickListener(this);
		zuikuai.setOnClickListener(this);
		weijiejue.setOnClickListener(this);
		// Only 0 and 2 get tab styling here; seetype 1 keeps the layout's default look until a tab
		// is tapped.
		seetype=Mydata.tiaodajia;
		if (seetype==0) {
			 zuixin.setTextColor(Color.WHITE);
			   zuikuai.setTextColor(Color.BLACK);
			   weijiejue.setTextColor(Color.BLACK);
			   zuixin.setBackgroundResource(R.drawable.fl1);
			   zuikuai.setBackgroundResource(R.color.tabbian);
			   weijiejue.setBackgroundResource(R.drawable.fl2);
		}else if (seetype==2) {
			zuixin.setBackgroundResource(R.drawable.fl3);
			zuikuai.setBackgroundResource(R.color.tabbian);
			weijiejue.setBackgroundResource(R.drawable.fl4);
			zuixin.setTextColor(Color.BLACK);
			zuikuai.setTextColor(Color.BLACK);
			weijiejue.setTextColor(Color.WHITE);
		}
		mywen=(TextView)findViewById(R.id.mywen);
		mywen.setOnClickListener(this);
		sousuobtn=(ImageView)findViewById(R.id.sousuobtn);
		sousuobtn.setOnClickListener(this);
		wentis=(XListView)findViewById(R.id.wentis);
		// Kept off until the first reply shows at least 10 rows.
		wentis.setPullLoadEnable(false);
		wentis.setPullRefreshEnable(true);
		wentis.setXListViewListener(this);
		mHandler=new Handler();
		list.clear();
		iniview();
		// Shown after the request thread starts; the reply is handled later on the main thread, so
		// it cannot arrive before this show.
		dialog.show();
		wentis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent =new Intent(DajiaWen.this, SoResultOne.class);
				Bundle bundle=new Bundle();
				// The click position runs one ahead of the index in list, so position-1 picks the row
				// that was tapped; each field is passed on as a string.
				bundle.putString("qid", list.get(position-1).get("qid")+""); 
				bundle.putString("mid", list.get(position-1).get("mid")+""); 
				bundle.putString("myniname", list.get(position-1).get("name")+""); 
				bundle.putString("myface", list.get(position-1).get("face")+""); 
				bundle.putString("mycontent", list.get(position-1).get("content")+""); 
				bundle.putString("ask_time", list.get(position-1).get("ask_time")+""); 
				bundle.putString("anneximg", list.get(position-1).get("anneximg")+""); 
				bundle.putString("start_time", list.get(position-1).get("start_time")+""); 
				bundle.putString("ask_type", list.get(position-1).get("ask_type")+""); 
				bundle.putString("vlong", list.get(position-1).get("vlong")+""); 
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		ExitAQuitApplication.add(this);
	}
	/**
	 * Called after every reply, success or "-5", so neither pull indicator is left spinning.
	 */
	private void onload(){
		wentis.stopRefresh();
		wentis.stopLoadMore();
		String text=formatDateTime(System.currentTimeMillis());
		wentis.setRefreshTime(text);
	}
	private String formatDateTime(long time) {
        // A zero time gives an empty label rather than the epoch date.
        if (0 == time) {
            return "";
        }
        return Mydata.mDateFormat.format(new Date(time));
    }
	private void iniview(){
		list.clear();
		// Clearing list without notifying would let the old adapter hold rows that no longer
		// exist.
		if (adapter!=null) adapter.notifyDataSetChanged();
		wentis.setPullLoadEnable(false);
		// The reply goes to handler, which replaces the list; load-more uses loadMoreHandler instead.
		new Thread(new FindToGet(handler, Mydata.httpurl+"Question/allquestions/seetype/"+seetype+"/start/"+start+"/end/"+end)).start();
	}
	private Handler usageHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			
		};
	};
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sousuobtn:
			Intent intent=new Intent(DajiaWen.this, SousuoActivity.class);
			// Sets a shared flag before the search screen opens.
			Mydata.tiaos=1;
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.mywen:
			// A loginid of "0" sends the user to GeIndex with xianshi 4 instead of MyQuestion.
			if (!Mydata.loginid.equals("0")) {
				 Intent myQuestionIntent=new Intent(DajiaWen.this, MyQuestion.class);
				 startActivity(myQuestionIntent);
				 overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}else {
				Intent indexIntent=new Intent(DajiaWen.this, GeIndex.class);
				Bundle bundle=new Bundle();
				bundle.putInt("xianshi", 4);
				indexIntent.putExtras(bundle);
				startActivity(indexIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		case R.id.zuixin:
			 zuixin.setTextColor(Color.WHITE);
			   zuikuai.setTextColor(Color.BLACK);
			   weijiejue.setTextColor(Color.BLACK);
			   zuixin.setBackgroundResource(R.drawable.fl1);
			   zuikuai.setBackgroundResource(R.color.tabbian);
			   weijiejue.setBackgroundResource(R.drawable.fl2);
			   seetype=0;
			   // Each tab resets start to 0 but keeps end, so after a refresh or load-more a tab
			   // asks with end 20.
			   start=0;
			   // Only this tab updates Mydata.tiaodajia; choosing the other tabs leaves it at its
			   // previous value.
			   Mydata.tiaodajia=0;
			   iniview();
			   dialog.show();
			break;
		case R.id.zuikuai:
			  zuixin.setBackgroundResource(R.drawable.fl3);
				zuikuai.setBackgroundResource(R.color.topbg);
				weijiejue.setBackgroundResource(R.drawable.fl2);
				zuixin.setTextColor(Color.BLACK);
				zuikuai.setTextColor(Color.WHITE);
				weijiejue.setTextColor(Color.BLACK);
				seetype=1;
				start=0;
				iniview();
				dialog.show();
			break;
		case R.id.weijiejue:
			zuixin.setBackgroundResource(R.drawable.fl3);
			zuikuai.setBackgroundResource(R.color.tabbian);
			weijiejue.setBackgroundResource(R.drawable.fl4);
			zuixin.setTextColor(Color.BLACK);
			zuikuai.setTextColor(Color.BLACK);
			weijiejue.setTextColor(Color.WHITE);
			seetype=2;
			start=0;
			iniview();
			dialog.show();
			break;
		default:
			break;
		}
	}
	@Override
	public void onRefresh() {
		// Runs on the main thread after 1600 ms; it resets to start 0, end 20 before iniview, so
		// the refreshed list asks for rows 0 to 20.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				list.clear();
				start=0;
				end=20;
				iniview();
			}
		},1600);
	}
	@Override
	public void onLoadMore() {
		// Example: after the first page (start 0, end 10) this asks with start 10, end 20; the
		// next asks with start 30. A "-5" reply makes loadMoreHandler subtract end, taking start
		// from 30 back to 10.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Each load-more starts after the rows asked for so far (start+end), then asks for 20.
				start=start+end;
				end=20;
				new Thread(new FindToGet(loadMoreHandler, Mydata.httpurl+"Question/allquestions/seetype/"+seetype+"/start/"+start+"/end/"+end)).start();
			}
		},1600);
	}
	@Override
	protected void onPause() {
		 // Each analytics and push SDK's pause is paired with its resume call in onResume.
		 JPushInterface.onPause(this);
		 StatService.onPause(this);
		 MobclickAgent.onPageEnd(mPageName);
		 MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		System.out.println("大家问关闭了");
		// Resetting here makes the next launch open on tab 0 unless another screen sets it first.
		Mydata.tiaodajia=0;
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		 JPushInterface.onResume(this);
		 StatService.onResume(this);
		 MobclickAgent.onPageStart(mPageName);
		 MobclickAgent.onResume(this);
		 // The reply to this request goes to usageHandler, which ignores it.
		 new Thread(new FindToGet(usageHandler, Mydata.httpurl+"Use/usecon/mid/"+Mydata.loginid+"/gid/4/isout/0")).start();
		super.onResume();
	}
	   /**退出程序*/
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  
  		// Every back press goes to ExitApp; the method returns false for all keys and never calls
  		// super.onKeyDown.
  		if(keyCode == KeyEvent.KEYCODE_BACK)
		    {
		    ExitApp();    //退出程序
		    }
		        return false;
		}
  	private long exitTime = 0;
		 /**退出程序流程***/
		 public void ExitApp()
		  {
		    // Example: with exitTime 0 a press at 5000 ms shows the toast and stores 5000; a press
		    // at 6500 ms is 1500 ms later, within 2000, so every activity registered in
		    // ExitAQuitApplication is finished.
		    if((System.currentTimeMillis()-exitTime) > 2000)
		        {
		    	 Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();        
		    	 exitTime = System.currentTimeMillis();   
		        }
		            
		    else     
		        {
				ExitAQuitApplication.finishAll();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		        }
		  }
}
