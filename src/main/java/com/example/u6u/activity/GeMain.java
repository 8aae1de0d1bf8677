/*
 * Home screen: it restores a saved login, fetches a list of questions and shows three of them at a
 * time, rotating the three every three seconds, and offers search and navigation to other screens.
 * Server replies come back on Handlers. handler parses the questions into the static wens list and
 * copies the first three into xianwen, which the adapter displays. loginHandler fills the static
 * Mydata session from a "##"-separated reply, stores the credentials locally, and passes the login
 * id to mHandler, which registers it as a JPush tag. Because wens is static, a new instance can
 * show the previous questions before its own fetch returns.
 */
package com.example.u6u.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
 * 主页面
 * 
 */
public class GeMain extends Activity implements View.OnClickListener{
	private static final String TAG = "JPush";
	private ListView gunwen;
	private LinearLayout my, towen, you;
	private Timer timer;
	private TimerTask scrollTask;
	private boolean cancelled = false;
	private TextView wencon, unametext, tologin, sous;
	private ImageView headimg, cha, tiwen;
	private EditText tosou;
	/**
	 * Static, so the parsed questions outlive this activity; onCreate reuses them when there are
	 * at least three, and each new fetch clears and refills the list.
	 */
	private static List<HashMap<String, Object>> wens = new ArrayList<HashMap<String, Object>>();
	/**
	 * The adapter is given this same list, so editxianwen overwrites its three slots in place and
	 * only needs notifyDataSetChanged to redraw.
	 */
	private List<HashMap<String, Object>> xianwen = new ArrayList<HashMap<String, Object>>();
	private MainWenAdapter adapter;
	/**
	 * Inclusive wens index window for the next rotation step; the first batch, 0..2, is already
	 * shown, so rotation starts at 3..5.
	 */
	private int scrostart = 3, scroend = 5;
	private boolean mBusy = false;
	private ImageLoader mImageLoader;
	/**
	 * Stays "0" unless PhoneInfo reports a number in onCreate.
	 */
	public static String phonenum = "0";
	public static int userid = 0;
	private PhoneInfo info;
	private Userservice userservice;
	private User user;
	private String myname, mypwd;
	/**
	 * msg.obj is the raw server reply, and "-5" is treated as a failed request. An optional "##"
	 * splits the question JSON from a text shown in wencon.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String res = msg.obj.toString().trim();
			if (!res.equals("-5")) {
				try {
					String wenres = res;
					if (res.indexOf("##") > 0) {
						int r = res.indexOf("##");
						wenres = res.substring(0, r);
						wencon.setText(res.substring(r + 2, res.length()).trim());
					}

					// JSON parsing starts at the first "["; with no "[" the reply is ignored and
					// the current wens stays as it is.
					int ii = wenres.indexOf("[");
					if (ii > -1) {
						String newmsg = res.substring(ii, res.length());
						wens.clear();
						JSONArray ja = new JSONArray(newmsg);
						for (int i = 0; i < ja.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject jos = ja.getJSONObject(i);
							map.put("wenname", jos.get("content"));
							map.put("qid", jos.get("qid"));
							map.put("mid", jos.get("mid"));
							map.put("name", jos.get("name"));
							map.put("face", jos.get("face"));
							map.put("content", jos.get("content"));
							map.put("ask_time", jos.get("ask_time"));
							map.put("anneximg", jos.get("anneximg"));
							map.put("start_time", jos.get("start_time"));
							map.put("ask_type", jos.get("ask_type"));
							// The default is empty, and it stays empty if either date fails to
							// parse.
							map.put("huidate", "");
							String start_time =jos.getString("start_time").trim();
							String ask_time =jos.getString("ask_time").trim();

							// getString on a JSON null yields the text "null", which marks a
							// question that has not been answered yet.
							if (start_time.equals("null")) {
								map.put("huidate", "等待解决中");
							} else {
								try {
									Date sdate = Mydata.mDateFormat.parse(start_time);
									Date tiwen = Mydata.mDateFormat.parse(ask_time);
									// The label shows only the largest non-zero unit of the gap
									// between ask_time and start_time. For example, l = 93,784,000
									// ms gives day 1, hour 2, min 3 and s 4, so the label uses the
									// day count only.
									long l = sdate.getTime() - tiwen.getTime();
									long day = l / (1000 * 60 * 60 * 24);
									long hour = (l / (1000 * 60 * 60)) - (day * 24);
									long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
									long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
									Log.e("tian", day + "");
									String shijian = "";
									if (day != 0) {
										shijian = day + "天内回复";
									} else if (day == 0 && hour != 0) {
										shijian = hour + "小时内回复";
									} else if (day == 0 && hour == 0 && !(min == 0)) {
										shijian = min + "分内回复";
									} else if (day == 0 && hour == 0 && min == 0) {
										shijian = s + "秒内回复";
									}
									map.put("huidate", shijian);
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
							wens.add(map);
						}

						xianwen.clear();
						// With fewer than three questions, nothing is shown and the rotation timer
						// is never scheduled.
						if (wens.size() >= 3) {
							for (int i = 0; i < 3; i++) {
								xianwen.add(wens.get(i));
							}
							adapter = new MainWenAdapter(GeMain.this, GeMain.this);
							adapter.setdata(xianwen);
							gunwen.setAdapter(adapter);
							// cancelled is set in onDestroy; scheduling on a cancelled
							// java.util.Timer throws IllegalStateException.
							if (!cancelled) {
								timer.schedule(scrollTask, 3000, 3000);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	/**
	 * The timer task runs off the main thread, so it posts here to let the adapter refresh on the
	 * thread that owns the views.
	 */
	Handler adapterHandler = new Handler() {
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		};
	};
	/**
	 * Expected reply: id##head##isguwen##pwd##sex##signature##phone, where every field after the
	 * id is optional. Missing trailing fields leave the matching Mydata values unchanged, and a
	 * reply with no "##" changes nothing.
	 */
	private Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			String res = msg.obj.toString();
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
					if (rr.length >= 4) {
						Mydata.pwd = rr[3];
					}
					if (rr.length >= 5) {
						Mydata.sex = rr[4];
					}
					if (rr.length >= 6) {
						Mydata.signature = rr[5];
					}
					if (rr.length >= 7) {
						Mydata.myphone = rr[6];
					}
					if (rr.length >= 2) {
						Mydata.myhead = rr[1];
						if (!mBusy) {
							mImageLoader.DisplayImage1(Mydata.headurl + rr[1], headimg, true);
						} else {
							mImageLoader.DisplayImage1(Mydata.headurl + rr[1], headimg, true);
						}
					}
					unametext.setText(Mydata.myname);

					// An existing local row for this name keeps its id and gets the new password
					// and a login time of now; otherwise a new row is saved.
					User user = userservice.findByuser(myname);
					java.util.Date now = new java.util.Date();
					User uu = new User(myname, mypwd, Mydata.mDateFormat.format(now));
					if (user != null) {
						System.out.println("本地数据库" + Mydata.mDateFormat.format(now) + user.getId().toString() + user.getUname().toString());
						User user2 = new User(user.getId(), user.getUname(), mypwd, Mydata.mDateFormat.format(now));
						userservice.update(user2);
					} else {
						System.out.println("本地数据库" + Mydata.mDateFormat.format(now));
						userservice.save(uu);
					}
					// Status "0" lets onCreate log in automatically on the next start, while "1"
					// makes it skip that.
					SharedPreferences settings = getApplicationContext().getSharedPreferences("u6uusers", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("status", "0"); // 手动修改后edit，且commit
					editor.commit();

					// The server's login id becomes the push tag, but only if ExampleUtil accepts
					// it.
					String sTagItme = rr[0];
					Set<String> tagSet = new LinkedHashSet<String>();
					if (ExampleUtil.isValidTagAndAlias(sTagItme)) {
						tagSet.add(sTagItme);
						mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络不可用", 5).show();
			}
		};
	};
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	/**
	 * Pushes alias or tag registration through one main-thread queue, so first attempts and
	 * delayed retries share the same path.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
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
	 * Code 0 is success; code 6002 (timeout) re-sends the same alias after 60 s, but only while
	 * the device is connected. Every outcome is also shown as a toast.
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
	/**
	 * Same handling as mAliasCallback, except the retry re-sends the tag set it received.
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

	private final String mPageName = "main";
	String sta = "0";
	// 空搜索提示的次数
	private int emptySearchTips = 0;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		getWindow().setFormat(PixelFormat.TRANSPARENT);// 让背景透明
		// 固定竖屏，隐藏软键盘
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ge_main);
		mImageLoader = new ImageLoader(this);
		gunwen = (ListView) this.findViewById(R.id.gunwen);
		tiwen = (ImageView) findViewById(R.id.tiwen);
		tiwen.setOnClickListener(this);
		headimg = (ImageView) this.findViewById(R.id.headimg);
		unametext = (TextView) findViewById(R.id.unametext);
		my = (LinearLayout) findViewById(R.id.my);
		my.setOnClickListener(this);

		tologin = (TextView) findViewById(R.id.tologin);
		tologin.setOnClickListener(this);
		cha = (ImageView) findViewById(R.id.cha);
		cha.setOnClickListener(this);
		you = (LinearLayout) findViewById(R.id.you);
		sous = (TextView) findViewById(R.id.sous);
		sous.setOnClickListener(this);
		tosou = (EditText) findViewById(R.id.tosou);
		// The container "you" is shown only while the box holds non-blank text.
		tosou.addTextChangedListener(new TextWatcher() {// 编写监听
					@SuppressLint("NewApi")
					@Override
					public void onTextChanged(CharSequence s, int start, int lengthBefore, int count) {
						System.err.print(tosou.getText());
						if (!(tosou.getText().toString().trim().equals(""))) {
							you.setVisibility(LinearLayout.VISIBLE);
						} else {
							you.setVisibility(LinearLayout.GONE);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {
					}

					@Override
					public void afterTextChanged(Editable arg0) {
					}
				});
		tosou.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				String s = String.valueOf(actionId);
				Log.e("现在按下的搜索", s + "aa" + tosou.getText().toString().trim()
						+ "bb" + tosou.getText().toString().trim().length());
				// IME_NULL is checked as well as DONE so that an enter key also submits. Returning
				// false leaves the event to the default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_NULL) {
					InputMethodManager imm = (InputMethodManager) GeMain.this
							.getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tosou.getWindowToken(), 0);
					// Opens SouResult with the trimmed text as bname, an empty mname, and mid and
					// typeid set to "0", the same extras the search button sends.
					if (tosou.getText().toString().trim().length() > 0) {
						Intent intent = new Intent(GeMain.this,
								SouResult.class);
						Bundle mybun = new Bundle();
						mybun.putString("mname", "");
						mybun.putString("bname", tosou.getText().toString()
								.trim());
						mybun.putString("mid", "0");
						mybun.putString("typeid", "0");
						intent.putExtras(mybun);
						startActivity(intent);
						// 切换窗口
						GeMain.this.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
					} else {
						switch (emptySearchTips) {
						case 0:
							Toast.makeText(getApplicationContext(), "请输入搜索内容哦",
									3).show();
							emptySearchTips++;
							break;
						case 1:
							Toast.makeText(getApplicationContext(),
									"亲!都说了输入搜索内容啊！", 3).show();
							emptySearchTips++;
							break;
						default:
							Toast.makeText(getApplicationContext(),
									"哎呦~~你不输我怎么搜啊！！", 3).show();
							emptySearchTips++;
							break;
						}
					}
				}
				return false;
			}
		});

		wencon = (TextView) findViewById(R.id.wencon);
		towen = (LinearLayout) findViewById(R.id.towen);
		towen.setOnClickListener(this);

		// 读取手机信息

		info = new PhoneInfo(this);
		info.initIsDoubleTelephone(getApplicationContext());
		// When no number is available, phonenum keeps its previous value ("0" on first launch) and
		// Mydata.tellphone is left alone.
		if (info.getNativePhoneNumber() != null) {
			phonenum = info.getNativePhoneNumber();
			Mydata.tellphone = phonenum;
		}
		SharedPreferences settings = getApplicationContext().getSharedPreferences("u6uusers", MODE_PRIVATE);
		sta = settings.getString("status", "0");

		userservice = new UserserviceImpl(getApplicationContext());
		user = userservice.findone();

		// Automatic login needs a stored user with a non-blank name and password and a status
		// other than "1". The request runs on a new thread and its reply reaches loginHandler.
		if (user != null && !sta.equals("1")) {
			Log.e("数据库数据", user.getUname() + user.getLogindate());
			if (user.getUname() != null && !user.getUname().trim().equals("") && user.getPwds() != null
					&& !user.getPwds().trim().equals("")) {
				myname = user.getUname();
				mypwd = user.getPwds();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("uname", myname);
				map.put("pwd", mypwd);
				new Thread(new HttpToPost(loginHandler, 1, Mydata.httpurl + "Member/mlogin", map)).start();
			}
		} else {
			my.setVisibility(View.GONE);
			tologin.setVisibility(View.VISIBLE);
			userid = 0;
		}

		// A loginid other than "0" means a session from earlier in the process, so the header
		// shows it right away without waiting for a network reply.
		if (!Mydata.loginid.equals("0")) {
			my.setVisibility(View.VISIBLE);
			tologin.setVisibility(View.GONE);
			unametext.setText(Mydata.myname);
			headimg.setImageResource(R.drawable.face);
			if (!mBusy) {
				mImageLoader.DisplayImage1(Mydata.headurl + Mydata.myhead, headimg, false);
			} else {
				mImageLoader.DisplayImage1(Mydata.headurl + Mydata.myhead, headimg, false);
			}
		}
		// Shows the questions cached in the static wens at once; the fetch started by iniview
		// replaces them later.
		if (wens.size() >= 3) {

			for (int i2 = 0; i2 < 3; i2++) {
				xianwen.add(wens.get(i2));
			}
			adapter = new MainWenAdapter(this, this);
			adapter.setdata(xianwen);
			gunwen.setAdapter(adapter);
		}

		iniview();
		// 定时设置
		timer = new Timer();
		// Each tick either shows the next three items or resets the window. With nine or more
		// items the cycle is 3..5, then 6..8, then a reset tick that changes nothing, then 0..2.
		// The window advances only when wens has more than scroend entries.
		scrollTask = new TimerTask() {
			@Override
			public void run() {
				if (scrostart < 9) {
					if (wens.size() > scroend) {
						editxianwen(scrostart, scroend);
						scrostart += 3;
						scroend += 3;
					}
				} else {
					scrostart = 0;
					scroend = 2;
				}
			}
		};

		gunwen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳转带参数
				Log.e("下标是", position + "");
				// position indexes xianwen, the three visible items, not wens. All nine fields are
				// sent to SoResultOne as strings.
				Intent intent = new Intent(GeMain.this, SoResultOne.class);
				Bundle mybuntwo = new Bundle();
				mybuntwo.putString("qid", xianwen.get(position).get("qid").toString());
				mybuntwo.putString("mid", xianwen.get(position).get("mid").toString());
				mybuntwo.putString("myniname", xianwen.get(position).get("name").toString());
				mybuntwo.putString("myface", xianwen.get(position).get("face").toString());
				mybuntwo.putString("mycontent", xianwen.get(position).get("content").toString());
				mybuntwo.putString("ask_time", xianwen.get(position).get("ask_time").toString());
				mybuntwo.putString("anneximg", xianwen.get(position).get("anneximg").toString());
				mybuntwo.putString("start_time", xianwen.get(position).get("start_time").toString());
				mybuntwo.putString("ask_type", xianwen.get(position).get("ask_type").toString());
				intent.putExtras(mybuntwo);
				startActivity(intent);
				// 切换窗口
				GeMain.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// Reports entry with isout/0, and the back key reports isout/1; the reply goes to
		// emptyHandler, which does nothing with it.
		new Thread(new FindToGet(emptyHandler, Mydata.httpurl + "Use/usecon/mid/" + Mydata.loginid + "/gid/1/isout/0")).start();
		ExitAQuitApplication.add(this);
	}

	/**
	 * 加载滚动问题
	 */
	private void iniview() {
		// The reply goes to handler, which rebuilds wens and starts the rotation.
		new Thread(new FindToGet(handler, Mydata.httpurl + "Question/findgunwen")).start();
	}

	/**
	 * 滚动文字
	 */
	private void editxianwen(int start, int end) {

		// Copies wens[start..end] into xianwen slots 0, 1, 2 in order and skips indices past the
		// end of wens. For example, start 6 and end 8 with seven questions sets slot 0 to wens[6]
		// and leaves slots 1 and 2 as they were.
		int c = 0;
		Log.e("start", "" + start + "---end:" + end);
		for (int i2 = start; i2 <= end; i2++) {
			if (wens.size() > i2) {
				xianwen.set(c, wens.get(i2));
				c++;
			}
		}
		Message message = Message.obtain();
		message.obj = 1;
		message.what = 1;
		adapterHandler.sendMessage(message);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the rotation task; cancelled keeps a late reply in handler from
		// scheduling on the dead timer.
		timer.cancel();
		cancelled = true;
		timer.purge();
	}
	private Handler emptyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	/**
	 * Routes clicks by view id to login, the profile screen (xianshi 4), the question screen
	 * (xianshi 3), the ask screen, clearing the box, or running a search.
	 */
	public void onClick(View arg0) {
		Intent intent;
		switch (arg0.getId()) {
		case R.id.tologin:
			intent = new Intent(this, LoginActivity.class);
			Bundle mybunone = new Bundle();
			mybunone.putString("uname", "");
			intent.putExtras(mybunone);
			startActivity(intent);
			// 切换窗口
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.my:
			intent = new Intent(this, GeIndex.class);
			Bundle mybuntwo = new Bundle();
			mybuntwo.putInt("xianshi", 4);
			intent.putExtras(mybuntwo);
			startActivity(intent);
			// 切换窗口
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.cha:
			tosou.setText("");
			break;
		case R.id.sous:
			if (tosou.getText().toString().trim().length() > 0) {
				intent = new Intent(this, SouResult.class);
				Bundle mybun = new Bundle();
				mybun.putString("mname", "");
				mybun.putString("bname", tosou.getText().toString().trim());
				mybun.putString("mid", "0");
				mybun.putString("typeid", "0");
				intent.putExtras(mybun);
				startActivity(intent);
				// 切换窗口
				this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				switch (emptySearchTips) {
				case 0:
					Toast.makeText(getApplicationContext(), "请输入搜索内容哦", 3).show();
					emptySearchTips++;
					break;
				case 1:
					Toast.makeText(getApplicationContext(), "亲!都说了输入搜索内容啊！", 3)
							.show();
					emptySearchTips++;
					break;
				default:
					Toast.makeText(getApplicationContext(), "哎呦~~你不输我怎么搜啊！！", 3)
							.show();
					emptySearchTips++;
					break;
				}
			}
			break;
		case R.id.tosou:
			intent = new Intent(this, SousuoActivity.class);
			Mydata.tiaos = 0;
			startActivity(intent);
			// 切换窗口
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.towen:
			intent = new Intent(this, GeIndex.class);
			Bundle mybunthree = new Bundle();
			mybunthree.putInt("xianshi", 3);
			intent.putExtras(mybunthree);
			startActivity(intent);
			// 切换窗口
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.tiwen:
			intent = new Intent(this, TiwenActivity.class);
			startActivity(intent);
			// 切换窗口
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Time of the last first back press; a second press within 2000 ms of it closes every activity
	 * registered with ExitAQuitApplication.
	 */
	private long exitTime = 0;

		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					// The first press reports isout/1 to the server and starts the two-second
					// window.
					new Thread(new FindToGet(emptyHandler, Mydata.httpurl + "Use/usecon/mid/" + Mydata.loginid + "/gid/1/isout/1")).start();
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					ExitAQuitApplication.finishAll();
					this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
			return false;
		}

	/*************** 统计 *************/
	@Override
	protected void onPause() {
		// Push and analytics pause hooks, paired with the resume hooks in onResume.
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
		// Re-reads the static session on every return to this screen, so a login or logout done in
		// another activity is reflected in the header.
		if (Mydata.loginid.equals("0")) {
			my.setVisibility(View.GONE);
			tologin.setVisibility(View.VISIBLE);
		} else {
			my.setVisibility(View.VISIBLE);
			tologin.setVisibility(View.GONE);
			unametext.setText(Mydata.myname);
			headimg.setImageResource(R.drawable.face);
			if (!mBusy) {
				mImageLoader.DisplayImage1(Mydata.headurl + Mydata.myhead, headimg, false);
			} else {
				mImageLoader.DisplayImage1(Mydata.headurl + Mydata.myhead, headimg, false);
			}
		}
		super.onResume();
	}
}
