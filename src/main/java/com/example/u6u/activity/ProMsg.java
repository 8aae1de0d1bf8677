/*
 * Shows one venue's detail screen from intent extras, which it copies into public static fields,
 * and for lodging or ticket types fetches that venue's room or ticket list on a background thread.
 * FindToGet posts the reply to handler, which parses the JSON array into list according to protype
 * and binds it to the fangxing list view. Tapping a row stores fangid and fangname and opens
 * SampleTimesSquareActivity when Mydata.loginid is not "0"; otherwise it shows the login dialog.
 * totalHandler keeps a running price in pri and roompri and shows it in zongpri. The shared
 * Mydata.myding cart is cleared both in onCreate and in onDestroy.
 */
package com.example.u6u.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.adapter.PingTagAdapter;
import com.example.u6u.adapter.YudingAdapter;
import com.example.u6u.cache.ImageLoader;
import com.example.u6u.data.Mydata;
import com.example.u6u.time.SampleTimesSquareActivity;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.FindToGet;
import com.example.u6u.util.ListViewUtil;
import com.example.u6u.util.Mydialog1;
import com.example.u6u.util.ToLogin;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProMsg extends Activity{
	
	private Dialog dialog,dialog1;
	
	private YudingAdapter adapter;
	
	private TextView xiangqing,pname,addre,ptitle,pingnum,canbewrite,ranks,scos,tell;
	
	
	private ImageView pimg;
	
	private PingTagAdapter tagadapter;
	
	
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * Static, so it is shared by every instance; onCreate empties it each time the screen is
	 * built.
	 */
	public static List<HashMap<String, Object>> dings = new ArrayList<HashMap<String, Object>>();
	
	   public PopupWindow mPopupWindow =null;
	   
	/**
	 * Static, so values set by one instance stay visible after it is gone; fangid and fangname are
	 * only set by list item taps.
	 */
	public static  String id,pnames,address,litpic,fangid,fangname,telephone,description,pcontents;
	
	private LinearLayout back,daohang,fangli;
	
	private ImageView boda;
	
	public static int screen_w = 0;
	
	public static int screen_h = 0;
	
	private ListView fangxing;
	
	public static String proimgurl = "";
	
	public static String limitpayday = "0";
	
	public static String lat = "0";
	
	public static String lng = "0";
	
	public static String score = "0";
	
	private String attr;
	
	public static String protype = "2"; //默认是客栈=2,门票=5,餐厅=1
	
	
	public  Double pri = 0.0;
	
	public Double roompri = 0.0;
	
	private LinearLayout ping;
	
	private int types = 1;
	
	private ImageLoader mImageLoader; 
	
	/**
	 * Receives FindToGet replies for the room or ticket request: what 1 dismisses the loading
	 * dialog, and a reply of "-5" is ignored.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			String res =msg.obj.toString();
			  if(msg.what==1)
			   {
				   dialog.dismiss();
			   }
		  if(!res.equals("-5"))
			  {
			       // Text before the first '[' is dropped, so a reply like ok[{...}] parses as
			       // [{...}]; a reply with no '[' leaves the list as it was.
			       int ii = res.indexOf("[");
			       if(ii>-1)
			       {
				 String newmsg = res.substring(ii, res.length());
				 
				 try {
					JSONArray ja = new JSONArray(newmsg);
					// Emptied before refilling so a second reply replaces the rows instead of
					// appending to them.
					list.clear();
					   for(int i=0;i<ja.length();i++)
					   {
						   HashMap<String, Object> map = new HashMap<String, Object>();
						  JSONObject jos = ja.getJSONObject(i);
						  if(protype.equals("2"))
						  {
						     map.put("id", jos.get("id"));
						     map.put("names",jos.get("roomname"));
						     map.put("price",jos.get("price"));
						     map.put("breakfirst", jos.get("breakfirst"));
						     map.put("computer", jos.get("computer"));	
						     map.put("roomstyle", jos.get("roomstyle"));
						     map.put("piclist", jos.get("piclist"));
						  }else if(protype.equals("5"))
						  {
						     map.put("id", jos.get("id"));
						     map.put("names",jos.get("title"));
						     map.put("price",jos.get("ourprice"));
						     map.put("description", jos.get("description"));
						     map.put("tnum", jos.get("tnum"));	
						     // Ticket rows have no picture list of their own, so each one reuses
						     // the venue's litpic from the intent.
						     map.put("piclist", litpic);
						  }
						     list.add(map);
					   }
					   // A new adapter is built for every reply, and the list view's height is
					   // then recomputed from its children.
					   adapter = new YudingAdapter(ProMsg.this, ProMsg.this);
					   adapter.setdata(list);
					   fangxing.setAdapter(adapter);
					    ListViewUtil.setListViewHeightBasedOnChildren(fangxing,1);//修改listview的高度
					  
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			       }
			  }
			  
		}
	};
	
	private TextView zongpri;
	
	private boolean mBusy = false; 
	
	private Dialog tologindialog; 
	
	String pnum = "0";
	
	String fen = "0";
	
	private Handler usageHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			
				
		}
	};
	
	/**
	 * A value of -1 subtracts everything collected in roompri from pri; any other value is added
	 * to both. For example, from 0, posts of 120 then 80 give pri 200 and roompri 200; a later -1
	 * sets pri to 0 while roompri stays 200. parseDouble throws on text that is not a number.
	 */
	private Handler totalHandler = new Handler()
    {
    	
    	@Override
		public void handleMessage(Message m)
        {
    		  
        	Double thepri = Double.parseDouble(m.obj.toString().trim());
        	System.out.println("---thepri:"+thepri+"---");
        	if(thepri == -1)
        	{
        		  pri = pri - roompri;
        	}else
        	   {
        		pri =  pri+thepri;
        		roompri = roompri+thepri;
        		    if(pri<=0)
        		    {
        		    	zongpri.setText("￥0");
        		    }
        	   }
        	
              zongpri.setText("￥"+pri);
        }
    };
    
	
	//友盟国内统计
	private final String mPageName = "promsg";
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promsg);
		
		// Static list, so anything left over from an earlier visit is cleared before this screen
		// fills it.
		dings.clear();
		
		// Built once here; an item tap shows it when no user is logged in, and onResume dismisses
		// it.
		tologindialog = new ToLogin(ProMsg.this, "登陸后才可以下單哦--", R.style.MyDialog,1);
		mImageLoader = new ImageLoader(getApplicationContext());
		
		Mydata.myding.clear();//先清空购物车
		
		dialog = new Mydialog1(ProMsg.this, R.style.MyDialog,"正在加载.");
		dialog1 = new Mydialog1(ProMsg.this, R.style.MyDialog,"正在匹配数据.");
		pingnum = (TextView) findViewById(R.id.pingnum);
		
		canbewrite = (TextView) findViewById(R.id.canbewrite);
		
		zongpri= (TextView) findViewById(R.id.zongpri);
		fangxing = (ListView) findViewById(R.id.fangxing);
		ranks = (TextView) findViewById(R.id.ranks);
		xiangqing = (TextView) findViewById(R.id.xiangqing);
		xiangqing.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProMsg.this, ProContent.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			}
		});
		
		Intent intent = getIntent();
	    Bundle bundle = intent.getExtras();
	    // Without extras, the static fields keep whatever an earlier instance set, and score keeps
	    // its default.
	    if(bundle!=null)
	    {
	    	 id = bundle.getString("id");
	    	 pnames=bundle.getString("names");
	    	 address=bundle.getString("address");
	    	 litpic=bundle.getString("litpic");
	    	 telephone=bundle.getString("telephone");
	    	 types=bundle.getInt("typeid");
	    	 description=bundle.getString("description");
	    	 attr=bundle.getString("attr");
	    	 pcontents = bundle.getString("pcontents");
	    	 ranks.setText(attr);
	    	// typeid 1 maps to protype "2", 2 to "5", and any other value to "1", which hides the
	    	// list and shows the description text in its place.
	    	if(types==1)
	    	{
	    		 protype = "2";
	    		 
	    	}else if(types==2)
	    	{
	    		 protype = "5";
	    		 
	    	}else
	    	{protype = "1";
	    	 fangxing.setVisibility(View.GONE);
	    	 canbewrite.setVisibility(View.VISIBLE);	
	    	 canbewrite.setText("餐厅简介：\r\n\r\n  "+description);
	    	 
	    	}
	    	
	    	 limitpayday = bundle.getString("limitpayday");
	    	 lat = bundle.getString("lat");
	    	 lng = bundle.getString("lng");
	    	 score = bundle.getString("score");
	    	 System.out.println("经纬度----------"+lat+"------------"+lng);
	    }
	    scos = (TextView) findViewById(R.id.scos);
	    // score is expected as average##count: "4.567##12" gives fen "4.5" (cut to one decimal,
	    // not rounded) and pnum "12".
	    String[] sc = score.split("##");
	    pnum = sc[1];
	    if(sc[0].indexOf(".")>-1)
	    {
	        fen = sc[0].substring(0, sc[0].indexOf(".")+2);
	    }else
	    {
	    	 fen = sc[0];
	    }
	    scos.setText(fen);
	    ping = (LinearLayout) findViewById(R.id.ping);
	    // A count of "0" hides the review label instead of showing it.
	    if(!pnum.equals("0"))
	    {
	    	pingnum.setText(pnum+"人评价 >");
	    }else
	    {
	    	pingnum.setVisibility(View.GONE);
	    }
	    
	    // For protype "1" the review row gets no click handler, so it does nothing when tapped.
	    if(!protype.equals("1"))
	    {
	    	ping.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProMsg.this, Pings.class);
	        		Bundle bundle = new Bundle();
	        		bundle.putString("id", id);
	        		bundle.putString("score", fen);
	        		bundle.putString("nums", pnum);
	        		intent.putExtras(bundle);
	        		startActivity(intent);
	        		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
				}
			});
	    }
	    
	    pimg = (ImageView) findViewById(R.id.pimg);
	    
	    String imgurl = Mydata.prourl;
	    
	     // protype "1" images are loaded from Mydata.headurl plus "/"; the other types use
	     // Mydata.prourl.
	     if(protype.equals("1"))
	    {
	    	imgurl = Mydata.headurl+"/";
	    } 
	    proimgurl = litpic;
	    
	    if(mBusy)
		{
			
			mImageLoader.DisplayImage(imgurl+litpic, pimg, false);
			
		}else
		{
			mImageLoader.DisplayImage(imgurl+litpic, pimg, false);
		}
	
	
	    back=(LinearLayout) findViewById(R.id.back);
	    back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	    
	    pname=(TextView) findViewById(R.id.pname);
	    pname.setText(pnames);
	    
	    tell = (TextView) findViewById(R.id.tell);
	    // An empty, "null" or "0" number is replaced by Mydata.mytells, and both the label and the
	    // dial button use the result.
	    if(telephone.equals("")||telephone.equals("null")||telephone.equals("0"))
	    {
	    	telephone = Mydata.mytells;
	    }
	    tell.setText("客服电话："+telephone);
	    
	    boda = (ImageView) findViewById(R.id.boda);
	    boda.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// ACTION_CALL starts the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission.
				Intent phoneIntent = new Intent(
                        Intent.ACTION_CALL, Uri.parse("tel:" + telephone));
				startActivity(phoneIntent);
			}
		});
	    ExitAQuitApplication.add(this);
	    addre=(TextView) findViewById(R.id.addre);
	    addre.setText("(点击进入地图)"+address);
	    
	    ptitle = (TextView) findViewById(R.id.ptitle);
	    // Names longer than six characters are cut to their first six plus ".".
	    if(pnames.length()>6)
	    {
	    	ptitle.setText(pnames.substring(0, 6)+".");
	    }else 
	    {
	    	ptitle.setText(pnames);
		}
	    
	    // Only protype "2" (rooms) and "5" (tickets) are fetched, each from its own endpoint. The
	    // loading dialog stays up until handler gets a message whose what is 1.
	    if(!id.equals(""))
		{
		if(protype.equals("2"))
		{
			
			new Thread(new FindToGet(handler, Mydata.httpurl+"Pro/findoneroom/id/"+id)).start();
			
			dialog.show();
			
		}else if(protype.equals("5"))
		{
			new Thread(new FindToGet(handler, Mydata.httpurl+"Pro/findticket/sid/"+id)).start();
			
			dialog.show();
		}
		}
	    daohang = (LinearLayout) findViewById(R.id.daohang);
	    daohang.setOnClickListener(new OnClickListener()
	    {
			public void onClick(View v) {
				Intent intent = new Intent(ProMsg.this,DaozheQu.class);
				Bundle bundle = new Bundle();
				
				String ends = address;
				
				String ee = "";
				
				// The destination is cut just after the first 号, so A路12号B becomes A路12号.
				if(ends.indexOf("号")>-1)
				{
					ee = ends.substring(0, ends.indexOf("号")+1);
				}else
				{
					ee = ends;
				}
				
				bundle.putString("start", Mydata.myadd);
				bundle.putString("end", ee);
				// An empty or "null" latitude or longitude is sent as "0.0".
				if(!lat.equals("")&&!lat.equals("null"))
				{
				    bundle.putString("lat", lat);
				}else
				{
					bundle.putString("lat", "0.0");	
				}
				if(!lng.equals("")&&!lng.equals("null"))
				{
				   bundle.putString("lng", lng);
				}else
				{
					bundle.putString("lng", "0.0");	
				}
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
				
			}
		});
	    // The screen size is stored in static fields; initPopuWindow uses screen_w for the popup
	    // width.
	    DisplayMetrics dm = new DisplayMetrics();    
	    getWindowManager().getDefaultDisplay().getMetrics(dm);    
	    screen_w = dm.widthPixels;  
	    screen_h = dm.heightPixels;
	    
	    fangli = (LinearLayout) findViewById(R.id.fangli);	
	    
	    int[] location = new int[2];
	    fangxing.getLocationOnScreen(location);
	    
	    fangxing.setOnItemClickListener(new OnItemClickListener() {

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			      
				// arg2 indexes list directly, which matches the rows because the adapter was given
				// this same list.
				fangid = list.get(arg2).get("id").toString().trim();
				fangname = list.get(arg2).get("names").toString().trim();
				
				
				if(!Mydata.loginid.equals("0"))
				{
				Intent intent = new Intent(ProMsg.this, SampleTimesSquareActivity.class);
				startActivity(intent);
				}else
				{
					tologindialog.show();
				}
			} 
		});
	    
	    // The usage request is sent on every create, and its reply goes to usageHandler, which
	    // does nothing with it.
	    new Thread(new FindToGet(usageHandler, Mydata.httpurl+"Use/usecon/mid/"+Mydata.loginid+"/gid/9/isout/"+0)).start();
	 
	    
	}
	 private int getradm()
	 {
	 	// nextInt(99999) returns a value from 0 to 99998.
	 	int yan = new Random().nextInt(99999);
	 	
	 	if(yan<=10000)
	 	{
	 		getradm();
	 	}
	 	return yan;
	 }
	
	   /**
	    * The popup is 400 px high and 50 px narrower than the screen, so screen_w must already be
	    * set by onCreate. Touches outside it do not close it, and it takes focus.
	    */
	   public void initPopuWindow(View view) {  

           mPopupWindow = new PopupWindow(view,screen_w-50,400);  
           
           mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));  
           
            mPopupWindow.setOutsideTouchable(false);
          
           mPopupWindow.update();
           //设置popupwindow可点击
          mPopupWindow.setTouchable(true);
        
          mPopupWindow.setFocusable(true);  

            view.setFocusableInTouchMode(false);

       }

	
	/**
	 * onPageEnd here pairs with onPageStart in onResume so Umeng can time each visit to "promsg".
	 */
	protected void onPause() 
	{
		JPushInterface.onPause(this);
		
        StatService.onPause(this);
        
        /** 友盟国内*/
        MobclickAgent.onPageEnd( mPageName );//页面统计
        MobclickAgent.onPause(this);
        
		super.onPause();
	}
	protected void onDestroy() 
	{
		Mydata.myding.clear();
		super.onDestroy();
	}
	@Override
	protected void onResume() 
	{
		JPushInterface.onResume(this);
		
		  StatService.onResume(this);
		  
		  MobclickAgent.onPageStart( mPageName );    //页面统计
		    MobclickAgent.onResume(this);
		    
		    // Closes the login prompt when the user comes back, for example after going to log in.
		    if(tologindialog.isShowing())
		        tologindialog.dismiss();
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	  {
	  
	  // Returning false for every key leaves default handling in place.
	  if(keyCode == KeyEvent.KEYCODE_BACK)
	  {
		  finish();
	  }
	  return false;
	  }
}
