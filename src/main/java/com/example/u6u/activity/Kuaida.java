/*
 * Shows one quick-answer question with its replies and lets a logged-in user answer it, or follow
 * up on one answer, with up to three preview images. iniview fetches the question for the current
 * start offset on a FindToGet thread, and handler fills the header from that response. handler
 * then starts a second fetch whose result huifuHandler turns into the reply list. A reply goes
 * from onClick through HttpToPost to replyHandler, which reloads the page through iniview on
 * success. Picked images pass through the camera or gallery, then the crop activity, setPicToView
 * and the UpHead upload; addimgHandler adds each uploaded path to imgurl, which is posted as
 * anneximg with the next reply.
 */
package com.example.u6u.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.adapter.SoOneanserAdapter;
import com.example.u6u.cache.ImageLoader;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.FindToGet;
import com.example.u6u.util.HttpToPost;
import com.example.u6u.util.ListViewUtil;
import com.example.u6u.util.Mydialog1;
import com.example.u6u.util.ResDialog;
import com.example.u6u.util.SaveBitmap;
import com.example.u6u.util.ToLogin;
import com.example.u6u.util.UpHead;
import com.loopj.android.http.AsyncHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快答详情
 * 
 */
public class Kuaida extends Activity implements OnClickListener {
	private ListView ansers;
	/**
	 * Rows for the reply adapter, one map of strings per answer; huifuHandler refills it on every
	 * reply fetch and replyHandler empties it before a reload.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();// 用来加载列表
	private SoOneanserAdapter adapter;
	private Dialog dialog, tologin;
	private Dialog resDialog;
	private EditText huicon;
	private ImageLoader mImageLoader;
	private boolean mBusy = false;
	/**
	 * ID of the question last parsed by handler; stays empty until the first response arrives and
	 * is needed both for the reply fetch and for a direct answer.
	 */
	private String qid = ""; 
	/**
	 * Asker's ID from the question response, handed to each new SoOneanserAdapter.
	 */
	private String mid = "0"; //楼主ID
	private TextView nicheng, tidates, wenzhuangtai, wencon, wenshouda, netque,
			nonei;
	String ask_type = "";
	private ImageView wenface, xuanimg, bofangs;
	LinearLayout yyuyins;
	private LinearLayout back, wenimgs, huiimgs;
	TextView shichang;
	private AsyncHttpClient client; // 上传图片
	private ImageView wenimg1, wenimg2, wenimg3, huiimg1, huiimg2, huiimg3;
	private ScrollView wennei;
	private Button huifu;
	private FrameLayout huifufra;
	/**
	 * Comma-terminated list of uploaded image paths, e.g. two uploads named A and B give
	 * "/data/upload/appcontent/A.jpg,/data/upload/appcontent/B.jpg,"; iniview and a successful
	 * reply reset it to empty.
	 */
	private String imgurl = ""; // 回复图片链接
	/**
	 * Number of images cropped so far; 0, 1 and 2 pick preview slot huiimg1, huiimg2 or huiimg3,
	 * and a higher count shows no preview although the image is still uploaded.
	 */
	private int imgnum = 0;
	private String imgpath = "";
	String mycontent, start_time; // 问题内容、解决时间
	String anneximg; // 问题图片地址
	/**
	 * Offset appended to the question URL; the netque tap raises it by one before reloading.
	 */
	private int start = 0; // 起始位置
	/**
	 * Reply mode: 0 answers the question qid, 1 follows up on the answer rid; zhuiHandler sets 1
	 * and iniview sets 0 again.
	 */
	private int huitype = 0;
	/**
	 * Count parsed from the text after "##" in the question response; 0 swaps the content view for
	 * the empty view nonei.
	 */
	private int wcount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so these calls come before the
		// layout is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 固定竖屏
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 进入页面时隐藏软键盘
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waitda);
		// Login prompt that is passed to the reply adapter.
		tologin = new ToLogin(Kuaida.this, "亲，登录后才能进行该操作哦~~",
				R.style.MyDialog, 1);

		mImageLoader = new ImageLoader(getApplicationContext());
		dialog = new Mydialog1(Kuaida.this, R.style.MyDialog, "正在操作...");
		client = new AsyncHttpClient();

		nicheng = (TextView) findViewById(R.id.nicheng);
		tidates = (TextView) findViewById(R.id.tidates);
		wenzhuangtai = (TextView) findViewById(R.id.wenzhuangtai);
		wencon = (TextView) findViewById(R.id.wencon); // 问题内容
		wenimgs = (LinearLayout) findViewById(R.id.wenimgs); // 问题图片
		wenshouda = (TextView) findViewById(R.id.wenshouda); // 收到回答
		wenface = (ImageView) findViewById(R.id.wenface);
		wenimg1 = (ImageView) findViewById(R.id.wenimg1); // 问题图片1
		wenimg2 = (ImageView) findViewById(R.id.wenimg2); // 问题图片2
		wenimg3 = (ImageView) findViewById(R.id.wenimg3); // 问题图片3
		wenimg1.setOnClickListener(this);
		wenimg2.setOnClickListener(this);
		wenimg3.setOnClickListener(this);

		back = (LinearLayout) findViewById(R.id.back); // 退出
		back.setOnClickListener(this);
		// This listener replaces the activity listener set on the line above, so tapping back only
		// finishes the activity and never reaches onClick.
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		xuanimg = (ImageView) findViewById(R.id.xuanimg); // 选择回复图片
		xuanimg.setOnClickListener(this);
		// 预览图片3个
		huiimgs = (LinearLayout) findViewById(R.id.huiimgs);
		huiimg1 = (ImageView) findViewById(R.id.huiimg1);
		huiimg2 = (ImageView) findViewById(R.id.huiimg2);
		huiimg3 = (ImageView) findViewById(R.id.huiimg3);

		netque = (TextView) findViewById(R.id.netque); // 加载下一批数据
		netque.setOnClickListener(this);
		wennei = (ScrollView) findViewById(R.id.wennei);
		nonei = (TextView) findViewById(R.id.nonei);

		// The preview row is visible only while the image picker holds focus; onClick also shows
		// it on each tap.
		xuanimg.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) {
					huiimgs.setVisibility(View.VISIBLE);
				} else {
					huiimgs.setVisibility(View.GONE);
				}
			}
		});
		huifu = (Button) findViewById(R.id.huifu); // 提交回复
		huifu.setOnClickListener(this);
		huicon = (EditText) findViewById(R.id.huicon); // 回答内容
		huifufra = (FrameLayout) findViewById(R.id.huifufra); // 回复框
		yyuyins = (LinearLayout) findViewById(R.id.yyuyins); // 语音
		bofangs = (ImageView) findViewById(R.id.bofangs); // 播放语音
		shichang = (TextView) findViewById(R.id.shichang); // 时长
		ansers = (ListView) findViewById(R.id.ansers); // 回复列表
		iniview();

		ExitAQuitApplication.add(this); // 把页面加入堆栈
	}

	/**
	 * Clears attached images and the follow-up mode so that a reload always starts a plain answer
	 * to the question. The fetch runs on its own thread and posts to handler, which dismisses the
	 * progress dialog shown here.
	 */
	private void iniview() {
		imgurl = "";
		huitype = 0;
		new Thread(new FindToGet(handler, Mydata.httpurl + "Guwen/findkuaidaone/mid/" + Mydata.loginid
						+ "/start/" + start)).start();
		dialog.show();
	}

	private Handler handler = new Handler() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void handleMessage(Message msg) {
			// Response text is "-5" on network failure; otherwise it is the question JSON,
			// optionally followed by "##" and a count, e.g. "{...}##12" sets wcount to 12 and
			// shows the content view.
			String res = msg.obj.toString().trim();
			if (msg.what == 1) {
				// Only a message with what 1 closes the progress dialog; any other code leaves it
				// open.
				dialog.dismiss();
			}
			if (res.equals("-5")) {
				Toast.makeText(getApplicationContext(), "网络不好呢", 5).show();
			} else {
				String rr = res;
				int co = res.indexOf("##");
				if (co > -1) {
					rr = res.substring(0, co);
					String count = res.substring(co + 2, res.trim().length());
					// A non-numeric count throws NumberFormatException, which nothing in this
					// handler catches.
					wcount = Integer.parseInt(count);
					if (wcount == 0) {
						wennei.setVisibility(View.GONE);
						nonei.setVisibility(View.VISIBLE);
					} else {
						wennei.setVisibility(View.VISIBLE);
						nonei.setVisibility(View.GONE);
					}
				}
				// The '{' is searched in rr, so a brace in the count part is ignored; the cut is
				// taken from res at the same index, which works because rr is a prefix of res.
				int ii = rr.indexOf("{"); // 问题
				if (ii > -1) {
					wennei.setVisibility(View.VISIBLE);
					nonei.setVisibility(View.GONE);
					String newmsg = res.substring(ii, res.length());
					try {
						JSONObject jos = new JSONObject(newmsg);
						// getString throws JSONException for any missing key, and the catch below
						// then skips the rest of the page setup, including the reply fetch.
						qid = jos.getString("qid"); // 问题编号
						mid = jos.getString("mid"); // 提问用户ID
						myniname = jos.getString("name"); // 问的人 昵称
						myface =  jos.getString("face"); // 头像
						mycontent = jos.getString("content"); // 问题内容
						ask_time = jos.getString("ask_time"); // 提问时间
						anneximg = jos.getString("anneximg").trim(); // 问题图片
						start_time = jos.getString("start_time"); // 解决时间
						ask_type = jos.getString("ask_type"); // 问题类型(2为语音)
						vlong = jos.getString("vlong"); // 语音时长
						if (!mBusy) {
							mImageLoader.DisplayImage1(Mydata.headurl+myface, wenface,false);
						} else {
							mImageLoader.DisplayImage1(Mydata.headurl+myface, wenface,false);
						}
						nicheng.setText(myniname);
						wencon.setText(mycontent);
						// Views the question shown before may have hidden or filled.
						wencon.setVisibility(View.VISIBLE);
						yyuyins.setVisibility(View.GONE);
						wenimgs.setVisibility(View.VISIBLE);
						tidates.setText("");
						wenshouda.setText("");

						Date tiwen = null;
						try {
							tiwen = Mydata.mDateFormat.parse(ask_time);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// 提问时间跟当前时间比较
						Date now = new Date();
						// Elapsed time is split into days, hours, minutes and seconds; e.g. l =
						// 90,061,000 ms gives day 1, hour 1, min 1, s 1 and the text "1天前".
						long l = now.getTime() - tiwen.getTime();
						long day = l / (24 * 60 * 60 * 1000);
						long hour = (l / (60 * 60 * 1000) - day * 24);
						long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
						long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60
								* 60 - min * 60);
						// Days 1 to 3 show as whole days.
						if (day > 3) {
							// Older questions show ask_time without its first two and last three
							// characters.
							tidates.setText(ask_time.substring(2,
									ask_time.length() - 3));
						} else if (day > 0) {
							tidates.setText(day + "天前");
						} else if (day == 0 && hour != 0) {
							// Under a day, e.g. 2 h 5 min shows "2小时5分前"; minutes alone or seconds
							// alone follow in the next branches.
							tidates.setText(hour + "小时" + min + "分前");
						} else if (day == 0 && hour == 0 && min != 0) {
							tidates.setText(min + "分前");
						} else if (day == 0 && hour == 0 && min == 0) {
							tidates.setText(s + "秒前");
						}
						// 未登录时隐藏回复框
						if (Mydata.loginid.equals("0")) {
							huifufra.setVisibility(View.GONE);
						} else {
							huifufra.setVisibility(View.VISIBLE);
						}
						// 如果该问题无人回答
						if (start_time.equals("null")) {
							wenzhuangtai.setText("等待解决中");
						} else {
							wenzhuangtai.setText("已解决");
							// 计算回答时间与提问时间
							try {
								Date sdate = Mydata.mDateFormat
										.parse(start_time);
								// Time from asking to resolution, split like the age above; e.g.
								// 3,725,000 ms gives shi 1, fen 2, miao 5 and the text "1时2分5秒".
								long l1 = sdate.getTime() - tiwen.getTime();
								long tian = (l1 / (24 * 60 * 60 * 1000));
								long shi = (l1 / (60 * 60 * 1000) - tian
										* 24);
								long fen = ((l1 / (60 * 1000)) - tian * 24
										* 60 - shi * 60);
								long miao = (l1 / 1000 - tian * 24 * 60
										* 60 - shi * 60 * 60 - fen * 60);
								String shijian = "";
								Log.e("tian", tian + "");
								// A whole day or more shows only the day count.
								if (tian >= 1) {
									shijian = tian + "天后";
								} else {
									if (tian != 0 && shi != 0 && fen != 0) {
										shijian = tian + "天" + shi + "时"
												+ fen + "分" + miao + "秒";
									} else if (tian == 0 && shi != 0) {
										shijian = shi + "时" + fen + "分"
												+ miao + "秒";
									} else if (tian == 0 && shi == 0
											&& fen != 0) {
										shijian = fen + "分" + miao + "秒";
									} else if (tian == 0 && shi == 0
											&& fen == 0) {
										shijian = miao + "秒";
									}
								}
								wenshouda.setText(shijian);
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}

						// For a voice question the content field holds the audio path, so the text
						// and image views are hidden and the duration is shown.
						if (ask_type.equals("2")) { // 语音问题
							yyuyins.setVisibility(View.VISIBLE);
							wencon.setVisibility(View.GONE);
							wenimgs.setVisibility(View.GONE);
							shichang.setText(vlong);
							// A new listener is set on each load and replaces the one from the
							// question shown before.
							yyuyins.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										// The animated icon runs until the completion listener
										// swaps it back to the still image.
										bofangs.setImageResource(R.anim.startyouyuyin);
										Mydata.animationDrawable = (AnimationDrawable) bofangs
												.getDrawable();
										Mydata.animationDrawable.start();
										// The shared player must be reset to idle before
										// setDataSource. prepareAsync() buffers the audio off the
										// UI thread, and playback starts once it is prepared.
										Mydata.mPlayer.reset();
										Mydata.mPlayer.setDataSource(Mydata.headurl+ mycontent);
										Mydata.mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
											@Override
											public void onPrepared(MediaPlayer mp) {
												mp.start();
											}
										});
										Mydata.mPlayer.prepareAsync();
										Mydata.mPlayer.setOnCompletionListener(new OnCompletionListener() {
											@Override
											public void onCompletion(
													MediaPlayer mp) {
												bofangs.setImageResource(R.drawable.esi); // 停止播放
											}
										});
										

									} catch (IllegalArgumentException e) {
										e.printStackTrace();
									} catch (SecurityException e) {
										e.printStackTrace();
									} catch (IllegalStateException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}

							});
							shichang.setText(vlong);
						}

						// The string "null" means no question images. A trailing comma is cut
						// first, so "a.jpg,b.jpg," gives two names, fills wenimg1 and wenimg2 and
						// hides wenimg3. Four or more names match no branch and leave the views as
						// they were.
						if (!anneximg.equals("null")) {
							if (anneximg.indexOf(",") > -1) {
								String aimg = "";
								String str = anneximg.substring(anneximg.length() - 1, anneximg.length());
								if (str.equals(",")) {
									aimg = anneximg.substring(0,anneximg.length() - 1);
								}else{
									aimg = anneximg;
								}
								String[] imgs = aimg.split(",");

								if (imgs.length == 1) {
									mImageLoader.DisplayImage(Mydata.headurl + imgs[0], wenimg1,false);
									wenimg1.setVisibility(View.VISIBLE);
									wenimg2.setVisibility(View.GONE);
									wenimg3.setVisibility(View.GONE);
								} else if (imgs.length == 2) {
									mImageLoader.DisplayImage(Mydata.headurl + imgs[0], wenimg1, false);
									mImageLoader.DisplayImage(Mydata.headurl + imgs[1], wenimg2,false);
									wenimg1.setVisibility(View.VISIBLE);
									wenimg2.setVisibility(View.VISIBLE);
									wenimg3.setVisibility(View.GONE);
								} else if (imgs.length == 3) {
									mImageLoader.DisplayImage(Mydata.headurl + imgs[0], wenimg1, false);
									mImageLoader.DisplayImage(Mydata.headurl + imgs[1], wenimg2, false);
									mImageLoader.DisplayImage(Mydata.headurl + imgs[2], wenimg3, false);
									wenimg1.setVisibility(View.VISIBLE);
									wenimg2.setVisibility(View.VISIBLE);
									wenimg3.setVisibility(View.VISIBLE);
								}
							} else {
								// A value with no comma is treated as a single image path.
								mImageLoader.DisplayImage(Mydata.headurl + anneximg, wenimg1, false);
								wenimg1.setVisibility(View.VISIBLE);
								wenimg2.setVisibility(View.GONE);
								wenimg3.setVisibility(View.GONE);
							}
						} else {
							wenimgs.setVisibility(View.GONE);
						}
						// The reply fetch starts only after a question has been parsed, because
						// its URL needs qid.
						new Thread(
								new FindToGet(huifuHandler, Mydata.httpurl
										+ "Question/findhuifu/qid/" + qid))
								.start();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					wennei.setVisibility(View.GONE);
					nonei.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	String vlong;

	private Handler huifuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The answers come as a JSON array starting at the first '['; "-5" and a response with
			// no array leave the list untouched.
			String res = msg.obj.toString();
			if (!res.equals("-5")) {
				int ii = res.indexOf("[");
				if (ii > -1) {
					String newmsg = res.substring(ii, res.length());
					try {
						JSONArray ja = new JSONArray(newmsg);
						// The list is cleared before parsing. A missing key throws JSONException,
						// which skips the adapter rebuild below, so the list view keeps its old
						// adapter.
						list.clear();
						for (int i = 0; i < ja.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject jos = ja.getJSONObject(i);

							map.put("mid", jos.get("mid").toString()); // 回答用户
							map.put("content", jos.get("content").toString()); // 回答内容
							map.put("reply_time", jos.get("reply_time")
									.toString()); // 时间
							map.put("anneximg", jos.get("anneximg").toString()); // 图片地址
							map.put("name", jos.get("name").toString()); // 昵称
							map.put("face", jos.get("face").toString()); // 头像
							map.put("useful", jos.get("useful").toString()); // 是否被采纳
							map.put("zhuis", jos.get("zhuis").toString()); // 追问
							map.put("rid", jos.get("rid").toString());
							map.put("isguwen", jos.get("isguwen").toString());
							map.put("zan", jos.get("zan").toString());
							map.put("pros", jos.get("pros").toString());

							list.add(map);
						}
						// The adapter gets zanHandler to reload the page and zhuiHandler to pick a
						// follow-up target. mid is the asker's ID.
						adapter = new SoOneanserAdapter(Kuaida.this,
								Kuaida.this, zanHandler, zhuiHandler, mid,tologin);
						adapter.setdata(list);
						ansers.setAdapter(adapter);
						ListViewUtil.setListViewHeightBasedOnChildren(ansers, 150);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	private Handler zanHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message reloads the whole page; through iniview this also drops attached images
			// and the follow-up mode.
			iniview();
		}
	};

	private int rid = 0;
	private Handler zhuiHandler = new Handler() { // 设置追问对象
		public void handleMessage(Message msg) {
			// A message with what 1 carries "rid##name", e.g. "37##abc" sets rid 37, the hint
			// "@abc" and follow-up mode. A text without "##" throws ArrayIndexOutOfBoundsException
			// at rr[1].
			String res = msg.obj.toString().trim();
			if (msg.what == 1) {
				huitype = 1;
				String[] rr = res.split("##");
				huicon.setFocusable(true);
				huicon.setHint("@" + rr[1]);
				rid = Integer.parseInt(rr[0]);
			}
		}
	};

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		StatService.onPause(this);
		// The analytics page end here pairs with the page start in onResume under the same page
		// name.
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

	private final String mPageName = "kuaida";

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// All three question images open the viewer with the whole anneximg string, not only the
		// image that was tapped.
		case R.id.wenimg1: // 问题图片1
			Intent intent = new Intent(getApplicationContext(),
					SeeimgsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("xuanimg", anneximg);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		case R.id.wenimg2: // 问题图片2
			Intent intent1 = new Intent(getApplicationContext(),
					SeeimgsActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("xuanimg", anneximg);
			intent1.putExtras(bundle1);
			startActivity(intent1);
			break;

		case R.id.wenimg3: // 问题图片3
			Intent intent2 = new Intent(getApplicationContext(),
					SeeimgsActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("xuanimg", anneximg);
			intent2.putExtras(bundle2);
			startActivity(intent2);
			break;

		case R.id.xuanimg: // 选图
			huiimgs.setVisibility(View.VISIBLE);
			showPhtoes();
			break;

		case R.id.huifu: // 回复问题
			// The map is built before the empty check, but it is sent only when the text is not
			// empty. Mode 0 posts it with qid to Question/huida, and mode 1 posts it with rid to
			// Question/zhuique.
			String huicons = huicon.getText().toString().trim();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("mid", Mydata.loginid); // 用户ID
			map.put("name", Mydata.myname); // 用户昵称
			map.put("face", Mydata.myhead); // 用户头像
			map.put("anneximg", imgurl.trim()); // 回答图片地址
			map.put("content", huicons); 		// 回答内容
			if (huicons.equals("")) {
				Toast.makeText(getApplicationContext(), "亲，请输入回复信息", 5).show();
			} else {
				if (huitype ==0 ) {
					map.put("qid", qid); // 问题ID
					new Thread(new HttpToPost(replyHandler,1, Mydata.httpurl+ "Question/huida", map)).start();
				}else if(huitype == 1){
					map.put("rid", rid); 
					new Thread(new HttpToPost(replyHandler,1, Mydata.httpurl+ "Question/zhuique", map)).start();
				}
				dialog.show();
			}
			break;

		case R.id.netque: // 加载下页
			// No upper limit is checked here; the next page comes from whatever the server returns
			// for the raised offset.
			start++;
			iniview();
			break;
		}
	}

	private Handler replyHandler = new Handler() { // 回复结果
		public void handleMessage(Message msg) {
			// "-5" means a network failure, "-1" means the server is busy, and any other text
			// counts as success. Every case clears the input and hides the preview row.
			String res = msg.obj.toString().trim();
			if (msg.what == 1) {
				dialog.dismiss();
			}
			// This request is sent whatever the reply result was, and usageHandler ignores its answer.
			new Thread(new FindToGet(usageHandler, Mydata.httpurl
					+ "Use/usecon/mid/" + Mydata.loginid
					+ "/gid/5/isout/0")).start();
			// On failure imgurl is kept, so the uploaded images stay attached to the next attempt.
			if (res.equals("-5")) {
				resDialog = new ResDialog(Kuaida.this,
						R.style.MyDialog, "请检查网络链接", 0);
				resDialog.show();
				huiimgs.setVisibility(View.GONE);
				huicon.setText("");
				new Handler().postDelayed(new Runnable() {
					public void run() {
						resDialog.dismiss();
					}
				}, 1400);
			} else if (res.equals("-1")) {
				resDialog = new ResDialog(Kuaida.this,
						R.style.MyDialog, "系统繁忙，稍后再试", 0);
				resDialog.show();
				huiimgs.setVisibility(View.GONE);
				huicon.setText("");
				new Handler().postDelayed(new Runnable() {
					public void run() {
						resDialog.dismiss();
					}
				}, 1400);
			} else {
				// Only success drops the attached images and reloads the page, and the reload
				// waits until the result dialog closes 1400 ms later.
				imgurl = "";
				resDialog = new ResDialog(Kuaida.this,
						R.style.MyDialog, "回复成功", 0);
				resDialog.show();
				huiimgs.setVisibility(View.GONE);
				huicon.setText("");
				new Handler().postDelayed(new Runnable() {
					public void run() {
						resDialog.dismiss();
						list.clear();
						iniview();
					}
				}, 1400);
			}
		}
	};
	private Handler usageHandler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};

	String myniname, ask_time, myface; // 提问者昵称、提问时间、头像

	public void showPhtoes() {
		// Item 0 takes a photo, item 1 opens the gallery, and item 2 ("取消") falls to the default
		// case and does nothing.
		final String[] s = { "照相", "从照册取出", "取消" };
		Builder builder = new AlertDialog.Builder(Kuaida.this);
		builder.setItems(s, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				switch (which) {
				case 0:
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full photo to temp2.jpg on external storage, and
					// onActivityResult picks it up as request 4.
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									"temp2.jpg")));
					startActivityForResult(intent, 4);
					break;
				case 1:
					intent = new Intent(Intent.ACTION_GET_CONTENT, null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intent, 2);
					break;
				default:
					break;
				}
			}
		}).create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 2 (gallery) and request 4 (camera) both go to the crop activity, whose result
		// returns as request 3. Request 0 returns early and skips the super call.
		switch (requestCode) {
		case 0:
			return;

		case 2: // 读取本地图片
			// Gallery results check only for null data, not for resultCode.
			if (data != null) {
				imgpath = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
						+ "image/*";
				cropImage(data.getData(), 200, 300, 3);
			}
			break;

		case 3: // 修改图片
			if (data != null) {
				try {
					setPicToView(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case 4: // 照相
			// A cancelled capture leaves no new photo in temp2.jpg.
			if (resultCode != RESULT_OK) {
				break;
			}
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/" + "temp2.jpg");
			imgpath = Environment.getExternalStorageDirectory() + "/"
					+ "temp2.jpg";
			cropImage(Uri.fromFile(temp), 200, 300, 3);
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		// The requestCode and size arguments are not used; the result always comes back as request
		// 3. With return-data set, the cropped bitmap arrives in the "data" extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "false");
		intent.putExtra("outputFormat", "PNG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	@SuppressLint("SdCardPath")
	private void setPicToView(Intent picdata) throws Exception {
		// Shows the cropped bitmap in the next free preview slot, writes it to temp2.jpg and
		// uploads that file under a new name.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			@SuppressWarnings("deprecation")
			BitmapDrawable bd = new BitmapDrawable(photo);
			if (imgnum == 0) {
				huiimg1.setVisibility(View.VISIBLE);
				huiimg1.setImageDrawable(bd);
			} else if (imgnum == 1) {
				huiimg2.setVisibility(View.VISIBLE);
				huiimg2.setImageDrawable(bd);
			} else if (imgnum == 2) {
				huiimg3.setVisibility(View.VISIBLE);
				huiimg3.setImageDrawable(bd);
			}
			imgnum++;

			// This overwrites the camera's temp2.jpg, so the file uploaded below is always the
			// cropped image.
			SaveBitmap.saveBitmap(photo, "temp2.jpg");

			Random random = new Random();
			int num = random.nextInt(10000);
			String dd = Mydata.mDateFormat1.format(new Date()).trim();
			// The name is the formatted current time followed by a random number from 0 to 9999.
			// It is kept in the field because addimgHandler builds the stored path from it.
			thename = dd + num; // 图片名称
			new Thread(
					new UpHead(addimgHandler, Mydata.httpurl + "Question/addimg/fname/"
							+ thename, Environment.getExternalStorageDirectory()
							+ "/" + "temp2.jpg", client, 1, "")).start();
			dialog.show();
		}
	}

	String thename = ""; // 图片名称
	private Handler addimgHandler = new Handler() { // 图片上传结果
		public void handleMessage(Message msg) {
			msg.obj.toString();
			// The path of the most recent name is appended before the result is checked, so "X"
			// becomes "/data/upload/appcontent/X.jpg," at the end of imgurl.
			imgurl += "/data/upload/appcontent/" + thename + ".jpg,";
			System.out.println("[回复图片---" + imgurl + "-----]");
			if (msg.what == 1) {
				dialog.dismiss();
			}
			// A non-zero arg1 shows a network warning; the path added above stays in imgurl.
			if (msg.arg1 != 0) {
				Toast.makeText(getApplicationContext(), "网络不好", Toast.LENGTH_LONG).show();
			}
		}
	};
}
