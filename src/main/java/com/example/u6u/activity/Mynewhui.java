/*
 * Shows a pull-to-refresh list of entries for the signed-in user, fetched page by page from one of
 * two server paths chosen by the types extra. iniview starts a FindToGet thread whose reply goes
 * to handler, which replaces the list and builds a fresh adapter. onLoadMore raises start by 10
 * and sends the next page to moreHandler, which appends to the same list and notifies the adapter.
 * The list, start and types fields are shared by both handlers and by the item click, which passes
 * the tapped entry's fields on to SoResultOne.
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

public class Mynewhui extends Activity implements IXListViewListener{
    private XListView newhuis;
    private LinearLayout back;
    private Dialog dialog,errDialog;
    private Handler mHandler;
    /**
     * Paging offset appended to the request path; it is reset to 0 on resume and refresh and
     * raised by 10 for each load-more.
     */
    private int start=0;
    private DajiaWendapter adapter;
    /**
     * Backing rows for adapter; the item click indexes into it, so it must match what the list
     * view shows.
     */
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
    private final String mPageName = "newhui";
    /**
     * 0 selects the Mycenter/mynewhui path and any other value selects Guwen/findguzhui; it is
     * read from the launching intent's extras.
     */
    private int types=0;
    private Handler handler=new Handler(){
	public void handleMessage(Message msg) {
	    String res=msg.obj.toString();
	    if(msg.what==1){
			dialog.dismiss();
			if(errDialog.isShowing()){
			    errDialog.dismiss();
			}
		    }
	    // "-5" means the request failed; the error dialog is shown once and the list is left as it
	    // was.
	    if(res.equals("-5")){
		if(!errDialog.isShowing()){
		    errDialog.show();
		}
	    }else{
		// The list is emptied before parsing, so a reply without a JSON array leaves it empty and
		// no new adapter is set.
		list.clear();
		// Parsing starts at the first '[' and runs to the end, skipping any prefix; for example, a
		// reply of ok[{...}] parses as [{...}].
		int ii = res.indexOf("[");
		if(ii>-1){
		    String newmsg=res.substring(ii, res.length());
		    JSONArray ja;
		    try {
			ja = new JSONArray(newmsg);
			// Each object must carry all ten keys; a missing key makes get throw, and the catch
			// ends the loop while keeping the rows already added.
			for(int i=0;i<ja.length();i++){
			    HashMap<String, Object> map=new HashMap<String, Object>();
			    JSONObject jos=ja.getJSONObject(i);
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
		// A new adapter is built for each first page. Load-more is switched on only when at least
		// 10 rows came back, so a page of 7 rows leaves it off.
		if (list.size() > 0) {
			adapter = new DajiaWendapter(Mynewhui.this, Mynewhui.this);
			adapter.setdata(list);
			newhuis.setAdapter(adapter);
			if(list.size()>=10){
			    newhuis.setPullLoadEnable(true);
			}
		}
		// Ends the pull animations whether or not any rows arrived.
		onload();
	    }
	}
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);   
		getWindow().setFormat(PixelFormat.TRANSLUCENT); 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newhui);
		mHandler = new Handler();
		dialog=new Mydialog1(Mynewhui.this, R.style.MyDialog,"加载中");
		// Subtracts the count in MyCenter.newhuinums from Mydata.myxiaoxi, then sends what code 1
		// to GeIndex.upxiaoxinum. An empty string skips the subtraction, and a non-numeric one
		// makes parseInt throw.
		if(!MyCenter.newhuinums.equals("")){
		    Mydata.myxiaoxi-=Integer.parseInt(MyCenter.newhuinums.trim());
		}
		Message message=Message.obtain();
		message.what=1;
		GeIndex.upxiaoxinum.sendMessage(message);
		newhuis=(XListView)findViewById(R.id.newhuis);
		// Load-more stays off until a first page of at least 10 rows arrives.
		newhuis.setPullLoadEnable(false);
		newhuis.setPullRefreshEnable(true);
		newhuis.setXListViewListener(this);
		errDialog = new Intererrdialog(Mynewhui.this, R.style.MyDialog1, "");
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				}
		});
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// With extras present, the first page is fetched here behind the busy dialog; onResume
		// then calls iniview as well, so a second request for offset 0 follows.
		if(bundle!=null){
		    types = bundle.getInt("types");
		    list.clear();
		    iniview();
		    dialog.show();
		}
		newhuis.setOnItemClickListener(new OnItemClickListener(){
		    public void onItemClick(AdapterView<?> parent,
			    View view, int position, long id) {
		        // position counts the list header, hence the offset of one
		        Intent intent=new Intent(Mynewhui.this, SoResultOne.class);
		        Bundle bundle=new Bundle();
		        bundle.putString("qid", list.get(position - 1).get("qid").toString());
		        bundle.putString("mid", list.get(position - 1).get("mid").toString());
			bundle.putString("myniname", list.get(position - 1).get("name").toString());
			bundle.putString("myface", list.get(position - 1).get("face").toString());
			bundle.putString("mycontent", list.get(position - 1).get("content").toString());
			bundle.putString("ask_time", list.get(position - 1).get("ask_time").toString());
			bundle.putString("anneximg", list.get(position - 1).get("anneximg").toString());
			bundle.putString("start_time", list.get(position - 1).get("start_time").toString());
			bundle.putString("ask_type", list.get(position - 1).get("ask_type").toString());
			bundle.putString("vlong", list.get(position - 1).get("vlong").toString());
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		    }
		});
		ExitAQuitApplication.add(this);
		}
	/**
	 * Stops both the refresh and load-more animations and sets the refresh label text.
	 */
	private void onload(){
		newhuis.stopRefresh();
		newhuis.stopLoadMore();
		newhuis.setRefreshTime("刚刚");
	}
    private void iniview(){
		list.clear();
		// Load-more is switched off before every first-page request, and handler switches it back
		// on only for a full page.
		newhuis.setPullLoadEnable(false);
		if(types==0){
		   new Thread(new FindToGet(handler,Mydata.httpurl+"Mycenter/mynewhui/mid/"+Mydata.loginid+"/start/"+start)).start();
		}else{
		    new Thread(new FindToGet(handler,Mydata.httpurl+"Guwen/findguzhui/id/"+Mydata.loginid+"/start/"+start)).start();
		}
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
        // Returning to the screen restarts from offset 0, so the list shows the first page again.
        start=0;
        iniview();
    	super.onResume();
    }
    public void onRefresh() {
	    // The reload runs 1600 ms after the pull, on the main thread through mHandler, and resets
	    // start to 0 before calling iniview.
	    mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
			    list.clear();
			    start=0;
			    iniview();
			}
		}, 1600);
    }
	public void onLoadMore() {
	    mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The offset moves by one page, for example 0, 10, 20, in the list types chose.
				start+=10;
				new Thread(new FindToGet(moreHandler,Mydata.httpurl+(types==0?"Mycenter/mynewhui/mid/":"Guwen/findguzhui/id/")+Mydata.loginid+"/start/"+start)).start();
				}
	
			}, 1600);
    }
    /**
     * Handles load-more replies by appending rows to list and refreshing the existing adapter.
     * Unlike handler it never clears the list or touches the dialogs, and a "-5" reply skips both
     * parsing and onload.
     */
    private Handler moreHandler=new Handler(){
	public void handleMessage(Message msg) {
	    String res=msg.obj.toString();
	    if(!res.equals("-5")){
		int ii = res.indexOf("[");
		if(ii>-1){
		    String newmsg=res.substring(ii, res.length());
		    JSONArray ja;
		    try {
			ja = new JSONArray(newmsg);
			for(int i=0;i<ja.length();i++){
			    HashMap<String, Object> map=new HashMap<String, Object>();
			    JSONObject jos=ja.getJSONObject(i);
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
			adapter.notifyDataSetChanged();
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
		}
		onload();
	    }
	}
    };
}
