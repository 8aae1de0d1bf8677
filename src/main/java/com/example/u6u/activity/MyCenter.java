/*
 * Shows the signed-in user's personal centre, or a login form when Mydata.loginid is "0", and
 * switches between the two panels in onCreate, onResume and after a successful login. Counts and
 * profile details come back from worker threads through three Handlers: handler fills the question
 * and answer counters, loginHandler parses the login reply into the shared Mydata fields, and
 * upHeadHandler reports an avatar upload. The avatar flow chains activity results: a camera or
 * album pick leads to a crop request, and the cropped bitmap is then uploaded. Logout and login
 * both write a "status" flag to the "u6uusers" SharedPreferences so other screens can read the
 * session state.
 */
package com.example.u6u.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.cache.ImageLoader;
import com.example.u6u.data.Mydata;
import com.example.u6u.entity.User;
import com.example.u6u.service.Userservice;
import com.example.u6u.service.impl.UserserviceImpl;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.FindToGet;
import com.example.u6u.util.HttpToPost;
import com.example.u6u.util.Mydialog1;
import com.example.u6u.util.ResDialog;
import com.example.u6u.util.SaveBitmap;
import com.example.u6u.util.ToLogin;
import com.example.u6u.util.UpHead;
import com.loopj.android.http.AsyncHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

public class MyCenter extends Activity implements View.OnClickListener {

	private FrameLayout gomsg;

	private ImageView myface;

	private TextView niname;
	
	private TextView dingnum;//鼎数量

	private TextView myanser;// 我的问题
	private TextView sz;//点击设置

	private TextView yijiejue;// 已解决

	private TextView dai;// 待解决

	private TextView myhuida;// 已回答

	private Button goout;// 退出

	private FrameLayout myque;// 我的问题

	private FrameLayout newhui;// 新回答

	private FrameLayout tellhui;// 答友回答

	private TextView newhuinum;// 新回答数量

	private TextView tellhuis;// 友人回答数量

	/**
	 * Written by handler from the fifth and sixth fields of the counter reply so other screens can
	 * read the latest counts without a view reference.
	 */
	public static String newhuinums="0",tellnums="0";
	
	private LinearLayout centers;

	private LinearLayout logins;
	
	private FrameLayout myhui;

	private TextView wangpwd;// 忘记密码

	private Dialog dialog1,dialog;// 登入等待动画

	private Button gologin;// 登入

	private EditText unames;// 用户名

	private EditText pwds;
	
	private FrameLayout myding;
	
	private String names;

	private Userservice userservice;

	private String upwd;

	private TextView gozhu;

	private Dialog resDialog;
	
	/**
	 * Passed to ImageLoader.DisplayImage1 as its last argument; nothing in this class changes it
	 * from false.
	 */
	private boolean mBusy = false;
	
	
	private Dialog tologin;
	
	
	/**
	 * Assigned a source path in onActivityResult before cropping; the upload itself reads the
	 * fixed temp3.jpg path instead.
	 */
	private String imgpath="";
	
	String thename="";
	
	
	private ImageLoader mImageLoader;
	
	private AsyncHttpClient client;
	

	/**
	 * Receives the comma-separated counter reply started in iniview, e.g. "5,2,3,7,1,0,9" sets 5
	 * questions, 2 solved, 3 pending, 7 answered, 1 new answer, 0 friend answers and 9 for
	 * dingnum. The reply must have at least four fields; the last three are optional and are
	 * checked by length one by one.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String res = msg.obj.toString();
			// The string "-5" leaves every counter unchanged.
			if (!res.equals("-5")) {
				String[] rr = res.split(",");
				myanser.setText("我的问题：" + rr[0]);
				yijiejue.setText(rr[1]);
				dai.setText(rr[2]);
				myhuida.setText(rr[3]);
				if (rr.length >= 5) {
					newhuinum.setText(rr[4]);
					newhuinums=rr[4];
				}
				if (rr.length >= 6) {
					tellhuis.setText(rr[5]);
					tellnums=rr[5];
				}
				if (rr.length >= 7) {
					dingnum.setText(rr[6]);
				}
			}
		}

	};

	private final  String mPageName = "mycenter";   
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        // requestWindowFeature has to run before setContentView, so the window setup stays ahead
        // of super.onCreate and the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏框 
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//固定竖屏
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
		super.onCreate(savedInstanceState);  
        setContentView(R.layout.mycenter); 
        client = new AsyncHttpClient();
        // Shown while an avatar upload runs and dismissed by upHeadHandler.
        dialog = new Mydialog1(MyCenter.this, R.style.MyDialog,
				"请稍后...");
        // Built here but never shown by this class.
        tologin = new ToLogin(MyCenter.this,"",R.style.MyDialog,1);
        gomsg=(FrameLayout) findViewById(R.id.gomsg);
        gomsg.setOnClickListener(this);
        mImageLoader = new ImageLoader(getApplicationContext());
		// 昵称
		niname = (TextView) findViewById(R.id.niname);
		// 头像
		myface = (ImageView) findViewById(R.id.myface);
		myface.setOnClickListener(this);
		// 我的问题
		myanser = (TextView) findViewById(R.id.myanser);
		// 已解决
		yijiejue = (TextView) findViewById(R.id.yijiejue);
		// 待解决
		dai = (TextView) findViewById(R.id.dai);
		// 已回答
		myhuida = (TextView) findViewById(R.id.myhuida);
		// 退出
		goout = (Button) findViewById(R.id.goout);
		goout.setOnClickListener(this);

		// 我的问题
		myque = (FrameLayout) findViewById(R.id.myque);
		// 新回答数
		newhui = (FrameLayout) findViewById(R.id.newhui);
		// 答友回答
		tellhui = (FrameLayout) findViewById(R.id.tellhui);
		
		myding= (FrameLayout) findViewById(R.id.myding);
		
		myhui=(FrameLayout)findViewById(R.id.myhui);
		myhui.setOnClickListener(this);
		myque.setOnClickListener(this);
		newhui.setOnClickListener(this);
		tellhui.setOnClickListener(this);
		myding.setOnClickListener(this);
		// 新增回答数量
		newhuinum = (TextView) findViewById(R.id.newhuinum);
		// 新增友人回答数量
		tellhuis = (TextView) findViewById(R.id.tellhuis);
		// 主体界面
		centers = (LinearLayout) findViewById(R.id.centers);
		// 登入界面
		logins = (LinearLayout) findViewById(R.id.logins);
		// 忘记密码
		wangpwd = (TextView) findViewById(R.id.wangpwd);
		wangpwd.setOnClickListener(this);
		// 登入等待动画
		dialog1 = new Mydialog1(MyCenter.this, R.style.MyDialog,
				"正在登录");
		// 登入
		gologin = (Button) findViewById(R.id.gologin);
		gologin.setOnClickListener(this);
		// 用户名
		unames = (EditText) findViewById(R.id.unames);
		// 密码
		pwds = (EditText) findViewById(R.id.pwds);
		// 建立本地数据库服务
		userservice = new UserserviceImpl(getApplicationContext());
		// 注册
		gozhu = (TextView) findViewById(R.id.gozhu);
		gozhu.setOnClickListener(this);
		sz=(TextView) findViewById(R.id.sz);
		sz.setOnClickListener(this);
		dingnum=(TextView) findViewById(R.id.dingnum);
		// "0" in Mydata.loginid means nobody is signed in, so only the login form is visible and
		// no counters are requested.
		if (Mydata.loginid.equals("0")) {
			logins.setVisibility(View.VISIBLE);
			centers.setVisibility(View.GONE);
		} else {
			logins.setVisibility(View.GONE);
			centers.setVisibility(View.VISIBLE);
			iniview();
		}

	}
	
	/**
	 * Fills the centre panel: sets the name, puts a placeholder face in place until the loader
	 * replaces it, then starts a FindToGet thread whose reply arrives in handler. It is called
	 * from onCreate, onResume, after login, and again after an avatar upload succeeds, so every
	 * call refreshes the counts.
	 */
	private void iniview() {
		niname.setText(Mydata.myname);
		myface.setImageResource(R.drawable.wenfacebg);
		if (!mBusy) {
			// The avatar URL is the base Mydata.headurl joined to the file name in Mydata.myhead,
			// which loginHandler and upHeadHandler update.
			mImageLoader.DisplayImage1(Mydata.headurl + Mydata.myhead,
					myface, false);
		} else {
			mImageLoader.DisplayImage1(Mydata.headurl + Mydata.myhead,
					myface, true);
		}
		new Thread(new FindToGet(handler, Mydata.httpurl
				+ "Mycenter/myasknum/id/" + Mydata.loginid)).start();
	}

    
    /**
     * The page-end call to MobclickAgent pairs with the page-start in onResume under the same
     * mPageName.
     */
    @Override
	protected void onPause() {
		JPushInterface.onPause(this);
		StatService.onPause(this);
		MobclickAgent.onPageEnd(mPageName);  
		MobclickAgent.onPause(this);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		StatService.onResume(this);
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		// Repeats the onCreate check so that returning from another screen shows the correct panel
		// and reloads the counters if the login state changed meanwhile.
		if (Mydata.loginid.equals("0")) {
			logins.setVisibility(View.VISIBLE);
			centers.setVisibility(View.GONE);
		} else {
			logins.setVisibility(View.GONE);
			centers.setVisibility(View.VISIBLE);
			iniview();
		}
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myface:
			showPhtoes() ;
			break;
		case R.id.sz:
			startActivity(new Intent(MyCenter.this, Shezhi.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.gomsg:
			
			Intent intent = new Intent(MyCenter.this, Mymsg.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// 我的问题
		case R.id.myque:
			startActivity(new Intent(MyCenter.this, MyQuestion.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.myhui:
			//跳转到我的回答
			startActivity(new Intent(MyCenter.this,MyHuis.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// 退出
		case R.id.goout:
			//读取本地传值
			SharedPreferences settings = getApplicationContext()
					.getSharedPreferences("u6uusers",
							Context.MODE_PRIVATE);
	        // 存入数据
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("status", "1");
			editor.commit();
			Mydata.loginid = "0";
			Mydata.myxiaoxi=0;
			// myxiaoxi is zeroed first so the empty message to GeIndex.upxiaoxinum sees the
			// cleared count.
			GeIndex.upxiaoxinum.sendEmptyMessage(0);
			Mydata.myname="";
			startActivity(new Intent(MyCenter.this, LoginActivity.class));
			break;
		// 点击登入
		case R.id.gologin:

			// Both fields are trimmed, so a password made only of spaces counts as empty and no
			// request is sent.
			names = unames.getText().toString().trim();
			upwd = pwds.getText().toString().trim();
			if (!names.equals("") && !upwd.equals("")) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("uname", names);
				map.put("pwd", upwd);
				// Request id 1 is passed to HttpToPost; loginHandler dismisses dialog1 only when
				// msg.what is 1.
				new Thread(new HttpToPost(loginHandler, 1, Mydata.httpurl
						+ "Member/mlogin", map)).start();
				// 等待动画
				dialog1.show();
			} else if (names.equals("")) {
				unames.setHintTextColor(Color.RED);
				unames.setHint("请输入手机号/账号");
				Toast.makeText(getApplicationContext(), "请填写完整信息", 5)
						.show();
			} else if (upwd.equals("")) {
				pwds.setHintTextColor(Color.RED);
			}
			// Runs on every press of the login button, whatever the branch.
			pwds.setHint("请输入密码");
			break;
		case R.id.wangpwd:
				startActivity(new Intent(MyCenter.this, Wangpwds.class));
			break;
		case R.id.gozhu:
			startActivity(new Intent(MyCenter.this, Zhuce.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// The "types" extra with value 0 is the only data sent to Mynewhui from here.
		case R.id.newhui:
			Intent newhuiIntent = new Intent(MyCenter.this, Mynewhui.class);
			Bundle newhuiBundle = new Bundle();
			newhuiBundle.putInt("types", 0);
			newhuiIntent.putExtras(newhuiBundle);
			startActivity(newhuiIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.tellhui:
			startActivity(new Intent(MyCenter.this, Mytells.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.myding:
			startActivity(new Intent(MyCenter.this,Myding.class));
			break;
		}

	}
	
	/**
	 * Offers camera, album or cancel; the camera result returns with request code 4 and the album
	 * result with 2, and both are then routed by onActivityResult into cropImage. Choosing the
	 * third item matches no case and just closes the list.
	 */
	public void showPhtoes() {
		String[] s = new String[] { "照相", "从照册取出", "取消" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(s, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case 0:
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes its full image to temp3.jpg in external storage; case 4 of
					// onActivityResult rebuilds this same path, so the two names must stay in
					// step.
					intent.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(), "temp3.jpg")));
					startActivityForResult(intent, 4);
					break;
				case 1:
					Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
					albumIntent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(albumIntent, 2);
					break;
				}
			}
		});
		builder.create().show();
	}
	
	/**
	 * Maps a content Uri to the file path in its MediaStore DATA column by reading the first row;
	 * it returns null when the cursor has no rows.
	 */
	public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null,
                null, null);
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
		// Request codes: 2 is an album pick, 4 is a camera shot, 3 is the crop result; 0 returns
		// at once without calling super.
		switch (requestCode) {
		case 0:
			return;
		case 2:
			if (data != null) {
				imgpath=MediaStore.Images.Media.EXTERNAL_CONTENT_URI+"image/*";
				// The crop is launched with the Uri chosen in the album; a null data Intent means
				// the pick was cancelled and nothing follows.
				cropImage(data.getData(), 200, 300, 3);
			}

			break;

		case 3:

			if (data != null) {
				try {
					setPicToView(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// No data Intent is checked here because the camera was told to write to the file, so the
		// crop reads it back from temp3.jpg.
		case 4:
			File temp = new File(
					Environment.getExternalStorageDirectory()
							+"/temp3.jpg");
			imgpath = Environment.getExternalStorageDirectory()+"/temp3.jpg";
			cropImage(Uri.fromFile(temp), 200, 300, 3);
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("SdCardPath")
	private void setPicToView(Intent picdata) throws Exception {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			SaveBitmap.saveBitmap(photo, "temp3.jpg");
			//上传用户头像
			new Thread(new UpHead(upHeadHandler,Mydata.httpurl+"Member/uphead/mid/"+Mydata.loginid,Environment.getExternalStorageDirectory()+"/temp3.jpg",client,1,"")).start();
			dialog.show();
		}
	}

	/**
	 * Launches the system crop action with a 1:1 aspect and a 60 by 60 PNG output, always with
	 * request code 3, so the result reaches setPicToView through onActivityResult.
	 */
	public void cropImage(Uri uri, int outputX, int outputY
			, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 60);
		intent.putExtra("outputY", 60);
		intent.putExtra("outputFormat", "PNG");

		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	
 
	/**
	 * Parses the login reply. A reply with "##" counts as success and is split into fields, e.g.
	 * "12##a.jpg##1##p##s##g##x##Tom" gives loginid 12, head a.jpg, isguwen 1, pwd, sex and
	 * signature from fields 3 to 5, and name Tom from field 7; field 6 is not read. Fields past
	 * the length checks keep their old Mydata values.
	 */
	private Handler loginHandler = new Handler() {// 登入回调函数

		@Override
		public void handleMessage(Message msg) {
			String res = msg.obj.toString();
			if (msg.what == 1) {
				dialog1.dismiss();
			}
			// "-5" shows the network-failure dialog; any other reply without "##" is shown as a
			// wrong user name or password.
			if (!res.equals("-5")) {
				if (res.indexOf("##") > -1) {
					String[] rr = res.split("##");
					Mydata.loginid = rr[0];

					centers.setVisibility(View.VISIBLE);
					logins.setVisibility(View.GONE);
					if (rr.length>=8) {
						Mydata.myname=rr[7];
					}
					if (rr.length>=3) {
						Mydata.isguwen=rr[2];
					}
					if (rr.length>=2) {
						Mydata.myhead = rr[1];
					}
					if (rr.length>=6) {
						Mydata.pwd=rr[3];
						Mydata.sex=rr[4];
						Mydata.signature=rr[5];
					}
					// iniview runs only after loginid and myhead are set, because it builds the
					// counter URL and the avatar URL from them.
					iniview();
					// The local record is matched by the typed user name: an existing row keeps
					// its id and name and gets the new password and time, otherwise a new row is
					// saved.
					User user = userservice.findByuser(names);
					// 存入客户端数据库
					Date now = new Date();
					User uu = new User(names, upwd, Mydata.mDateFormat.format(now));
					if (user != null) {
						System.out.println("本地数据库" + Mydata.mDateFormat.format(now)
								+ user.getId().toString()
								+ user.getUname().toString());
						user = new User(user.getId(), user.getUname(), upwd,
								Mydata.mDateFormat.format(now));
						userservice.update(user);
					} else {
						System.out.println("本地数据库" + Mydata.mDateFormat.format(now));
						userservice.save(uu);
					}
					SharedPreferences settings = getApplicationContext()
							.getSharedPreferences("u6uusers",
									Context.MODE_PRIVATE);
					// 存入数据
					SharedPreferences.Editor editor = settings.edit();
					// Status "0" marks a signed-in session, the opposite of the "1" written on
					// logout.
					editor.putString("status", "0");
					editor.commit();
					// Only when isguwen is "1" does login go on to GeIndex; otherwise the user
					// stays on this panel.
					if (Mydata.isguwen.equals("1")) {
						Intent intent = new Intent(MyCenter.this,
								GeIndex.class);
						MyCenter.this.startActivity(intent);
						MyCenter.this.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
					}
				} else {
					resDialog = new ResDialog(MyCenter.this, R.style.MyDialog1,
							"用户名或密码错误", 0);
					resDialog.show();
					// Each result dialog closes itself after 1400 ms through a fresh Handler on
					// the main thread.
					new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						resDialog.dismiss();
						
					}
				}, 1400);

				}
			}else{
		    	resDialog=new ResDialog(MyCenter.this, R.style.MyDialog1,"网络不给力啊",0);
				resDialog.show();
				new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					resDialog.dismiss();
				}
				}, 1400);
			}
		}

	};
	/**
	 * Handles the avatar upload result: msg.what 1 closes the wait dialog, "-5" shows a network
	 * toast, and arg1 0 means success. On success the reply text, trimmed, becomes the new
	 * Mydata.myhead after the 1600 ms notice closes, and iniview then reloads the avatar and
	 * counters.
	 */
	private Handler upHeadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			final String res = msg.obj.toString();
			System.out.println("[---"+res+"-----]");
			if (msg.what == 1) {
				dialog.dismiss();
			}
			
			if (res.equals("-5")) {
				Toast.makeText(getApplicationContext(),
						"请检查网络", 5).show();
			} else {
				int args= msg.arg1;
				if (args==0) {
					resDialog=new Mydialog1(MyCenter.this, R.style.MyDialog,"上传成功");
					resDialog.show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							resDialog.dismiss();
							Mydata.myhead=res.trim();
							iniview();
						}
					}, 1600);
				}else {
					resDialog=new Mydialog1(MyCenter.this, R.style.MyDialog,"上传失败");
					resDialog.show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							resDialog.dismiss();
						}
					}, 1600);
				}
			}
		}
	};
	
	
	/**
	 * Time of the last back press in milliseconds; 0 makes the first press always show the hint.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitApp();
		}
		return false;
	}
	/**
	 * Exits on a second back press within 2000 ms of the first: a press at t=5000 shows the hint
	 * and stores 5000, a press at 6500 (gap 1500) calls finishAll, while a press at 7500 (gap
	 * 2500) only shows the hint again and resets the time.
	 */
	public void ExitApp() {
		// 判断2次点击事件时间
			if ((System.currentTimeMillis() - exitTime) > 2000) {

				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();

			} else {
				ExitAQuitApplication.finishAll();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

			}
	}
}
