/*
 * Drives a home screen that logs in from a locally stored account, fetches a list of questions and
 * rotates them three at a time in a ListView, and sends taps to other screens. Network calls run
 * on threads built from HttpToPost and FindToGet, and each is given a Handler that reads the
 * response from msg.obj. handler parses the question list into the static wens, then schedules a
 * Timer task that copies three-entry windows of wens into xianwen, which backs the adapter.
 * loginHandler stores the login result in Mydata and updates the local user record. It then asks
 * mHandler to set a push tag, and the JPush callbacks retry through mHandler on timeout.
 */
package com.example.u6u.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.adapter.MainWenAdapter;
import com.example.u6u.cache.ImageLoader;
import com.example.u6u.data.Mydata;
import com.example.u6u.entity.User;
import com.example.u6u.push.ExampleUtil;
import com.example.u6u.service.Userservice;
import com.example.u6u.service.impl.UserserviceImpl;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.FindToGet;
import com.example.u6u.util.HttpToPost;
import com.example.u6u.util.PhoneInfo;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咕问首
 * 
 */
public class GuwenMain extends Activity implements OnClickListener {

	/**
	 * The at most three entries currently on screen; the ticker overwrites its slots in place, and
	 * adapterHandler then calls notifyDataSetChanged.
	 */
	private List<HashMap<String, Object>> xianwen = new ArrayList<HashMap<String, Object>>();
	/**
	 * Full question list from the last successful fetch; being static it outlives this activity,
	 * so a new instance can show its first three entries in onCreate before its own fetch returns.
	 */
	private static List<HashMap<String, Object>> wens = new ArrayList<HashMap<String, Object>>();
	/** 本机号码 */
	public static String phonenum = "0";
	public static int userid = 0;
	private MainWenAdapter adapter;
	private ListView gunwen;
	private ImageView kuaida, headimg;
	private PhoneInfo info;
	private Timer timer;
	private TimerTask ttk;
	/**
	 * Inclusive index window for the next ticker step; it starts at 3 because entries 0 to 2 are
	 * the ones shown first.
	 */
	private int scrostart = 3, scroend = 5;
	private TextView unametext, tologin, wencon, qiangda;
	private LinearLayout my, towen;
	private Userservice userservice;
	private boolean mBusy = false;
	private ImageLoader mImageLoader;
	private User user;
	/**
	 * Credentials of the stored account, kept so loginHandler can write them back to the local
	 * record once the server accepts them.
	 */
	private String myname, mypwd;
	private static final String TAG = "JPush";
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	private final String mPageName = "guwenmain";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window feature and format are set before setContentView, since Android rejects
		// requesting a window feature after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guwenmain);
		// Initialises JPush; onResume and the tag step in loginHandler call into it later.
		init();
		mImageLoader = new ImageLoader(this);
		gunwen = (ListView) findViewById(R.id.gunwen);
		kuaida = (ImageView) findViewById(R.id.kuaida);
		kuaida.setOnClickListener(this);
		headimg = (ImageView) findViewById(R.id.headimg);
		unametext = (TextView) findViewById(R.id.unametext);
		my = (LinearLayout) findViewById(R.id.my);
		my.setOnClickListener(this);
		tologin = (TextView) findViewById(R.id.tologin);
		tologin.setOnClickListener(this);
		wencon = (TextView) findViewById(R.id.wencon);
		towen = (LinearLayout) findViewById(R.id.towen);
		towen.setOnClickListener(this);
		qiangda = (TextView) findViewById(R.id.qiangda);
		qiangda.setOnClickListener(this);
		info = new PhoneInfo(this);
		// The number is kept only when PhoneInfo returns one; otherwise phonenum keeps its
		// previous static value, "0" in a fresh process.
		if (info.getNativePhoneNumber() != null) {
			phonenum = info.getNativePhoneNumber();
			Mydata.tellphone = phonenum;
		}
		// 读取本地保存数据
		sta = getApplicationContext().getSharedPreferences("u6uusers", Context.MODE_PRIVATE).getString("status", "0");
		userservice = new UserserviceImpl(getApplicationContext());
		user = userservice.findone();
		// A stored "status" of "1" skips auto-login even when a local user exists; loginHandler
		// writes "0" back after each successful login.
		if (user != null && !sta.equals("1")) {
			Log.e("数据库数据", user.getUname() + user.getLogindate());
			// Auto-login runs only with a non-blank name and password; otherwise this branch
			// changes no views, and the header is set only by the loginid check below.
			if (user.getUname() != null && !user.getUname().trim().equals("") && user.getPwds() != null && !user.getPwds().trim().equals("")) {
				myname = user.getUname();
				mypwd = user.getPwds();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("uname", myname);
				map.put("pwd", mypwd);
				// Posts the credentials to Member/mlogin on a worker thread; the reply is handled
				// by loginHandler.
				new Thread(new HttpToPost(loginHandler, 1, Mydata.httpurl + "Member/mlogin", map)).start();
			}
		} else {
			// 显示未登录
			my.setVisibility(View.GONE);
			tologin.setVisibility(View.VISIBLE);
			userid = 0;
		}
		// A loginid other than "0" means a login already happened in this process, so the profile
		// header is shown at once without waiting for loginHandler.
		if (!(Mydata.loginid.equals("0"))) {
			my.setVisibility(View.VISIBLE);
			tologin.setVisibility(View.GONE);
			unametext.setText(Mydata.myname);
			if (!mBusy) {
				mImageLoader.DisplayImage1(Mydata.headurl + Mydata.myhead, headimg, false);
			} else {
				mImageLoader.DisplayImage1(Mydata.headurl + Mydata.myhead, headimg, false);
			}

		}

		// Shows cached entries from an earlier instance at once; handler builds a new adapter when
		// the fresh list arrives.
		if (wens.size() > 0) {
			for (int i = 0; i < 3 && i < wens.size(); i++) {
				xianwen.add(wens.get(i));
			}
			adapter = new MainWenAdapter(this, this);
			adapter.setdata(xianwen);
			gunwen.setAdapter(adapter);
		}
		iniview();
		// The task is created here but scheduled only after handler has parsed a list.
		timer = new Timer();
		ttk = new TimerTask() {
			@Override
			public void run() {
				// Ticker cycle over wens: shows [3..5], then [6..8]; when scrostart reaches 9, or the
				// window runs past the end of wens, this tick only resets the window to [0..2] and
				// shows nothing, so the next tick shows [0..2].
				if (scrostart < 9 && scroend < wens.size()) {
					editxianwen(scrostart, scroend);
					scrostart = scrostart + 3;
					scroend = scroend + 3;
				} else {
					scrostart = 0;
					scroend = 2;
				}
			}
		};
		// Opens the detail screen for the tapped row. position indexes xianwen, so the row matches
		// whatever window the ticker last copied in. Each value goes through toString, so a JSON
		// null field arrives as the string "null".
		gunwen.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, final View view, final int position, long id) {
				Log.e("下标是", position + "");
				Intent intent = new Intent(GuwenMain.this, SoResultOne.class);
				Bundle bnd = new Bundle();
				bnd.putString("qid", xianwen.get(position).get("qid").toString());
				bnd.putString("mid", xianwen.get(position).get("mid").toString());
				bnd.putString("myniname", xianwen.get(position).get("name").toString());
				bnd.putString("myface", xianwen.get(position).get("face").toString());
				bnd.putString("mycontent", xianwen.get(position).get("content").toString());
				bnd.putString("ask_time", xianwen.get(position).get("ask_time").toString());
				bnd.putString("anneximg", xianwen.get(position).get("anneximg").toString());
				bnd.putString("start_time", xianwen.get(position).get("start_time").toString());
				bnd.putString("ask_type", xianwen.get(position).get("ask_type").toString());
				intent.putExtras(bnd);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		// Registers this activity so that ExitAQuitApplication.finishAll, called on a second back
		// press, closes it along with the others.
		ExitAQuitApplication.add(this);
	}

	/**
	 * Starts both fetches at the same time; the count URL takes Mydata.loginid as it is now, so a
	 * login that finishes later does not change this request.
	 */
	private void iniview() {
		// 获取咕问
		new Thread(new FindToGet(handler, Mydata.httpurl + "Question/findgunwen")).start();
		// 获取数量
		new Thread(new FindToGet(countHandler, Mydata.httpurl + "Guwen/findmyanquenum/mid/" + Mydata.loginid)).start();
	}

	/**
	 * 替换滚动内容
	 * 
	 * @param start
	 * @param end
	 */
	private void editxianwen(int start, int end) {
		// Runs on the Timer thread and copies wens[start..end] into xianwen slots from 0. For
		// example, start 3 and end 5 put wens[3], wens[4] and wens[5] into slots 0, 1 and 2, so
		// xianwen must already hold end-start+1 entries.
		int c = 0;
		Log.e("start", start + "---end:" + end);
		for (int i = start; i <= end; i++) {
			xianwen.set(c, wens.get(i));
			c++;
		}
		// 界面更新
		Message message = Message.obtain();
		message.obj = 1;
		message.what = 1;
		adapterHandler.sendMessage(message); // 发送消息，返回Handler线程

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticker so that editxianwen no longer posts to adapterHandler once the screen is gone.
		timer.cancel();

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		// my and towen both open GeIndex and differ only in the xianshi1 value, 2 or 0.
		switch (v.getId()) {
		case R.id.my:
			intent = new Intent(GuwenMain.this, GeIndex.class);
			bundle = new Bundle();
			bundle.putInt("xianshi1", 2);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.tologin:
			intent = new Intent(GuwenMain.this, LoginActivity.class);
			bundle = new Bundle();
			bundle.putString("uname", "");
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.towen:
			intent = new Intent(GuwenMain.this, GeIndex.class);
			bundle = new Bundle();
			bundle.putInt("xianshi1", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.tosou:
			intent = new Intent(GuwenMain.this, SousuoActivity.class);
			Mydata.tiaos = 0;
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.kuaida:
			intent = new Intent(GuwenMain.this, Kuaida.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.qiangda:
			intent = new Intent(GuwenMain.this, Waitda.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the main thread to refresh the list after editxianwen has changed xianwen.
	 */
	Handler adapterHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			adapter.notifyDataSetChanged();
		}
	};

	// 解析滚动显示的咕问列表
	Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			// Only the part of the reply before a "##" marker is searched for "[", and the array
			// is then parsed from that index of the full reply. A marker at index 0 does not
			// count, since indexOf must be above 0. A reply with no "[" leaves wens, the list and
			// the ticker unchanged.
			String res = msg.obj.toString();
			if (!res.equals("-5")) {
				try {
					String wenres = "";
					if (res.indexOf("##") > 0) {
						int wenEnd = res.indexOf("##");
						wenres = res.substring(0, wenEnd);
					}else{
						wenres = res;
					}
					int jsonStart = wenres.indexOf("[");
					if (jsonStart > -1) {
						String newmsg = res.substring(jsonStart, res.length());
						JSONArray ja = new JSONArray(newmsg);
						List<HashMap<String, Object>> all = new ArrayList<HashMap<String, Object>>();
						for (int i = 0; i < ja.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject jos = ja.getJSONObject(i);
							// wenname holds the trimmed content; content keeps the value as
							// received.
							map.put("wenname", jos.getString("content").trim());
							map.put("qid", jos.get("qid"));
							map.put("mid", jos.get("mid"));
							map.put("name", jos.get("name"));
							map.put("face", jos.get("face"));
							map.put("content", jos.get("content"));
							map.put("ask_time", jos.get("ask_time"));
							map.put("anneximg", jos.get("anneximg"));
							map.put("start_time", jos.get("start_time"));
							map.put("ask_type", jos.get("ask_type"));
							// huidate defaults to empty and stays empty if either date fails to
							// parse.
							map.put("huidate", "");
							String start_time = jos.getString("start_time").trim();
							String ask_time = jos.getString("ask_time").trim();
							// getString renders a JSON null as "null", which marks a question with
							// no start time yet.
							if (start_time.equals("null")) {
								map.put("huidate", "等待解决中");
							} else {
								try {
									Date sdate = Mydata.mDateFormat.parse(start_time);
									Date tiwen = Mydata.mDateFormat.parse(ask_time);
									// l is the gap from ask_time to start_time in ms, split into
									// days, hours, minutes and seconds, and only the largest
									// non-zero unit is shown. For example, l = 90061000 gives 1,
									// 1, 1, 1 and shows days; l = 150000 gives 0, 0, 2, 30 and
									// shows 2 minutes.
									long l = sdate.getTime() - tiwen.getTime();
									long tian = (l / (24 * 60 * 60 * 1000));
									long xiaoshi = (l / (60 * 60 * 1000) - tian * 24);
									long fen = ((l / (60 * 1000)) - tian * 24 * 60 - xiaoshi * 60);
									long miao = ((l / 1000) - tian * 24 * 60 * 60 - xiaoshi * 60 * 60 - fen * 60);
									Log.e("tian", tian + "");
									String shijian = "";
									if (tian != 0) {
										shijian = tian + "天内回复";
									} else if (tian == 0 && xiaoshi != 0) {
										shijian = xiaoshi + "小时内回复";
									} else if (tian == 0 && xiaoshi == 0 && fen != 0) {
										shijian = fen + "分内回复";
									} else if (tian == 0 && xiaoshi == 0 && fen == 0) {
										shijian = miao + "秒内回复";
									}
									map.put("huidate", shijian);
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
							all.add(map);

						}
						// Each fetch replaces the static wens whole; a running ticker never sees it half filled.
						wens = all;
						xianwen.clear();
						// Shows up to three entries of wens. The ticker then takes over from
						// index 3.
						for (int i = 0; i < 3 && i < wens.size(); i++) {
							xianwen.add(wens.get(i));
						}
						// A new adapter is built each time, replacing any adapter created in
						// onCreate from cached entries.
						adapter = new MainWenAdapter(GuwenMain.this, GuwenMain.this);
						adapter.setdata(xianwen);
						gunwen.setAdapter(adapter);
						// The first ticker step comes 3 s after the list is shown, then every 3 s.
						// A reply that comes after onDestroy finds the timer cancelled and starts no ticker.
						if (!isDestroyed()) {
							timer.schedule(ttk, 3000, 3000);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	/**
	 * Auto-login switch read from the "status" preference in onCreate, where "1" skips auto-login.
	 */
	String sta = "0";
	// 显示问题数量
	private Handler countHandler = new Handler() {
		// Shows the count reply as received; a reply of "-5" leaves the previous text in place.
		public void handleMessage(final Message msg) {
			String res = msg.obj.toString();
			if (!res.equals("-5")) {
				wencon.setText(res);
			}
		};
	};

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		StatService.onPause(this);
		// onPageEnd here pairs with onPageStart in onResume under the same mPageName.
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
		// Login state is read again on every resume, so a login or logout made on another screen
		// shows when the user returns here.
		if ((Mydata.loginid.equals("0"))) {
			my.setVisibility(View.GONE);
			tologin.setVisibility(View.VISIBLE);
		} else {
			my.setVisibility(View.VISIBLE);
			tologin.setVisibility(View.GONE);
			unametext.setText(Mydata.myname);
			if (!mBusy) {
				mImageLoader.DisplayImage1(Mydata.headurl + Mydata.myhead, headimg, false);
			} else {
				mImageLoader.DisplayImage1(Mydata.headurl + Mydata.myhead, headimg, false);
			}
		}
		super.onResume();
	}

	private void init() {
		JPushInterface.init(this);
	}

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is a two-press exit. A press more than 2000 ms after the last recorded one
			// reports isout/1 and shows a hint; a press within 2000 ms closes all registered
			// activities. exitTime starts at 0, so the first press always takes the hint branch.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				new Thread(new FindToGet(emptyHandler, Mydata.httpurl + "Use/usecon/mid/" + Mydata.loginid + "/gid/1/isout/1")).start();
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				ExitAQuitApplication.finishAll();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
		return false;
	}

	/**
	 * Makes the JPush alias or tag call for a message. Both callbacks also post their delayed
	 * retries here, so a retry takes the same path.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				// msg.obj is cast to a String alias for MSG_SET_ALIAS and to a Set<String> for
				// MSG_SET_TAGS, so senders must supply those types.
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:
				Log.d(TAG, "Set tags in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
				break;

			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

	/**
	 * Callback for alias requests: code 0 is success, and 6002 re-sends the same alias after 60 s
	 * when a network is connected. Any other code is logged, and a toast with the outcome is shown
	 * in every case.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
			ExampleUtil.showToast(logs, getApplicationContext());
		}

	};

	// 判断是否登陆
	private Handler loginHandler = new Handler() {
		// A reply containing "##" is a successful login of the form id##head##flag. For example,
		// "12##a.png##1" sets loginid "12", myhead "a.png" and isguwen "1"; rr[1] and rr[2] are
		// read only when present. A reply without "##" changes nothing, and "-5" shows a toast.
		public void handleMessage(final Message msg) {
			String res = msg.obj.toString();
			String sTagItme;
			if (!res.equals("-5")) {
				if (res.indexOf("##") > -1) {
					my.setVisibility(View.VISIBLE);
					tologin.setVisibility(View.GONE);
					String[] rr = res.split("##");
					if (rr.length >= 3) {
						Mydata.isguwen = rr[2];
					}
					Mydata.loginid = rr[0];
					Mydata.myname = myname;
					if (rr.length >= 2) {
						Mydata.myhead = rr[1];
						if (!mBusy) {
							mImageLoader.DisplayImage1(Mydata.headurl + rr[1], headimg, true);
						} else {
							mImageLoader.DisplayImage1(Mydata.headurl + rr[1], headimg, true);
						}
					}
					unametext.setText(Mydata.myname);

					// Keeps one local record per name: an existing record keeps its id and gets
					// the current password and login time, and otherwise a new record is saved.
					User user = userservice.findByuser(myname);
					Date now = new Date();
					User uu = new User(myname, mypwd, Mydata.mDateFormat.format(now));
					if (user != null) {
						System.out.println("本地数据库" + Mydata.mDateFormat.format(now) + user.getId().toString() + user.getUname().toString());
						User user2 = new User(user.getId(), user.getUname(), mypwd, Mydata.mDateFormat.format(now));
						userservice.update(user2);
					} else {
						System.out.println("本地数据库" + Mydata.mDateFormat.format(now));
						userservice.save(uu);
					}
					SharedPreferences settings = getApplicationContext().getSharedPreferences("u6uusers", Context.MODE_PRIVATE);
					Editor editor = settings.edit();
					// Resets status to "0" so the next start logs in automatically again.
					editor.putString("status", "0");
					editor.commit();
					// 极光推送,设置标签
					sTagItme = rr[0];
					Set<String> tagSet = new LinkedHashSet<String>();
					// The login id becomes the push tag; if it is not valid, neither the isout/0
					// usage report nor the tag request is sent.
					if (ExampleUtil.isValidTagAndAlias(sTagItme)) {
						tagSet.add(sTagItme);
						new Thread(new FindToGet(emptyHandler, Mydata.httpurl + "Use/usecon/mid/" + Mydata.loginid + "/gid/1/isout/0")).start();
						mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络不可用", 5).show();
			}
		};
	};
	// 上报使用状态，不处理返回结果
	private Handler emptyHandler = new Handler() {
		public void handleMessage(final Message msg) {

		};
	};
	/**
	 * Same outcomes as mAliasCallback, except that a timeout re-sends the tag set as MSG_SET_TAGS.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
			ExampleUtil.showToast(logs, getApplicationContext());
		}

	};
}
