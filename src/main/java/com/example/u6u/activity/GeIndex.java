/*
 * Hosts the main tab screen and, before building it, tries an automatic login with the first
 * locally stored user, then fetches a badge count and checks for a newer version. onCreate reads
 * the installed version and starts a version request, which versionhandler answers. It then either
 * posts the stored name and password, answered in loginHandler, or calls iniview directly; every
 * login path ends in iniview. Which tabs iniview adds depends on Mydata.isguwen: "0" gives five
 * tabs, "1" gives three, and any other value gives none. The count handlers set Mydata.myxiaoxi
 * and ping the static upxiaoxinum, which redraws the static buyNumView badge.
 */
package com.example.u6u.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.data.Mydata;
import com.example.u6u.entity.User;
import com.example.u6u.service.UpdateService;
import com.example.u6u.service.Userservice;
import com.example.u6u.service.impl.UserserviceImpl;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.FileUtil;
import com.example.u6u.util.FindToGet;
import com.example.u6u.util.HttpToPost;
import com.example.u6u.util.Mydialog1;
import com.example.u6u.util.PanInternet;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GeIndex extends TabActivity implements OnClickListener{
	private TabWidget tabWidget;
	private ImageView iv;
	private Intent updateIntent;
	private PendingIntent pendingIntent;
	private NotificationManager notificationManager;
	private Notification notification;
	RemoteViews contentView;
	private int notification_id = 0;
	private String myname;//登录用户名
	private String mypwd;//登录密码
	private Userservice userservice;
	private  User user;
	private PackageInfo packageInfo;//获得版本信息
	/**
	 * Overwritten in onCreate from the package versionName, which must parse as a plain decimal
	 * such as "1.02" for the comparison in checkVersion to use it.
	 */
	public static double localVersion = 1.01;// 当前版本
	/**
	 * Replaced by versionhandler from the server's "codes" field. Versions compare as doubles, so
	 * "1.10" reads as 1.1 and ranks below "1.9".
	 */
	public static double serverVersions= 5.01;// 服务器版本
	public static double vcodes=1.01;
	private Dialog dialog;
	private GeIndex activity;
	/**
	 * Static so the static upxiaoxinum handler can reach it. createTabView1 assigns it, so it
	 * exists only after iniview has built a tab set.
	 */
	private static BadgeView buyNumView;
	/**
	 * Tab index shown in the five-tab layout when the launching intent has no extras. If extras
	 * exist without "xianshi", Bundle.getInt returns 0 and the first tab is selected.
	 */
	private Integer xianshi=2;
	/**
	 * Runs on the main thread after a count handler stores Mydata.myxiaoxi. Any count above zero
	 * is shown as text; zero or a negative value hides the badge.
	 */
	public static Handler upxiaoxinum = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(Mydata.myxiaoxi>0){
			   Log.e( "购物车数量", Mydata.myxiaoxi+"");
			   buyNumView.setText(Mydata.myxiaoxi+"");
			   buyNumView.show();
			}else{
				buyNumView.hide();
			}
	   }
	};
	
	/**
	 * Receives the reply to the Member/mlogin post started in onCreate. what is 1 there, so the
	 * "正在登录.." dialog is dismissed before the reply is parsed.
	 */
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String res = msg.obj.toString();
			if(msg.what==1){
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			// A "-5" reply stores nothing and builds the tabs with whatever Mydata already holds.
			if(res.equals("-5")){
				iniview();
			}else{
				// Fields are split on "##": index 0 is the login id, 2 isguwen, 3 pwd, 4 sex, 5
				// signature and 6 phone, and index 1 is not read. For example "12##x##0" sets
				// loginid "12" and isguwen "0" and leaves the later fields untouched.
				if (res.indexOf("##") > -1){
					String[] rr=res.split("##");
					if(rr.length>=3){
						Mydata.isguwen=rr[2];
					}
					Mydata.loginid=rr[0];
					Mydata.myname=GeIndex.this.myname;
					if(rr.length>=4){
						Mydata.pwd=rr[3];
					}
					if(rr.length>=5){
						Mydata.sex=rr[4];
					}
					if(rr.length>=6){
						Mydata.signature=rr[5];
					}
					if(rr.length>=7){
						Mydata.myphone=rr[6];
					}
					// Refreshes the local record. An existing row keeps its id and gets the
					// current password and a new login time; otherwise a new row is saved.
					User user = userservice.findByuser(myname);
					Date now=new Date();
					User uu=new User(myname, mypwd, Mydata.mDateFormat.format(now));
					if(user!=null){
						System.out.println("本地数据库"+Mydata.mDateFormat.format(now)+user.getId().toString()+user.getUname().toString());
						User user2=new User(user.getId(),user.getUname(), mypwd, Mydata.mDateFormat.format(now));
						userservice.update(user2);
					}else{
						System.out.println("本地数据库"+Mydata.mDateFormat.format(now));
						userservice.save(uu);
					}
					// Writes status "0"; onCreate only attempts the automatic login while this
					// value is not "1".
					SharedPreferences settings = getApplicationContext().getSharedPreferences("u6uusers", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("status","0");
					editor.commit();
					// The count request runs on its own thread, and iniview builds the tabs
					// immediately. The badge is filled in later, when the count handler posts to
					// upxiaoxinum.
					if(Mydata.isguwen.equals("0")){
						 new Thread(new FindToGet(askNumHandler, Mydata.httpurl+ "Mycenter/myasknum/id/"+Mydata.loginid)).start();
						 iniview();
					}else{
						new Thread(new FindToGet(guwenNumHandler, Mydata.httpurl+ "Guwen/mycenternum/id/"+Mydata.loginid)).start();
						iniview();
					}
				}else{
					iniview();
				}
			}
		};
	};	
	private final String mPageName = "geindex";
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 固定竖屏
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_index);
		dialog = new Mydialog1(this, R.style.MyDialog,"正在登录..");
		activity=this;
		try {
			// If the package lookup fails, localVersion keeps its previous static value (1.01 on
			// first load).
			packageInfo = GeIndex.this.getApplicationContext().getPackageManager().getPackageInfo(GeIndex.this.getPackageName(), 0);
			localVersion =Double.parseDouble(packageInfo.versionName);//现在本地版本号
			System.out.println("检测更新"+localVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The version check runs in parallel with the login and does not wait for it.
		new Thread(new FindToGet(versionhandler,Mydata.httpurl+"Shengji/findcode")).start();//查找版本号
		sta = getApplicationContext().getSharedPreferences("u6uusers", Context.MODE_PRIVATE).getString("status", "0");
		userservice=new UserserviceImpl(getApplicationContext());
		Log.e("sta", sta);
		user=userservice.findone();
		PanInternet panInternet=new PanInternet(getApplicationContext());
		// Automatic login needs a stored user, a status other than "1", and panInternet.lw()
		// returning true. Otherwise the tabs are built straight away with the current Mydata
		// values.
		if (user != null &&!sta.equals("1")&&panInternet.lw()) {
			Log.e("数据库数据", user.getUname()+""+user.getLogindate());
			if(user.getUname()!=null&&!user.getUname().trim().equals("")&&user.getPwds()!=null&&!user.getPwds().trim().equals("")){
				myname=user.getUname();
				mypwd=user.getPwds();
				HashMap<String, Object> map = new HashMap<String, Object>();
			    map.put("uname", myname);
				map.put("pwd", mypwd);
				// The 1 passed here comes back as msg.what in loginHandler and triggers the dialog
				// dismissal.
				new Thread(new HttpToPost(loginHandler, 1, Mydata.httpurl+"Member/mlogin", map)).start();
				dialog.show();
			}else{
				iniview();
			}
		}else{
			iniview();
		}
		// Registers the activity so a double back press can close it through
		// ExitAQuitApplication.finishAll.
		ExitAQuitApplication.add(this);
	}
	/**
	 * Called exactly once on each onCreate path, either directly or from loginHandler. It stores
	 * the TabHost in Constant.tabHost and picks the tab set from Mydata.isguwen.
	 */
	private void iniview() {
		Constant.tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget = Constant.tabHost.getTabWidget();
		if(Mydata.isguwen.equals("0")){
			Constant.tabHost
			.addTab(Constant.tabHost.newTabSpec("tab0")
					.setIndicator(createTabViews(activity, R.drawable.tabsele1, "目的地信息"))
					.setContent(new Intent(this, Mudidi.class)));
			Constant.tabHost
			.addTab(Constant.tabHost
					.newTabSpec("tab1")
					.setIndicator(createTabViews(activity, R.drawable.tabsele2, "应急"))
					.setContent(new Intent(this, Yingji.class)));
					
			Constant.tabHost
			.addTab(Constant.tabHost
					.newTabSpec("tab2")
					.setIndicator(createTabView(activity, R.drawable.wwenhao))
					.setContent(new Intent(this, GeMain.class)));
			
			Constant.tabHost
					.addTab(Constant.tabHost
							.newTabSpec("tab2")
							.setIndicator(createTabViews(activity, R.drawable.tabsele3, "大家在问"))
							.setContent(new Intent(this, DajiaWen.class)));
			
			Constant.tabHost
					.addTab(Constant.tabHost
							.newTabSpec("tab3")
							.setIndicator(createTabView1(activity, R.drawable.tabsele4, "个人中心"))
							.setContent(new Intent(this, MyCenter.class)));
		  Intent intent = getIntent();
		  if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					xianshi= bundle.getInt("xianshi");
				}
			}
		 // With the default of 2 this selects the third tab added, the icon-only GeMain tab.
		 Constant.tabHost.setCurrentTab(xianshi);
		
		// The padding step runs once per tab, so with five tabs the bottom padding shrinks by 5
		// pixels in total. Each tab's title text then gets the tab_font_selector color list, and
		// any exception leaves that tab's colors unchanged.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {

			if (Integer.parseInt(Build.VERSION.SDK) > 5) {
				Constant.tabHost.setPadding(
						Constant.tabHost.getPaddingLeft(),
						Constant.tabHost.getPaddingTop(),
						Constant.tabHost.getPaddingRight(),
						Constant.tabHost.getPaddingBottom() - 1);

			}
			XmlResourceParser xpp = this.getResources().getXml( R.color.tab_font_selector);

			try {
				ColorStateList csl = ColorStateList.createFromXml(
						this.getResources(), xpp);
				TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(
						android.R.id.title);
				tv.setTextColor(csl);
			} catch (Exception e) {
			}
		}
		}else if(Mydata.isguwen.equals("1")){
			Constant.tabHost
					.addTab(Constant.tabHost
							.newTabSpec("tab2")
							.setIndicator(createTabViews(activity, R.drawable.tabsele3, "大家在问"))
							.setContent(new Intent(this, Gudajiawen.class)));
			Constant.tabHost
			.addTab(Constant.tabHost
					.newTabSpec("tab2")
					.setIndicator(createTabView(activity, R.drawable.pencil))
					.setContent(new Intent(this, GuwenMain.class)));
			
			Constant.tabHost
					.addTab(Constant.tabHost
							.newTabSpec("tab1")
							.setIndicator(createTabView1(activity, R.drawable.tabsele2, "个人中心"))
							.setContent(new Intent(this, GuwenCenter.class)));
			Intent intent = getIntent();
			// Defaults to index 1, the icon-only GuwenMain tab, and is read from the separate
			// "xianshi1" extra.
			int xianshi1=1;
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					xianshi1= bundle.getInt("xianshi1");
				}
			}
			Constant.tabHost.setCurrentTab(xianshi1);
			for (int i = 0; i < tabWidget.getChildCount(); i++) {

				if (Integer.parseInt(Build.VERSION.SDK) > 5) {
					Constant.tabHost.setPadding(
							Constant.tabHost.getPaddingLeft(),
							Constant.tabHost.getPaddingTop(),
							Constant.tabHost.getPaddingRight(),
							Constant.tabHost.getPaddingBottom() - 1);

				}
				XmlResourceParser xpp = this.getResources().getXml( R.color.tab_font_selector);

				try {
					ColorStateList csl = ColorStateList.createFromXml(
							this.getResources(), xpp);
					TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(
							android.R.id.title);
					tv.setTextColor(csl);
				} catch (Exception e) {
				}
			}
		}
	}
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	private View createTabView1(Context context,int drawable,String title) {
		   View v = LayoutInflater.from(context).inflate(R.layout.tabcons2, null);
		   iv = (ImageView) v.findViewById(R.id.iv_tab_icon);
		   TextView ti = (TextView) v.findViewById(R.id.tits);
		   iv.setImageResource(drawable);
		   ti.setText(title);
		   LinearLayout tt= (LinearLayout) v.findViewById(R.id.tt);
		   
		   buyNumView = new BadgeView(this,tt );
		   buyNumView.setTextColor(Color.WHITE);
		   buyNumView.setBackgroundResource(R.drawable.lib_phone_charge_calendar_selected);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(26, 26);
			lp.width = 26;
			lp.height = 26;
			lp.rightMargin=10;
			buyNumView.setLayoutParams(lp);
			buyNumView.setGravity(Gravity.CENTER);
			buyNumView.setTextSize(12);
		   if(Mydata.myxiaoxi>0){
				   Log.e( "购物车数量", Mydata.myxiaoxi+"");
				   buyNumView.setText(Mydata.myxiaoxi+"");
				   buyNumView.setBadgePosition(2);
				   buyNumView.show();
			   }else{
				   buyNumView.hide();
			   }
		   return v;
	}
	/**
	 * Icon-only indicator from tab_wen, used for the middle tab in both layouts.
	 */
	private View createTabView(Context context,int drawable) {
		   View v = LayoutInflater.from(context).inflate(R.layout.tab_wen, null);
		   ImageView iv = (ImageView) v.findViewById(R.id.iv_tab_icon1);
		   iv.setImageResource(drawable);
		   return v;
	 }
	/**
	 * Icon-plus-label indicator from tabcons, with no badge.
	 */
	private View createTabViews(Context context,int drawable,String title) {
		   View v = LayoutInflater.from(context).inflate(R.layout.tabcons, null);
		   ImageView iv = (ImageView) v.findViewById(R.id.iv_tab_icon);
		   TextView ti = (TextView) v.findViewById(R.id.tits);
		   iv.setImageResource(drawable);
		   ti.setText(title);
		   return v;
	}
	@Override
	public void onClick(View v) {
	}
	/**
	 * Sums the fifth and sixth comma-separated fields of the reply. For "a,b,c,d,3,2" the badge
	 * becomes 5; a missing or empty field counts as 0.
	 */
	private Handler askNumHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			String string=msg.obj.toString();
			String[] rr=string.trim().split(",");
			int r=0;
			int c=0;
			if(rr.length>=5){
				if(!rr[4].equals("")){
					r=Integer.parseInt(rr[4]);
				}
			}
			if(rr.length>=6){
				if(!rr[5].equals("")){
					c=Integer.parseInt(rr[5]);
				}
			}else{
				c=0;
			}
			int buynum=r+c;
			Mydata.myxiaoxi=buynum;
			upxiaoxinum.sendEmptyMessage(0);
	}};
	/**
	 * Uses only the second comma-separated field as the count. A reply with fewer than two fields
	 * returns early and leaves the badge as it is.
	 */
	private Handler guwenNumHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			String string=msg.obj.toString();
			String[] rr=string.trim().split(",");
			if(rr.length<2){
				return;
			}
			int buynum=Integer.parseInt(rr[1]);
			Mydata.myxiaoxi=buynum;
			upxiaoxinum.sendEmptyMessage(0);
	}};
	/**
	 * Expects a JSON object whose "codes" field is a decimal version. A "0" code, a "-5" reply or
	 * a reply without "{" changes nothing. For example, "codes":"1.05" against a local 1.02 opens
	 * the upgrade dialog.
	 */
	private Handler versionhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String mmsg = msg.obj.toString();
			Log.e("版本信息", mmsg);
			if (!mmsg.equals("-5")) {
				if (mmsg.indexOf("{") > -1) {
					try {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject jos = new JSONObject(mmsg);
						map.put("id", jos.getString("id"));
						map.put("paths", jos.getString("paths"));
						map.put("codes", jos.getString("codes"));
						System.out.println("Geindex服务器的版本号"+jos.getString("codes"));
						if (!jos.getString("codes").equals("0")) {
							serverVersions = Double.parseDouble(jos.getString("codes"));
							if (serverVersions > localVersion) {
								checkVersion();
							}
							 vcodes=Double.parseDouble(jos.getString("codes"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		  }
		}
	};
	/**
	 * Time of the last back press that only showed the toast; 0 makes the first press always show
	 * it.
	 */
	private long exitTime = 0;
	/**
	 * Login status read from the "u6uusers" preferences in onCreate; "1" suppresses the automatic
	 * login.
	 */
	String sta="0";
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A second back press within 2000 ms of the toast closes every registered activity; a
		// press after that shows the toast again and restarts the window.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - exitTime) > 2000) { 
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				ExitAQuitApplication.finishAll();
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}

		}
		return false;
	}
	@Override
	protected void onPause() {
		// The push and analytics pause calls mirror the resume calls in onResume so each session
		// is closed.
		JPushInterface.onPause(GeIndex.this);
		StatService.onPause(this);
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		super.onPause();
	}
	@Override
	protected void onResume() {
		JPushInterface.onResume(GeIndex.this);
		StatService.onResume(this);
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
		// A login id other than "0" counts as logged in, so the badge count is re-requested each
		// time the screen returns to the front.
		if(!Mydata.loginid.equals("0")){
			if(Mydata.isguwen.equals("0")){
				 new Thread(new FindToGet(askNumHandler, Mydata.httpurl+ "Mycenter/myasknum/id/"+Mydata.loginid)).start();
			}else{
				 new Thread(new FindToGet(guwenNumHandler, Mydata.httpurl+ "Guwen/mycenternum/id/"+Mydata.loginid)).start();
			}
		}
	}
	/**
	 * Posts a download notification at 0% under id 0. It also fills the notificationManager,
	 * notification and contentView fields, which checkVersion passes to UpdateService, so it must
	 * run before that constructor.
	 */
	public void createNotification() {
		notificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.logo;
		contentView = new RemoteViews(getPackageName(),R.layout.notification_item);
		contentView.setTextViewText(R.id.notificationTitle, "正在下载");
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		notification.contentView = contentView;
		updateIntent = new Intent(this, GeIndex.class);
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		notification.contentIntent = pendingIntent;
		notificationManager.notify(notification_id, notification);
	}
	/**
	 * Relative to the external storage root; the update file path in checkVersion is built from
	 * it.
	 */
	public static String downloadDir ="u6u/";
	/**
	 * Re-checks the comparison so a call with an older or equal server version does nothing.
	 * Confirming first deletes any earlier downloaded file at the same path, then creates the
	 * notification and starts the UpdateService thread; cancelling just closes the dialog.
	 */
	public void checkVersion() {
		 if (localVersion < serverVersions) {
			 AlertDialog.Builder alert = new AlertDialog.Builder(this);
			 alert.setTitle("软件升级").setMessage("您正在使用的悠鹿土地公有新版本"+ serverVersions
						+ "\r\n该版本加入了新功能0\r\n建议立即更新使用.").setPositiveButton("更新",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							File ffs=new File(Environment.getExternalStorageDirectory() + "/" + downloadDir
									+ "悠鹿土地公.apk"); 
							if(ffs.exists()){
								System.out.println("有这个应用");
								Boolean dele=ffs.delete();
								System.out.println("删除结果"+dele);
							}
						 GeIndex.this.createNotification();
						 
						 @SuppressWarnings("deprecation")
						 UpdateService us = new UpdateService(notificationManager, notification,contentView,
								 GeIndex.this.getResources().getString(R.string.app_name),GeIndex.this);
						FileUtil.createFile("悠鹿土地公" + serverVersions);
						us.createThread();
					}
				}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
			    });
		  	alert.create().show();
		  }
	}
}
