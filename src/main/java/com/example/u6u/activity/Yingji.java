/*
 * Shows a screen of eight emergency categories split across two grids. The first four go in the
 * main grid and the rest in a secondary grid. The grids start with local labels, then a background
 * request through FindToGet posts the server's reply to the handler, which replaces both lists
 * with JSON entries and refreshes both adapters. Tapping a grid item picks a target activity by
 * the item's name and passes its name and id. Two other controls open ChooseMudiActivity with
 * different tiaotype values. Pressing back twice within two seconds closes every activity
 * registered with ExitAQuitApplication.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.adapter.QitaYingjiAdapter;
import com.example.u6u.adapter.ZhuyingjiAdapter;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.FindToGet;
import com.example.u6u.util.PanInternet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Yingji extends Activity  {
	/**
	 * Backing list for the main grid, handed to its adapter through setdata and rewritten in place
	 * by the handler, so the adapter must see the same list object.
	 */
	private List<HashMap<String ,Object>> list=new ArrayList<HashMap<String,Object>>(); 
	/**
	 * Backing list for the secondary grid; holds every entry after the fourth.
	 */
	private List<HashMap<String ,Object>> qitaList=new ArrayList<HashMap<String,Object>>(); 
	private ZhuyingjiAdapter adapter;
	private QitaYingjiAdapter qitaAdapter;
	private GridView zhuyaoyingji,qitayingji;
	private Button jinghua;
	private FrameLayout tomudidi;
	private PanInternet internet;
	/**
	 * The seeding loop reads indexes 0 to 7, so this array must hold at least eight labels.
	 */
	private String[] labels = {"医院", "修理厂", "停车", "加油站", "堵车", "迷路","厕所", "公安局" } ;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFormat(PixelFormat.TRANSPARENT);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.yingji);
		zhuyaoyingji=(GridView)findViewById(R.id.zhuyaoyingji);
		qitayingji=(GridView)findViewById(R.id.qitayingji);
		internet = new PanInternet(this);
		// Seeds placeholder entries so the grids are filled before the server replies: id and tui
		// are i+1 and imgs is empty. For example, i=5 puts the sixth label with id 6 at index 1 of
		// qitaList.
		for(int i=0;i<8;i++){
	         HashMap<String,Object> map = new HashMap<String,Object>(); 
	         map.put("mname", labels[i]);
	         map.put("imgs", "");
	         map.put("id", i+1);
	         map.put("tui", i+1);
	         map.put("title", labels[i]);
	         if(i<4){
	        	 list.add(map);
	         }else{
	        	 qitaList.add(map);
	         }
	    }
		adapter=new ZhuyingjiAdapter(this,this);
		adapter.setdata(list);
		zhuyaoyingji.setAdapter(adapter);
		qitaAdapter=new QitaYingjiAdapter(this,this);
		qitaAdapter.setdata(qitaList);
		qitayingji.setAdapter(qitaAdapter);
		zhuyaoyingji.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Items only open when internet.lw() returns true; otherwise a toast is shown and
				// nothing starts.
				if(internet.lw()){
					// The position indexes directly into list, so the grid and list must stay the
					// same size; the size check skips taps while the list is empty.
					if(list.size()>0){
						String	name=list.get(position).get("mname").toString().trim();
						Intent	chooseintent=null;
						Bundle bundle = new Bundle();
						bundle.putString("names",name);
						bundle.putString("id",list.get(position).get("id").toString().trim());
						// Dispatch is by the displayed name, so names from the server must match
						// these labels exactly. Most categories go to YingjiResActivity with just
						// names and id.
						if(name.equals("医院")){
							chooseintent = new Intent(Yingji.this,YingjiResActivity.class);
							chooseintent.putExtras(bundle);
						}else if(name.equals("修理厂")){
							chooseintent = new Intent(Yingji.this,YingjiResActivity.class);
							chooseintent.putExtras(bundle);
						}else if(name.equals("加油站")){
							chooseintent = new Intent(Yingji.this,YingjiResActivity.class);
							chooseintent.putExtras(bundle);
						}else if(name.indexOf("堵车")>-1){
							chooseintent = new Intent(Yingji.this,Shikuang.class);
							bundle.putString("pid", "0");
							bundle.putInt("gotype", 1);
							String weizhi=Mydata.myadd;
							if(weizhi.indexOf("省")>-1){
								weizhi=weizhi.substring(weizhi.indexOf("省")+1, weizhi.length());
							}
							if(weizhi.length()>15){
								weizhi=weizhi.substring(0, 15)+"..";
							}
							bundle.putString("mname", weizhi);
							bundle.putString("lat", Mydata.mylat);
							bundle.putString("lng", Mydata.mylng);
							chooseintent.putExtras(bundle);
						}else if(name.equals("停车")){
							chooseintent = new Intent(Yingji.this,YingjiResActivity.class);
							chooseintent.putExtras(bundle);
						}else if(name.equals("迷路")){
							// Milu is started without the bundle, so it receives no extras.
							chooseintent = new Intent(Yingji.this,Milu.class);
						}else if(name.equals("厕所")){
							chooseintent = new Intent(Yingji.this,YingjiResActivity.class);
							chooseintent.putExtras(bundle);
						}else if(name.equals("公安局")){
							chooseintent = new Intent(Yingji.this,YingjiResActivity.class);
							chooseintent.putExtras(bundle);
						}
						// A name matching no branch leaves the intent null, so nothing starts, but
						// the transition below is still applied.
						if(chooseintent!=null){
							startActivity(chooseintent);	
						}
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);	
					}
				}
				else {
					Toast toast = Toast.makeText(getApplicationContext(), "网络不稳定，未获取到您的地址信息", 5);
					toast.show();
				}
			}
			
		});
		// Same dispatch as the main grid, but positions index into qitaList.
		qitayingji.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(internet.lw()){
					if(qitaList.size()>0){
						String	name=qitaList.get(position).get("mname").toString().trim();
						Intent	chooseintent=null;
						Bundle bundle = new Bundle();
						bundle.putString("names",name);
						bundle.putString("id",qitaList.get(position).get("id").toString().trim());
						if(name.equals("医院")){
							chooseintent = new Intent(Yingji.this,YingjiResActivity.class);
							chooseintent.putExtras(bundle);
						}else if(name.equals("修理厂")){
							chooseintent = new Intent(Yingji.this,YingjiResActivity.class);
							chooseintent.putExtras(bundle);
						}else if(name.equals("加油站")){
							chooseintent = new Intent(Yingji.this,YingjiResActivity.class);
							chooseintent.putExtras(bundle);
						}else if(name.indexOf("堵车")>-1){
							chooseintent = new Intent(Yingji.this,Shikuang.class);
							bundle.putString("pid", "0");
							bundle.putInt("gotype", 1);
							String weizhi=Mydata.myadd;
							if(weizhi.indexOf("省")>-1){
								weizhi=weizhi.substring(weizhi.indexOf("省")+1, weizhi.length());
							}
							if(weizhi.length()>15){
								weizhi=weizhi.substring(0, 15)+"..";
							}
							bundle.putString("mname", weizhi);
							bundle.putString("lat", Mydata.mylat);
							bundle.putString("lng", Mydata.mylng);
							chooseintent.putExtras(bundle);
						}else if(name.equals("停车")){
							chooseintent = new Intent(Yingji.this,YingjiResActivity.class);
							chooseintent.putExtras(bundle);
						}else if(name.equals("迷路")){
							chooseintent = new Intent(Yingji.this,Milu.class);
						}else if(name.equals("厕所")){
							chooseintent = new Intent(Yingji.this,YingjiResActivity.class);
							chooseintent.putExtras(bundle);
						}else if(name.equals("公安局")){
							chooseintent = new Intent(Yingji.this,YingjiResActivity.class);
							chooseintent.putExtras(bundle);
						}
						if(chooseintent!=null){
							startActivity(chooseintent);	
						}
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);	
					}
				}
				else {
					Toast toast = Toast.makeText(getApplicationContext(), "网络不稳定，未获取到您的地址信息", 5);
					toast.show();
				}
			}
			
		});
		tomudidi=(FrameLayout)findViewById(R.id.tomudidi);
		// Opens destination selection with empty place fields and tiaotype 1.
		tomudidi.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
					Intent	mudidiintent=new Intent(Yingji.this,ChooseMudiActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("pid","0");
					bundle.putString("mname", "");
					bundle.putString("lat", "");
					bundle.putString("lng", "");
					bundle.putInt("tiaotype", 1);
					mudidiintent.putExtras(bundle);
					startActivity(mudidiintent);	
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);	
				
			}
			
		});
		jinghua=(Button)findViewById(R.id.jinghua);
		jinghua.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
					Intent	mudidiintent=new Intent(Yingji.this,ChooseMudiActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("pid","0");
					bundle.putString("mname", "");
					bundle.putString("lat", "");
					bundle.putString("lng", "");
					// Same as the frame above except tiaotype 5.
					bundle.putInt("tiaotype", 5);
					mudidiintent.putExtras(bundle);
					startActivity(mudidiintent);	
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);	
				
			}
			
		});
		
		// Registers this activity so ExitApp can close it along with the others.
		ExitAQuitApplication.add(this);
		// 初始化界面
		iniview();
    }
	/** 页面统计用的名字*/
	private final String mPageName = "yingji";
	 /** 初始化界面内容，在后台采用线程管理去获取请求内容*/
    private void iniview(){
    	// The request runs off the main thread. FindToGet receives the handler and URL and
    	// delivers its reply as a Message. This also runs from onResume, so a first launch fires
    	// two requests.
    	new Thread(new FindToGet(handler,Mydata.httpurl+"Yingji/findying")).start();	
    }
    /**
     * 处理信息
     */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String	newmsg,oldmsg=	msg.obj.toString();
			// A reply equal to "-5" is ignored, leaving the current lists shown.
			if(!oldmsg.equals("-5")){
				// Any text before the first '[' is dropped. For example, "ok[{...}]" is parsed as
				// "[{...}]". A reply with no '[' changes nothing.
				int ii=oldmsg.indexOf("[");
				if(ii>-1){
					newmsg=oldmsg.substring(ii, oldmsg.length());
					try {
						JSONArray jsonObjs = new JSONArray(newmsg);
						// Clearing happens inside the try. If a JSONException occurs, such as a
						// missing key in entry 2, the lists keep only the entries added before it,
						// and the adapters are not notified.
						list.clear();
						qitaList.clear();
						for(int i = 0; i < jsonObjs.length();i++){
					           HashMap<String,Object> map = new HashMap<String,Object>(); 
					           JSONObject jos=jsonObjs.getJSONObject(i);
					           map.put("id",jos.get("id"));
					           map.put("mname",jos.get("mname"));
					           // The server's zname becomes the title, while the seeded entries
					           // use the label itself.
					           map.put("title",jos.get("zname"));
					           map.put("imgs", jos.get("imgs"));
					           map.put("tui", jos.get("tui"));
					           // Keeps the same split as the seeding: indexes 0 to 3 go to the
					           // main grid and the rest to the secondary grid, however many the
					           // server sends.
					           if(i<4){
					        	   list.add(map);
					           }else{
					        	   qitaList.add(map);
					           }
					     }
						 adapter.notifyDataSetChanged();
						qitaAdapter.notifyDataSetChanged();	
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		};
	};
    /** 生命周期 暂停*/
    @Override
	protected void onPause() {
		// Reports the pause to the push service and both analytics services before the superclass
		// call.
		JPushInterface.onPause(this);
		StatService.onPause(this);
		/** 页面统计*/
		MobclickAgent.onPageEnd(mPageName); 
		/** 页面统计*/
        MobclickAgent.onPause(this);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		super.onPause();
	}
    /** 生命周期 开始 回到界面*/
    @Override
	protected void onResume() {
    	// Reports the resume to push and analytics, then reloads the categories on every return to
    	// the screen.
    	JPushInterface.onResume(this);
		StatService.onResume(this);
		/** 页面统计*/
		MobclickAgent.onPageStart(mPageName);
        /** 页面统计*/
        MobclickAgent.onResume(this);
        iniview();
		super.onResume();
	}
    /**
     * Time of the last back press that showed the exit hint; 0 means the first press always shows
     * the hint.
     */
    private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, including back, after handling the double-press logic.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitApp();
		}
		return false;
	}
	public void ExitApp() {
		// For example, a press at time t shows the hint and records t. Another press at t+1500 ms
		// calls finishAll, while one at t+2500 ms shows the hint again and resets the time.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(Yingji.this, "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			exitTime = System.currentTimeMillis();
		} else {
			ExitAQuitApplication.finishAll();
		}
	}

	
}
