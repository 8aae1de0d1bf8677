/*
 * Lets the user ask a question in one of three ways: as text with photos, as a voice recording
 * made while a button is held, or as a phone call. Each is sent to the server on a background
 * thread, and the reply comes back to a Handler on the UI thread. A text question from a
 * signed-out device first registers an account with the device's phone number and a random
 * six-digit password. That account is stored in the local user table, and the question is then
 * posted under the new id. Photos are compressed and uploaded as soon as they are picked, and
 * their server paths build up in imgurl, which goes out with the next text question. Shared static
 * state in Mydata (loginid, myname, myhead, httpurl) decides which path runs and is updated after
 * registration.
 */
package com.example.u6u.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.data.Mydata;
import com.example.u6u.entity.User;
import com.example.u6u.service.Userservice;
import com.example.u6u.service.impl.UserserviceImpl;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.FindToGet;
import com.example.u6u.util.GouDialog;
import com.example.u6u.util.HttpToPost;
import com.example.u6u.util.ImgSuo;
import com.example.u6u.util.Mydialog1;
import com.example.u6u.util.PhoneInfo;
import com.example.u6u.util.ResDialog;
import com.example.u6u.util.ToLogin;
import com.example.u6u.util.UpHead;
import com.loopj.android.http.AsyncHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Implements OnClickListener so the submit, add-image and call views share one onClick that
 * dispatches by view id; the back and voice buttons get their own listeners.
 */
public class TiwenActivity extends Activity implements OnClickListener{
	private ImageView addimg1,addimg2,addimg3;
	private EditText wencon;
	/**电话号码**/
	private String phonenums="1511111111";
	
	/**
	 * Zero-padded six-digit password, used only when registering the phone number; for example,
	 * nextInt returning 4207 formats as "004207". The same value is sent to the server and written
	 * to the local user record.
	 */
	String pwd=String.format("%06d", new SecureRandom().nextInt(1000000));
	
	private Button tijiaowen,addimgbtn;
	
	private ImageView totell,loads;
	
	private Userservice userservice;
	
	private AsyncHttpClient client;
	
	private LinearLayout back;
	
	private Dialog dialog,resDialog,tologindialog;
	
	private FrameLayout yuyinluzhi;
	
	private Timer timer;
	
	private Button yuyin;
	
	/**
	 * Server reply to the call request, kept so onActivityResult can hand it to GouDialog once the
	 * call returns.
	 */
	private String wenid="";
	
	/**
	 * Id of the account created by addmember; it is passed to NewUsers after the first question
	 * succeeds.
	 */
	private String loginids="";
	/**
	 * 是否刚分配了新账号,0是,1否
	 */
	private int isnew=1;
	
	/**
	 * Text captured at submit time, held so addmemberHandler can still post it after the
	 * registration round trip.
	 */
	private String wencons;
	
	private int type=0;
	
	private SoundPool soundPool;// 声明一个SoundPool
	
	// 这个路径应该放在SDcard目录下
		public static final String PATH = "/sdcard/MyVoiceForder/Record/";
		private static final String LOG_TAG = "AudioRecordTest";
		private String mFileName = null;
		private MediaRecorder mRecorder = null;
	/**
	 * Recording length in whole seconds, counted by the TimerTask that ticks once per second while
	 * the voice button is held.
	 */
	public int shi=0;
	private TimerTask ttk;
	
	/**
	 * Path of the picked or captured image that setPicToView displays and compresses.
	 */
	private String imgpath="";
	/**
	 * Count of images picked so far; the first three choose addimg1, addimg2 or addimg3 as the
	 * preview slot.
	 */
	private int imgnum=0;
	/**
	 * Comma-terminated list of uploaded image paths, e.g.
	 * "/data/upload/appcontent/A.jpg,/data/upload/appcontent/B.jpg,", sent as anneximg with the
	 * question.
	 */
	private String imgurl="";
	/**
	 * Server file name of the latest image upload, built in setPicToView and read back by
	 * addimgHandler.
	 */
	String thename="";
	
	private final String mPageName = "tiwen";
	
	/**
	 * These Handlers are created during field initialisation on the UI thread, so they are bound
	 * to the main looper and every worker-thread reply is handled on the UI thread. Across all of
	 * them, what==1 dismisses the progress dialog and obj text "-5" is treated as a network
	 * failure.
	 */
	private Handler yuyinHandler= new Handler(){
		public void handleMessage(Message msg) {
			int arg1=msg.arg1;
			String res = msg.obj.toString().trim();
			if(msg.what==1)
			{
				dialog.dismiss();
			}
			System.err.print("提问结果"+res);
			if(!res.equals("-5"))
			{
			// For the voice upload, success is read from arg1 being 0 rather than from the reply
			// text; any other arg1 shows a busy message that closes itself after 1.5 seconds.
			if(arg1==0)
			{
				// isnew becomes 0 only after addmemberHandler has created an account in this
				// screen.
				if(isnew==0)
				{
					if(!GeMain.phonenum.equals("0")&&!GeMain.phonenum.equals(""))
					{
						Intent intent = new Intent(TiwenActivity.this,
								NewUsers.class);
						Bundle bundle = new Bundle();
						bundle.putString("uid", loginids);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
					else
					{
						tologindialog = new ToLogin(TiwenActivity.this, "您的问题已成功提交，系统检测到您未登录，是否登录？",
								R.style.MyDialog,0);
						tologindialog.show();
					}
				}
				else
				{
					System.err.print("提问结果"+res);
					Mydata.tiaodajia=2;
					
					if(Mydata.loginid.equals("0"))
					{
						tologindialog = new ToLogin(TiwenActivity.this, "您的问题已成功提交，系统检测到您未登录，是否登录？",
								R.style.MyDialog,0);
						tologindialog.show();
					}
					else
					{
						resDialog = new ResDialog(TiwenActivity.this,
								R.style.MyDialog,"您的问题已经成功提交,即将跳转...",0);
						resDialog.show();
						// The success dialog stays up for 1500 ms before GeIndex opens with
						// xianshi set to 3.
						new Handler().postDelayed(new Runnable() {
				            public void run() {
				            	resDialog.dismiss();
				            
								Intent intent = new Intent(TiwenActivity.this,
										GeIndex.class);
								Bundle bundle = new Bundle();
								bundle.putInt("xianshi", 3);
								intent.putExtras(bundle);
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out);
				            }
				        }, 1500);
					}
					
				}
				
			}else
			{
				resDialog = new ResDialog(TiwenActivity.this,R.style.MyDialog,"系统繁忙，请稍后再操作...",0);
				resDialog.show();
				new Handler().postDelayed(new Runnable() {
		            public void run() {
		            	resDialog.dismiss();
		            }
		        }, 1500);
			}
			}else
			{
				Toast.makeText(getApplicationContext(), "网络状况不是很好", 5).show();			
			}
			
		}
	};
	private Handler totellHandler = new Handler() {
		public void handleMessage(Message msg) {
			String res = msg.obj.toString();
			if(msg.what==1)
			{
				dialog.dismiss();
			}
			// Any reply other than "-5" is stored as wenid before dialling. The call uses request
			// code 1 so onActivityResult can show GouDialog afterwards. ACTION_CALL dials without
			// confirmation and needs the CALL_PHONE permission.
			if(!res.equals("-5"))
			{
				wenid=res;
				Intent phoneIntent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:"+Mydata.mytells)); 
				//启动
				startActivityForResult(phoneIntent, 1);
			}
			else
			{
				Toast.makeText(getApplicationContext(), "网络不可用", 5)
						.show();
			}
		}
	};
	private Handler addmemberHandler = new Handler() {
		public void handleMessage(Message msg) {
			String res = msg.obj.toString();
			if(msg.what==1)
			{
				dialog.dismiss();
			}
			if (!res.equals("-5")) {
				// The reply is parsed as the new member id; only positive ids continue, so zero or
				// a negative value ends with just the dialog dismissed.
				int r=Integer.parseInt(res.trim());
				if(r>0)
				{
					// Registration logs the device in: the id, name and phone in Mydata all switch
					// to the new account, so later code on this screen sees a logged-in user.
					isnew=0;
					Mydata.loginid=r+"";
					loginids=r+"";
					Mydata.myname=phonenums;
					Mydata.myphone=phonenums;
					User user=userservice.findByuser(phonenums);
					Date now=new Date();
					User uu=new User(phonenums, pwd, Mydata.mDateFormat.format(now));
					// If a local row already exists for this phone name, it is updated in place
					// with the new password and time; otherwise a new row is saved.
					if(user!=null){
						System.out.println("本地数据库"+Mydata.mDateFormat.format(now)+user.getId().toString()+user.getUname().toString()+user.getPwds());
					 User user2=new User(user.getId(),user.getUname(), pwd, Mydata.mDateFormat.format(now));
					 	userservice.update(user2);
					}else
					{
						System.out.println("本地数据库"+Mydata.mDateFormat.format(now));
						userservice.save(uu);
					}
					
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("mid", loginids);
						map.put("name", Mydata.myname);
						// loginid was just set to the new positive id, so this branch always sends
						// Mydata.myhead here.
						if(!Mydata.loginid.equals("0")){
						map.put("face", Mydata.myhead);
						}else
						{
							map.put("face", "");
						}
						map.put("anneximg", imgurl);
						map.put("content", wencons);
						// The question is posted only after registration, with the new id as mid,
						// and its reply goes to tiwenHandler.
						new Thread(new HttpToPost(tiwenHandler, 1, Mydata.httpurl
								+ "Question/tiwen", map)).start();
					
				}
			}

		}
	};
	private Handler tiwenHandler= new Handler(){
		public void handleMessage(Message msg) {
			String res = msg.obj.toString().trim();
			if(msg.what==1)
			{
				dialog.dismiss();
			}
			System.err.print("提问结果"+res);
			if(!res.equals("-5"))
			{
			// Only the reply "0" counts as success; any other reply except "-5" leaves the screen
			// unchanged.
			if(res.equals("0"))
			{
				// Right after registration, the user goes to NewUsers with the new id when
				// GeMain.phonenum holds a number; otherwise they are asked to log in.
				if(isnew==0)
				{
					if(!GeMain.phonenum.equals("0")&&!GeMain.phonenum.equals(""))
					{
						Intent intent = new Intent(TiwenActivity.this,
								NewUsers.class);
						Bundle bundle = new Bundle();
						bundle.putString("uid", loginids);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
					else
					{
						tologindialog = new ToLogin(TiwenActivity.this, "您的问题已成功提交，系统检测到您未登录，是否登录？",
								R.style.MyDialog,0);
						tologindialog.show();
					}
				}
				else
				{
					System.err.print("提问结果"+res);
					Mydata.tiaodajia=2;
					
					if(Mydata.loginid.equals("0"))
					{
						tologindialog = new ToLogin(TiwenActivity.this, "您的问题已成功提交，系统检测到您未登录，是否登录？",
								R.style.MyDialog,0);
						tologindialog.show();
					}
					else
					{
						resDialog = new ResDialog(TiwenActivity.this,
								R.style.MyDialog,"您的问题已经成功提交,即将跳转...",0);
						resDialog.show();
						new Handler().postDelayed(new Runnable() {
				            public void run() {
				            	resDialog.dismiss();
				            
								Intent intent = new Intent(TiwenActivity.this,
										GeIndex.class);
								Bundle bundle = new Bundle();
								bundle.putInt("xianshi", 3);
								intent.putExtras(bundle);
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out);
				            }
				        }, 1500);
					}
					
				}
				
			}
			}else
			{
				Toast.makeText(getApplicationContext(), "请检查网络", 5)
				.show();
			}
			
		}
	};
	
	/**
	 * Receives the replies to the usage calls made on submit and on call; they are ignored.
	 */
	private Handler usageHandler= new Handler(){
		public void handleMessage(Message msg) {
		}
	};
	
	/**
	 * The reply text is not used. The path for thename is appended before arg1 is checked, so it
	 * is added even when arg1 reports a failure.
	 */
	private Handler addimgHandler = new Handler() {
		public void handleMessage(Message msg) {
			msg.obj.toString();
			imgurl+="/data/upload/appcontent/"+thename+".jpg,";
			System.out.println("[---"+imgurl+"-----]");
			if(msg.what==1)
			{
				dialog.dismiss();
			}
			int arg1=msg.arg1;
			if(arg1!=0)
			{
				Toast.makeText(getApplicationContext(), "网络不好", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, so all window setup runs
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		// 设置为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 总是隐藏软键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tiwen);
		// Created with an empty message so tologindialog is never null in onResume or the voice
		// listener; later code replaces it with dialogs that carry a message.
		tologindialog = new ToLogin(TiwenActivity.this, "",
				R.style.MyDialog,0);
		userservice=new UserserviceImpl(getApplicationContext());
		dialog = new Mydialog1(this, R.style.MyDialog, "正在匹配...");
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});
		tijiaowen = (Button) findViewById(R.id.tijiaowen);
		tijiaowen.setOnClickListener(this);
		client = new AsyncHttpClient();
		totell = (ImageView) findViewById(R.id.totell);
		totell.setOnClickListener(this);
		wencon = (EditText) findViewById(R.id.wencon);
		ExitAQuitApplication.add(this);
		
		// Signed-out devices need a phone number for automatic registration. A dual-SIM device
		// gets phonenums "0", which makes submit post the question with mid "0" instead of
		// registering.
		if (Mydata.loginid.equals("0")) {
			
			// 判断双卡的状况
			if(PhoneInfo.isDouble)
			{
				tologindialog = new ToLogin(TiwenActivity.this, "亲，您使用的是双卡设备，无法为您分配账号，请前去注册或登录", R.style.MyDialog,0);
				tologindialog.show();
				phonenums="0";
			}else{
			
			phonenums = GeMain.phonenum;
			System.out.println("电话号码" + phonenums);
			if (!phonenums.equals("0") && !phonenums.equals("")) {
				// Drops everything before the first '1', so "+8613800000000" becomes
				// "13800000000".
				int start = phonenums.indexOf("1");
				phonenums = phonenums
						.substring(start, GeMain.phonenum.length());
			}
			}
			
		}
		/**
		 * 加图片的初始化
		 */
		addimg1=(ImageView) findViewById(R.id.addimg1);
		addimg2=(ImageView) findViewById(R.id.addimg2);
		addimg3=(ImageView) findViewById(R.id.addimg3);
		addimgbtn=(Button) findViewById(R.id.addimgbtn);
		addimgbtn.setOnClickListener(this);
		
		loads=(ImageView) findViewById(R.id.loads);
		yuyinluzhi=(FrameLayout) findViewById(R.id.yuyinluzhi);
		
		// Allows up to 10 streams on the music stream. The calls play(1, …) and play(2, …) below
		// assume these two loads received IDs 1 and 2 in this order, for press and release.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);// 初始化
		soundPool.load(getApplicationContext(), R.raw.gj1, 100);
		soundPool.load(getApplicationContext(), R.raw.gb, 100);
		timer = new Timer();
		// This first task is created here. stopVoice makes a fresh one after each recording
		// because a cancelled TimerTask cannot be scheduled again.
		ttk = new TimerTask() {
			public void run() {
				addtime();
			}
		};
		
		yuyin=(Button) findViewById(R.id.yuyin);
		yuyin.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Press starts the recording and release stops it; a signed-out user only gets the
				// login dialog on both.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (Mydata.loginid.equals("0")) {
						tologindialog.show();
					}else{
					// 开启录音
					// Start录音效果
					yuyinluzhi.setVisibility(View.VISIBLE);
					soundPool.play(1, 1, 1, 0, 0, 1);
					loads.setImageResource(R.anim.startimg1);
					Mydata.animationDrawable = (AnimationDrawable) loads
							.getDrawable();
					Mydata.animationDrawable.start();
					shi=0;
					// The first tick comes after one second, so a shorter press leaves shi at 0
					// and stopVoice refuses to submit.
					timer.schedule(ttk, 1000, 1000);
					startVoice();
					}
					break;
				case MotionEvent.ACTION_UP:
					// 停止录音
					// Stop录音效果
					if (Mydata.loginid.equals("0")) {
						tologindialog.show();
					}else{
					ttk.cancel();
					yuyinluzhi.setVisibility(View.GONE);
					soundPool.play(2, 1, 1, 0, 0, 1);
					Mydata.animationDrawable = (AnimationDrawable) loads
							.getDrawable();
					Mydata.animationDrawable.stop();
					stopVoice();
					}
					break;
				default:
					break;
				}
				// Returning false lets the Button's own touch handling run; because the Button is
				// clickable it consumes ACTION_DOWN, which keeps ACTION_UP coming to this
				// listener.
				return false;
			}
		});
		
		
	}
	private void addtime() {
		shi++;
		Log.e("时长增加", shi + "");
	}
	

	/**
	 * Records microphone audio to a new AMR file under PATH, named by a random UUID. The storage
	 * and directory checks only log, so recording is attempted even when they fail.
	 */
	private void startVoice() {
		mFileName = PATH + (UUID.randomUUID().toString()) + ".amr";
		String state = android.os.Environment.getExternalStorageState();
		if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			Log.i(LOG_TAG, "SD Card is not mounted," + "It is  " + state + ".");
		}
		File directory = new File(mFileName).getParentFile();
		if (!directory.exists() && !directory.mkdirs()) {
			Log.i(LOG_TAG, "Path to file could not be created");
		}

		// MediaRecorder needs this order: source, then output format, then file and encoder, then
		// prepare and start. Calling them out of order throws IllegalStateException.
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setOutputFile(mFileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

		try {
			mRecorder.prepare();
		} catch (IOException e) {
			Log.e(LOG_TAG, "prepare() failed");
			// When prepare fails, start is skipped and mRecorder stays set without recording.
			return;
		}

		mRecorder.start();
	}

	/**
	 * Stops and releases the recorder and adds the file to Mydata.mVoicesList, then asks for
	 * confirmation before uploading it with its length in seconds.
	 */
	private void stopVoice() {
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// MediaRecorder.stop throws when no audio was captured, as after a very short press;
			// shi is zeroed so the length check below rejects the recording.
			shi=0;
		}
		mRecorder.release();
		mRecorder = null;
		Mydata.mVoicesList.add(mFileName);
		ttk = new TimerTask() {
			public void run() {
				addtime();
			}
		};
		// Under one second means the timer never ticked; for example, a 0.8 s press leaves shi at
		// 0.
		if(shi<1)
		{
			Toast.makeText(getApplicationContext(), "语音时长小于1秒，无法提交", 5).show();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("即将要提交语音提问，是否继续？")
					.setPositiveButton("继续",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// The upload URL carries the logged-in id and shi as the
									// length, and the reply goes to yuyinHandler.
									new Thread(new UpHead(
											yuyinHandler,
											Mydata.httpurl
													+ "Question/addyuyin/mid/"
													+ Mydata.loginid + "/vlong/"+shi, mFileName,client,
											1, "")).start();
								}

							}).setNegativeButton("放弃", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
							});
			AlertDialog ad = builder.create();
			ad.show();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tijiaowen:
			// A usage call with gid 2 is sent on every submit tap, before the content is checked.
			new Thread(new FindToGet(usageHandler, Mydata.httpurl + "Use/usecon/mid/"+Mydata.loginid+"/gid/2/isout/0")).start();
			wencons = wencon.getText().toString().trim();
			// type is never reassigned from 0 in this class, so empty text always blocks
			// submission.
			if (type == 0 && wencons.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入问题内容",
						5).show();
			} else {
				if (Mydata.loginid.equals("0")) {

					// phonenums is "0" when no usable number was found, as on a dual-SIM device;
					// the question is then posted without an account and with mid "0".
					if (phonenums.equals("0")) {
						
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("mid", "0");
						map.put("name", Mydata.myname);
						// loginid is "0" in this branch, so face is always empty here.
						if(!Mydata.loginid.equals("0")){
						map.put("face", Mydata.myhead);
						}else
						{
							map.put("face", "");
						}
						map.put("anneximg", imgurl);
						map.put("content", wencons);
						new Thread(new HttpToPost(tiwenHandler, 1, Mydata.httpurl
								+ "Question/tiwen", map)).start();
						
					} else {
						// A phone number is available, so it is registered with the random
						// password first; addmemberHandler posts the question once the id comes
						// back.
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("uname", phonenums);
						map.put("pwd", pwd);
						new Thread(new HttpToPost(addmemberHandler, 1,
								Mydata.httpurl + "Member/addmember", map))
								.start();
						dialog.show();
					}

					
				} else {
					// Already logged in, so the question is posted directly under the current id.
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("mid", Mydata.loginid);
					map.put("name", Mydata.myname);
					if(!Mydata.loginid.equals("0")){
					map.put("face", Mydata.myhead);
					}else
					{
						map.put("face", "");
					}
					map.put("anneximg", imgurl);
					map.put("content", wencons);
					new Thread(new HttpToPost(tiwenHandler, 1, Mydata.httpurl
							+ "Question/tiwen", map)).start();
				}
			}
			break;
		case R.id.addimgbtn:
			showPhtoes();
			break;
		case R.id.totell:
			// A usage call with gid 3 is sent first; the call request then sends name, phone and
			// id, and totellHandler dials once its reply arrives.
			new Thread(new FindToGet(usageHandler, Mydata.httpurl + "Use/usecon/mid/"+Mydata.loginid+"/gid/3/isout/0")).start();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("uname", Mydata.myname);
			map.put("phone", phonenums);
			map.put("mid", Mydata.loginid);
			new Thread(new HttpToPost(totellHandler,1,Mydata.httpurl+"Member/totell",map)).start();
			dialog.show();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() { 
		// Each SDK gets the pause that matches its call in onResume, and onPageEnd pairs with
		// onPageStart through mPageName.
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
		// Closes any login prompt still showing when the screen comes back to the foreground.
		if (tologindialog.isShowing()) {
			tologindialog.dismiss();
		}
		super.onResume();
	}

	
	public void showPhtoes() {
		final String[] items = new String[] { "照相", "从照册取出", "取消" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				
				case 0:
					Intent cameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes its photo to temp2.jpg on external storage, so request 4
					// reads that file rather than the returned Intent.
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, 
							Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
							"temp2.jpg")));
					
					startActivityForResult(cameraIntent, 4);
					break;
				case 1:

					// Request 2 opens a picker limited to image types from the external media
					// store.
					Intent benDiIntent = new Intent(Intent.ACTION_GET_CONTENT,
							null);
					benDiIntent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(benDiIntent, 2);
					break;
				
				default:
					break;
				}

			}
		});
		builder.create().show();
	}
	/**
	 * Resolves a content URI to a file path by reading the DATA column of the first row; returns
	 * null when the query has no rows.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null,
				null);
		String res = null;
		if (cursor.moveToFirst()) { 
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		cursor.close();
		return res;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		case 0:
			return;
		case 1:
			// Request 1 is the return from the phone call, and GouDialog gets the id that
			// totellHandler stored.
			resDialog=new GouDialog(TiwenActivity.this,R.style.MyDialog, wenid);
			resDialog.show();
			break;
		case 2:
			if (data != null) {
				imgpath=getRealPathFromURI(data.getData());
				
				System.out.println("图片路径"+imgpath);

				try {
					setPicToView(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 3: 
			// Crop results (request 3) also go through setPicToView, which reads imgpath rather
			// than the Intent, so the last stored path is what gets shown and uploaded.
			if (data != null) {
				try {
					setPicToView(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 4:
			// A cancelled camera capture leaves temp2.jpg unwritten, so nothing is shown or
			// uploaded.
			if (resultCode != RESULT_OK) break;
			imgpath=Environment.getExternalStorageDirectory()+"/temp2.jpg";
			try {
				setPicToView(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Fixed output file for compressed images; each new image overwrites it before upload.
	 */
	private String newpath=Environment.getExternalStorageDirectory()+"/tw.jpg";
	/**
	 * Shows the image at imgpath in the next free preview slot, then compresses it and uploads it
	 * under a fresh name; picdata is never read. A fourth or later image is still uploaded but
	 * gets no preview slot.
	 */
	private void setPicToView(Intent picdata) throws Exception {
		imgnum++;
		BitmapDrawable bd=new BitmapDrawable(imgpath);
		if(imgnum==1)
		{
			addimg1.setVisibility(View.VISIBLE);
			addimg1.setImageDrawable(bd);
		}else if(imgnum==2)
		{
			addimg2.setVisibility(View.VISIBLE);
			addimg2.setImageDrawable(bd);
		}else if(imgnum==3)
		{
			addimg3.setVisibility(View.VISIBLE);
			addimg3.setImageDrawable(bd);
		}
		int num = new Random().nextInt(10000);
		String dat= Mydata.mDateFormat1.format(new Date()).trim();
		// The name is the formatted current time followed by a random number from 0 to 9999 with
		// no padding; for example, a time text T and 37 give T37.
		thename=dat+num;
		ImgSuo ims=new ImgSuo(500, 500);
	    String rpath=ims.compressImage(imgpath, "", newpath);
	    System.out.println("压缩图片路径"+rpath);
	    // The upload reply goes to addimgHandler, which appends this name's path to imgurl; the
	    // progress dialog stays up until that reply.
	    new Thread(new UpHead(addimgHandler,Mydata.httpurl+"Question/addimg/fname/"+thename,rpath,this.client,1,"")).start();
	    dialog.show();
	}
	
	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		// Asks the system crop activity to return the image inline as data; the result comes back
		// under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");    
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "false");
		intent.putExtra("outputFormat", "PNG");
		intent.putExtra("noFaceDetection", true);     
		intent.putExtra("return-data", true);     
		startActivityForResult(intent, 3);
	}

}
