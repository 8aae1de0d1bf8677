/*
 * Shows a list of items related to one record, fetched from the server's "Pro/finddepros" endpoint
 * on a background thread through HttpToPost. First-page replies go to handler, which rebuilds the
 * shared list and adapter; load-more replies go to moreHandler, which appends to that same list.
 * The fields types, start and list are shared by the tab grid, the pull-to-refresh and load-more
 * callbacks and both handlers. Tapping a row opens ProMsg with that row's fields. onPause and
 * onResume forward lifecycle events to the push and analytics libraries.
 */
package com.example.u6u.activity;

import android.annotation.SuppressLint;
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.adapter.ProliAdapter;
import com.example.u6u.adapter.TitleAdapter;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.HttpToPost;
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

/**
 * Lists items related to the record in "mid". A "types" of "0" shows three tabs (hotel, ticket,
 * restaurant). Any other value shows a single tab for that kind. The first page goes through
 * handler, and later pages go through moreHandler.
 */
public class Xiangguanpro extends Activity implements IXListViewListener{
	private GridView protype;
	private XListView proli;
	private TextView xgpro,nopro;
	private ProliAdapter adapter1;
	private List<HashMap<String, Object>> list =new ArrayList<HashMap<String,Object>>();
	/**
	 * types is the kind currently shown. ty is the kind actually sent by iniview, and it keeps its
	 * default "2" while types is still "0". mid and bname come from the launching intent.
	 */
	private String types="0",mid="0",ty="2",bname;
	/**
	 * start is the paging offset sent to the server. tt is sent as a flag: it is 0 only when the
	 * intent supplied a kind other than "0" and a mid other than "0", and 1 otherwise.
	 */
	private int start=0,tt=1;
	/**
	 * Runs on the main thread with the first-page reply. The reply replaces the list and installs
	 * a new adapter.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg){
			String res=msg.obj.toString().trim();
			// A what of 1 closes the loading dialog that was shown before the request.
			if(msg.what==1)
				dialog.dismiss();
			// A reply of exactly "-5" leaves the list and adapter as they were, and only onload
			// runs.
			if(!res.equals("-5")){
				// The response may carry text before the JSON. Parsing starts at the first "[" as
				// an array, else at the first "{" as a single object. Otherwise the empty view is
				// shown. Either way the reply replaces what the list held.
				list.clear();
				int ii=res.indexOf("[");
				if(ii>-1){
					String newmsg=res.substring(ii, res.length());
					try {
						JSONArray ja=new JSONArray(newmsg);
						for(int i=0;i<ja.length();i++){
							System.out.println("------"+i+"-------");
							HashMap<String, Object> map= new HashMap<String, Object>();
							JSONObject jos=ja.getJSONObject(i);
							map.put("id", jos.get("id"));
							map.put("pname", jos.get("names"));
							map.put("address", jos.get("address"));
							map.put("litpic", jos.get("litpic"));
							map.put("juli", "null");
							map.put("lat", jos.get("lat"));
							map.put("lng", jos.get("lng"));
							map.put("shownum", jos.get("shownum"));
							map.put("description", jos.get("description"));
							map.put("score", jos.get("score"));
							map.put("content", jos.get("content"));
							// Phone and payment-day fields depend on the kind. Kind "5" gets
							// telephone 0 and limitpayday "0", kind "1" gets limitpayday 3, and
							// any other kind copies both from the JSON.
							if(!types.equals("5")){
								map.put("telephone", jos.get("telephone"));
								if(!types.equals("1"))
									map.put("limitpayday", jos.get("limitpayday"));
								else
									map.put("limitpayday", 3);
							}
							else{
								map.put("telephone", 0);
								map.put("limitpayday", "0");
							}
							// Kinds "2" and "0" take attr from "rank" and also keep sellprice. A
							// price that is JSON null or empty becomes the placeholder "未知".
							if(types.equals("2") || types.equals("0")){
								System.out.println("价格"+jos.get("price").toString().trim());
								map.put("telephone", jos.get("telephone"));
								map.put("attr", jos.get("rank"));
								map.put("sellprice",jos.get("sellprice"));
								if(!jos.get("price").toString().trim().equals("null") && !jos.get("price").toString().trim().equals(""))
									map.put("price", jos.get("price"));
								else 
									map.put("price", "未知");
							}
							else if(types.equals("1")){
								map.put("attr", jos.get("description"));
								// The price gets a suffix, so a price of 50 is stored as "50/人均".
								map.put("price", jos.get("price")+"/人均");
							}
							else 
								if(types.equals("5")){
								map.put("attr", jos.get("description"));
								map.put("price", jos.get("price"));
							}
							list.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(res.indexOf("{")>-1){
					String nn=res.substring(res.indexOf("{"),res.length());
					System.out.println("------产品"+nn);
					HashMap<String, Object> map= new HashMap<String, Object>();
					JSONObject jos;
					try {
						jos = new JSONObject(nn);
						map.put("id", jos.get("id"));
						map.put("pname", jos.get("names"));
						map.put("address", jos.get("address"));
						map.put("litpic", jos.get("litpic"));
						map.put("juli", "null");
						map.put("lat", jos.get("lat"));
						map.put("lng", jos.get("lng"));
						map.put("shownum", jos.get("shownum"));
						map.put("description", jos.get("description"));
						map.put("score", jos.get("score"));
						map.put("content", jos.get("content"));
						if(!types.equals("5")){
							map.put("telephone", jos.get("telephone"));
							if(!types.equals("1"))
								map.put("limitpayday", jos.get("limitpayday"));
							else
								map.put("limitpayday", 3);
						}
						else{
							map.put("telephone", 0);
							map.put("limitpayday", "0");
						}
						if(types.equals("2") || types.equals("0")){
							System.out.println("价格"+jos.get("price").toString().trim());
							map.put("telephone", jos.get("telephone"));
							map.put("attr", jos.get("rank"));
							map.put("sellprice",jos.get("sellprice"));
							if(!jos.get("price").toString().trim().equals("null") && !jos.get("price").toString().trim().equals(""))
								map.put("price", jos.get("price"));
							else 
								map.put("price", "未知");
						}
						else if(types.equals("1")){
							map.put("attr", jos.get("description"));
							map.put("price", jos.get("price")+"/人均");
						}
						else 
							if(types.equals("5")){
							map.put("attr", jos.get("description"));
							map.put("price", jos.get("price"));
						}
						list.add(map);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					proli.setVisibility(View.GONE);
					nopro.setVisibility(View.VISIBLE);
				}
				// Pull-to-load is turned on once ten or more rows arrived. With one to nine rows,
				// the earlier setting stays.
				if(list.size()>0){
					proli.setVisibility(View.VISIBLE);
					nopro.setVisibility(View.GONE);
					if(list.size()>=10)
					proli.setPullLoadEnable(true);
				}else{
					proli.setPullLoadEnable(false);
					proli.setVisibility(View.GONE);
					nopro.setVisibility(View.VISIBLE);
				}
				// Image URLs for kind "1" are resolved against headurl plus a slash, and all other
				// kinds use prourl.
				String imgurls;
				if(types.equals("1"))
					imgurls=Mydata.headurl+"/";
				else
					imgurls=Mydata.prourl;
					// A fresh adapter wraps the shared list. moreHandler later appends to this
					// same list and notifies this adapter.
					adapter1=new ProliAdapter(Xiangguanpro.this, Xiangguanpro.this, imgurls);
					adapter1.setdata(list);
					proli.setAdapter(adapter1);
			}
			// Runs on every reply, including "-5", so the refresh and load-more indicators always
			// stop.
			onload();
		}
	};
	/**
	 * Appends a later page to the list without clearing it. Only array replies add rows; a single
	 * object or other text adds nothing. Unlike the first page, a missing price falls back to "0".
	 */
	private Handler moreHandler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg){
			String res=msg.obj.toString();
			if(msg.what==1)
				dialog.dismiss();
			if(!res.equals("-5")){
				int ii=res.indexOf("[");
				if(ii>-1){
					String newmsg=res.substring(ii, res.length());
					try {
						JSONArray ja=new JSONArray(newmsg);
						for(int i=0;i<ja.length();i++){
							HashMap<String, Object> map= new HashMap<String, Object>();
							JSONObject jos=ja.getJSONObject(i);
							map.put("id", jos.get("id"));
							map.put("pname", jos.get("names"));
							map.put("address", jos.get("address"));
							map.put("litpic", jos.get("litpic"));
							map.put("juli", "null");
							map.put("lat", jos.get("lat"));
							map.put("lng", jos.get("lng"));
							map.put("shownum", jos.get("shownum"));
							map.put("description", jos.get("description"));
							map.put("score", jos.get("score"));
							map.put("content", jos.get("content"));
							if(!types.equals("5")){
								map.put("telephone", jos.get("telephone"));
								if(!types.equals("1"))
									map.put("limitpayday", jos.get("limitpayday"));
								else
									map.put("limitpayday", 3);
							}
							else{
								map.put("telephone", 0);
								map.put("limitpayday", "0");
							}
							if(types.equals("2") || types.equals("0")){
								map.put("telephone", jos.get("telephone"));
								map.put("attr", jos.get("rank"));
								map.put("sellprice",jos.get("sellprice"));
								if(!jos.get("price").toString().trim().equals("null") && !jos.get("price").toString().trim().equals(""))
									map.put("price", jos.get("price"));
								else 
									map.put("price", "0");
							}
							else if(types.equals("1")){
								map.put("attr", jos.get("description"));
								map.put("price", jos.get("price")+"/人均");
							}
							else 
								if(types.equals("5")){
								map.put("attr", jos.get("description"));
								map.put("price", jos.get("price"));
							}
							list.add(map);
						}
						// Relies on adapter1 having been set by a first-page reply, because the
						// list view only shows changes through that adapter.
						adapter1.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			onload();
		}
	};
	private Dialog dialog;
	private LinearLayout back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These window settings come before setContentView, since a window feature cannot be
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiangguanpro);
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		if(bundle!=null){
			types=bundle.getString("types");
			mid=bundle.getString("mid");
			bname=bundle.getString("bname");
			// Example: types "2" with mid "7" gives tt 0, while types "0" or mid "0" gives tt 1.
			if(!types.trim().equals("0") && !mid.equals("0"))
				tt=0;
			else
				tt=1;
		}
		nopro=(TextView)findViewById(R.id.nopro);
		xgpro=(TextView)findViewById(R.id.xgpro);
		protype=(GridView)findViewById(R.id.protype);
		TitleAdapter adapter=new TitleAdapter(this);
		List<HashMap<String, Object>> titlelist=new ArrayList<HashMap<String,Object>>();
		// The three tabs are in a fixed order that the tap listener maps by position: 0 to kind
		// "2", 1 to "5" and 2 to "1".
		if(types.equals("0")){
			xgpro.setText("相关信息");
			for(int i=0;i<3;i++){
				HashMap<String, Object> map=new HashMap<String, Object>();
				if(i==0)
					map.put("name", "酒店");
				else if(i==1)
					map.put("name", "门票");
				else if(i==2)
					map.put("name", "餐厅");
				titlelist.add(map);
			}
		}else{
			HashMap<String, Object> map=new HashMap<String, Object>();
			if(types.equals("1")){
				map.put("name", "餐厅");
				xgpro.setText("相关餐厅");
			}
			else if(types.equals("2")){
				map.put("name", "酒店");
				xgpro.setText("相关酒店");
			}
			else if(types.equals("5")){
				map.put("name", "门票");
				xgpro.setText("相关门票");
			}
			titlelist.add(map);
		}
		// One column per tab, so the tabs share the row width evenly.
		protype.setNumColumns(titlelist.size());
		adapter.setdata(titlelist);
		protype.setAdapter(adapter);
		final LinearLayout xians=(LinearLayout)findViewById(R.id.xians);
		protype.setOnItemClickListener(new OnItemClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				LayoutParams lp = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);				
				// Shifts the indicator under the tapped tab. A cell 120 pixels wide at position 2
				// gets a left margin of 240.
				lp.setMargins(arg1.getWidth() * arg2, 0, 0, 0);				
				xians.setLayoutParams(lp);
				TextView titles=(TextView)arg1.findViewById(R.id.titles);
				titles.setTextColor(R.color.bianse);
				// Each tab tap clears the list before reloading from the first page, so the spinner
				// covers the empty gap. With three tabs, types takes the tapped tab's kind.
				start=0;
				// After the first tap, types is a specific kind rather than "0". From then on,
				// iniview sends that kind and onLoadMore takes its non-"0" branch.
				if(arg0.getCount()>1){
					if(arg2==0){
						list.clear();
						types="2";
						iniview();
						dialog.show();
					}else if(arg2==1){
						list.clear();
						types="5";
						iniview();
						dialog.show();
					}else if(arg2==2){
						list.clear();
						types="1";
						iniview();
						dialog.show();
					}
				}else{
					list.clear();
					iniview();
					dialog.show();
				}
				
			}
		});
		// The dialog exists before any tap can reach the listener, and before the first iniview
		// call below shows it.
		dialog=new Mydialog1(this, R.style.MyDialog,"正在加载..");
		proli=(XListView)findViewById(R.id.proli);
		proli.setPullLoadEnable(false);
		proli.setPullRefreshEnable(true);
		proli.setXListViewListener(this);
		back=(LinearLayout)findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		proli.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent=new Intent(Xiangguanpro.this,ProMsg.class);
				Bundle bundle=new Bundle();
				// The list position is shifted by one, so position 1 reads row 0 of list.
				bundle.putString("id", list.get(arg2-1).get("id").toString());
				bundle.putString("names", list.get(arg2-1).get("pname").toString());
				bundle.putString("address", list.get(arg2-1).get("address").toString());
				bundle.putString("litpic", list.get(arg2-1).get("litpic").toString());
				bundle.putString("lat", list.get(arg2-1).get("lat").toString());
				bundle.putString("lng", list.get(arg2-1).get("lng").toString());
				bundle.putString("telephone", list.get(arg2-1).get("telephone").toString());
				bundle.putString("limitpayday", list.get(arg2-1).get("limitpayday").toString().trim());
				bundle.putString("description", list.get(arg2-1).get("description").toString().trim());
				bundle.putString("attr", list.get(arg2-1).get("attr").toString().trim());
				bundle.putString("score", list.get(arg2-1).get("score").toString().trim());
				bundle.putString("pcontents", list.get(arg2-1).get("content").toString().trim());
				// Kind "1" becomes typeid 3 and kind "2" (or "0", whose first tab lists hotels)
				// becomes typeid 1. Everything else, including "5", becomes typeid 2.
				if(types.equals("1"))
					bundle.putInt("typeid", 3);
				else if(types.equals("2")||types.equals("0"))
					bundle.putInt("typeid",1);
				else
					bundle.putInt("typeid",2);
					
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);	
			}
		});
		iniview();
		dialog.show();
	}
	/**
	 * Builds the first-page request from start, tt, bname, mid and ty. The thread replies to
	 * handler with what 1. ty follows types unless types is "0".
	 */
	private void iniview() {
		HashMap<String, Object> map=new HashMap<String, Object>();
		if(!types.equals("0"))
			ty=types;
		map.put("start", start);
		map.put("tt", tt);
		map.put("names", bname);
		map.put("id", mid);
		map.put("types", ty);
		new Thread(new HttpToPost(handler,1,Mydata.httpurl+"Pro/finddepros", map)).start();
		
	}
	private void onload() {
		// Stops whichever indicator is running, refresh or load-more, and stamps the refresh time
		// label.
		proli.stopRefresh();
		proli.stopLoadMore();
		proli.setRefreshTime("刚刚");
	}
	/**
	 * Page name given to MobclickAgent, so the page-start and page-end calls pair up for this
	 * screen.
	 */
	private final String mPageName="xiangguan";
	@Override
	protected void onPause() {
		// The libraries are notified before super.onPause, mirroring onResume, where they are also
		// called before super.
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
	@Override
	public void onRefresh() {
		// Refresh goes back to offset 0 through handler, so the reply replaces the list rather
		// than appending.
		start=0;
		iniview();
	}

	@Override
	public void onLoadMore() {
		// Each load-more moves the offset by 20: 20 on the first, then 40, then 60. A failed or
		// "-5" reply does not roll it back.
		start=start+20;
		HashMap<String, Object> map=new HashMap<String, Object>();
		// While types is still "0", load-more asks for kind "2" with tt 1. Otherwise it sends the
		// current kind with tt 0, whatever tt was set at creation.
		if(types.equals("0")){
			map.put("start", start);
			map.put("tt", 1);
			map.put("names", bname);
			map.put("id", mid);
			map.put("types", "2");
		}else{
			map.put("start", start);
			map.put("tt", 0);
			map.put("names", bname);
			map.put("id", mid);
			map.put("types", types);
		}
		// Goes to moreHandler, so the rows are appended to the list, not put in its place.
		new Thread(new HttpToPost(moreHandler,1,Mydata.httpurl+"Pro/finddepros", map)).start();
	}
}
