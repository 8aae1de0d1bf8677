/*
 * Shows a personal center screen that switches between a login form and a logged-in panel based on
 * Mydata.loginid, where "0" means nobody is logged in. Logging in posts the credentials on a
 * background thread, and loginHandler then updates Mydata, the local user table and the "u6uusers"
 * preferences before calling iniview. iniview loads the head image and asks for answer counts,
 * which come back to handler. Tapping the head image starts a chain of activity results: camera
 * (4) or gallery (2), then crop (3), then setPicToView uploads the image and upHeadHandler stores
 * the new head name. Results arrive as Messages to these Handlers, which were created on the main
 * thread and update the views there.
 */
package com.example.u6u.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import android.view.View.OnClickListener;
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

/**
 * Implements OnClickListener itself, so one onClick switch on the view id serves every clickable
 * view registered in onCreate.
 */
public class GuwenCenter extends Activity implements OnClickListener {
private FrameLayout myque,newzhui,myhui,gomsg;
private LinearLayout logins,centers;
private ImageLoader mImageLoader;//图片加载类
private boolean mBusy = false;
private Button goout,gologin;
private ImageView myface;//我的头像
private TextView myanser,niname,newzhuis,dengwo,myhuida,sz;
private Dialog dialog,tologin,dialog1,resDialog;
private EditText unames,pwds;//登录名密码
private String imgpath="",upwd;
String thename="";
private Userservice userservice;
private String names;
 private final  String mPageName = "gucenter";

 protected void onCreate(Bundle savedInstanceState) {
		// Window feature and format are set before super.onCreate and setContentView, since a
		// window feature can no longer be requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		/**强制为竖屏 */
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		/**软键盘设置 */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//隐藏键盘
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guwen_center);
		client=new AsyncHttpClient();
		dialog=new Mydialog1(this,R.style.MyDialog,"正在匹配...");
		tologin=new ToLogin(this,"",R.style.MyDialog,1);
		gomsg=(FrameLayout) this.findViewById(R.id.gomsg);
		gomsg.setOnClickListener(this);
		mImageLoader = new ImageLoader(getApplicationContext());
		niname = (TextView) this.findViewById(R.id.niname);
		myface = (ImageView) this.findViewById(R.id.myface);
		myface.setOnClickListener(this);
		myanser = (TextView) this.findViewById(R.id.myanser);
		newzhuis = (TextView) this.findViewById(R.id.newzhuis);
		myhuida = (TextView) this.findViewById(R.id.myhuida);
		dengwo = (TextView) this.findViewById(R.id.dengwo);
		goout = (Button) this.findViewById(R.id.goout);
		goout.setOnClickListener(this);
		myque=(FrameLayout) this.findViewById(R.id.myque);
		newzhui=(FrameLayout) this.findViewById(R.id.newzhui);
		myhui=(FrameLayout) this.findViewById(R.id.myhui);
		myhui.setOnClickListener(this);
		myque.setOnClickListener(this);
		newzhui.setOnClickListener(this);
		centers = (LinearLayout) this.findViewById(R.id.centers);
		logins = (LinearLayout) this.findViewById(R.id.logins);
		dialog1=new Mydialog1(this,R.style.MyDialog,"正在登录");
		gologin=(Button) this.findViewById(R.id.gologin);
		gologin.setOnClickListener(this);
		unames=(EditText) this.findViewById(R.id.unames);
		pwds=(EditText) this.findViewById(R.id.pwds);
		userservice=new UserserviceImpl(getApplicationContext());
		sz=(TextView) this.findViewById(R.id.sz);
		sz.setOnClickListener(this);
		// Only the logged-in branch calls iniview, so no count request is sent while the id is
		// "0".
		if(Mydata.loginid.equals("0")){
			logins.setVisibility(View.VISIBLE);
			centers.setVisibility(View.GONE);
			
		}else {
			logins.setVisibility(View.GONE);
			centers.setVisibility(View.VISIBLE);
			iniview();
		}
		// Registers this activity with ExitAQuitApplication, whose finishAll is what ExitApp calls
		// on the second back press.
		ExitAQuitApplication.add(this);
	}
	/**
	 * Created in onCreate and handed to each UpHead upload thread.
	 */
	private AsyncHttpClient client;
	// 我的回答
	private Handler handler = new Handler() {
		// Receives the counts reply for iniview as a comma-separated string, and "-5" leaves the
		// labels unchanged. For a reply "3,1,2", myanser shows "我的回答：3", newzhuis shows 1, dengwo
		// shows 2 and myhuida shows 3. A reply with fewer than three fields throws at the missing
		// index.
		@Override
		public void handleMessage(Message msg) {

			String res = msg.obj.toString();
			if (!res.equals("-5")) {

				String[] rr = res.split(",");
				myanser.setText("我的回答：" + rr[0]);
				newzhuis.setText(rr[1]);
				dengwo.setText(rr[2]);
				myhuida.setText(rr[0]);

			}
		}
	};
	/**
	 * Fills the logged-in panel from Mydata: the nickname, the head image from headurl plus
	 * myhead, and a background counts request whose reply goes to handler. Called again after
	 * login and after a head upload, so the panel shows the new values.
	 */
	private void iniview(){
		niname.setText(Mydata.myname);
		
		// 下载个人中心的头像
		if (!mBusy) {
			mImageLoader.DisplayImage1(Mydata.headurl + Mydata.myhead, myface,
					false);
		} else {
			mImageLoader.DisplayImage1(Mydata.headurl + Mydata.myhead, myface,
					true);
		}
		new Thread(new FindToGet(handler,  Mydata.httpurl +  "Guwen/mycenternum/id/" + Mydata.loginid)).start();

	}
	/**页面加载结束*/
	protected void onPause() {
		// Pause hooks are paired with the resume hooks in onResume, and both use mPageName, so the
		// same page name opens and closes tracking.
		JPushInterface.onPause(this);
		StatService.onPause(this);
	    MobclickAgent.onPageEnd(mPageName);
		  MobclickAgent.onPause(this);
		super.onPause();
	}
	/**页面加载*/
	protected void onResume() {
		JPushInterface.onResume(this);
		StatService.onResume(this);
	    MobclickAgent.onPageStart(mPageName);
		  MobclickAgent.onResume(this);
		super.onResume();
		// Only hides the panel when logged out, which catches a logout done on another screen
		// while this one was stopped. Showing the panel after a login is left to loginHandler.
		if(Mydata.loginid.equals("0")){
			logins.setVisibility(View.VISIBLE);
			centers.setVisibility(View.GONE);
			
		}
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myface://头像
			showPhtoes();
			break;
		case R.id.sz://设置
			startActivity(new Intent(GuwenCenter.this, Shezhi.class));
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.gomsg:
			Intent intent = new Intent(GuwenCenter.this,Mymsg.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
	
		case R.id.newzhui://待追加
			Intent newzhuiIntent = new Intent(GuwenCenter.this,
					Mynewhui.class);
			Bundle newzhuiBundle = new Bundle();
			// Mynewhui receives types=1 here, and GeIndex receives xianshi1=0 in the myque case
			// below.
			newzhuiBundle.putInt("types", 1);
			newzhuiIntent.putExtras(newzhuiBundle);

			startActivity(newzhuiIntent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
			case R.id.myque://待提问
				Intent myqueIntent = new Intent(GuwenCenter.this,
						GeIndex.class);
				Bundle bundle = new Bundle();
				bundle.putInt("xianshi1", 0);
				myqueIntent.putExtras(bundle);
				startActivity(myqueIntent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
		case R.id.myhui://已回复
			 startActivity(new Intent(GuwenCenter.this,MyHuis.class));
			 overridePendingTransition(R.anim.push_left_in,
			 R.anim.push_left_out);
			break;
		
		// Logout writes status "1" to the u6uusers preferences, the opposite of the "0" written on
		// login. It also resets loginid to "0", zeroes the message count and sends
		// GeIndex.upxiaoxinum an empty message before opening LoginActivity. This activity itself
		// is not finished.
		case R.id.goout://退出
			// 修改设置
			SharedPreferences settings = getApplicationContext().getSharedPreferences("u6uusers",MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("status", "1");
			editor.commit();
			Mydata.loginid = "0";
			Mydata.myxiaoxi=0;
			GeIndex.upxiaoxinum.sendEmptyMessage(0);
			Mydata.myname="";
			startActivity(new Intent(GuwenCenter.this,
					LoginActivity.class));
			break;
			case R.id.gologin://提交登录
				names=unames.getText().toString().trim();
			    upwd=pwds.getText().toString().trim();
			    // Both trimmed fields must be non-empty before anything is sent. HttpToPost is
			    // given 1, the value loginHandler checks in msg.what before dismissing dialog1,
			    // which is shown right after the thread starts.
			    if(!names.equals("")&&!upwd.equals("")){
			
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("uname", names);
						map.put("pwd", upwd);
						new Thread(new HttpToPost(loginHandler, 1,Mydata.httpurl +"Member/mlogin", map)).start();
			    	dialog1.show();
			    }else {
			    	// When fields are missing, only the first empty one is flagged, name before
			    	// password, by turning its hint red.
			    	if(names.equals("")){
			    		unames.setHintTextColor(Color.RED);
			    		unames.setHint("请输入手机号/账号");
			    		Toast.makeText(getApplicationContext(), "请填写完整信息", 5).show();
			    	}else if(upwd.equals("")){
			    		pwds.setHintTextColor(Color.RED);
			    		
			    	}
			    }
			    // Runs on every login tap, whether or not the request was sent.
			    pwds.setHint("请输入密码");
				break;
		default:
			break;
		}
	}
	

	 /**
	  * Offers camera, gallery or cancel. The cancel item has no case below, so choosing it only
	  * closes the dialog.
	  */
	 public void showPhtoes() {
	        String[] s = {"照相","从照册取出","取消"};
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setItems(s, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
                switch(which){
                case 0://照相
                	// The camera is told to write its photo to temp3.jpg on external storage, and
                	// onActivityResult case 4 reads that same path back for cropping.
                	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    //下面这句指定调用相机拍照后的照片存储的路径
             
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, 
                            Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"temp3.jpg")));
                    startActivityForResult(intent,4);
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
			}).create().show();
	    }
	    /**
	     * A reply containing "##" counts as a successful login and is split into id, head name and
	     * isguwen flag. For "12##a.jpg##0", loginid becomes 12, myhead becomes a.jpg and isguwen
	     * becomes 0, which also opens GeIndex. For "12##", split drops the trailing empty field,
	     * so only loginid changes and the earlier myhead and isguwen stay. Any other reply shows a
	     * wrong-password dialog, and "-5" shows a network dialog; both close themselves after 1400
	     * ms.
	     */
	    private Handler loginHandler =new Handler(){
			public void handleMessage(Message msg){
		       String res = msg.obj.toString();
            
		       if(msg.what==1){
					dialog1.dismiss();
						}
				if (!res.equals("-5")) {
				if(res.indexOf("##")>-1){//有数据
					String[] rr=res.split("##");
					
					Mydata.loginid=rr[0];
					centers.setVisibility(View.VISIBLE);
					logins.setVisibility(View.GONE);
					Mydata.myname=names;
					if(rr.length>=3){
						Mydata.isguwen=rr[2];
					}
					if(rr.length>=2){
						
						Mydata.myhead=rr[1];
					}
					iniview();
					 // Keeps one local row per user name. An existing row keeps its id and gets
					 // the new password and login time; otherwise a new row is saved.
					 User user=userservice.findByuser(names);
	            	 //获取系统当前时间
	            	 Date now=new Date(); 
	            	 User uu=new User(names,upwd,Mydata.mDateFormat.format(now));
	            	    
	            	 if(user!=null){//存在用户，改登录时间
	            		 System.out.println("本地数据库" + Mydata.mDateFormat.format(now) + user.getId().toString() + user.getUname().toString());
	            		 User user2=new User(user.getId(),user.getUname(),upwd,Mydata.mDateFormat.format(now));
	            		 userservice.update(user2);
	            	 }else {//不存在的用户，存入
	            		 System.out.println("本地数据库" + Mydata.mDateFormat.format(now));
	            		 userservice.save(uu);
	            	 }
	            	 
                	// 修改设置
                	SharedPreferences settings = getApplicationContext().getSharedPreferences("u6uusers",MODE_PRIVATE);
                	// status "0" marks the logged-in state that logout later turns back to "1".
                	SharedPreferences.Editor editor = settings.edit();
                	editor.putString("status", "0");
                	editor.commit();
                	if(Mydata.isguwen.equals("0")){
                	Intent intent = new Intent(GuwenCenter.this,GeIndex.class);
                	startActivity(intent);
    				overridePendingTransition(R.anim.push_left_in,
    						R.anim.push_left_out);}
                }else {
                	
                	resDialog=new ResDialog(GuwenCenter.this,R.style.MyDialog1,"用户名或密码错误",0);
					resDialog.show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							resDialog.dismiss();
						}
					}, 1400);
				}
				}else {//网络出错
					resDialog=new ResDialog(GuwenCenter.this,R.style.MyDialog1,"网络不给力啊",0);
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
		 * Handles the head upload reply. A what of 1 closes the progress dialog shown in
		 * setPicToView. An arg1 of 0 means success, and obj then holds the new head name, which
		 * iniview loads. Any other arg1 shows a network toast.
		 */
		private Handler upHeadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String res = msg.obj.toString();
				System.out.println("[---" + res + "-----]");
				if(msg.what==1){
					dialog.dismiss();
				}
				int args=msg.arg1;
				if(args==0){
					Mydata.myhead=res.trim();
					iniview();
				} else {
					
					Toast.makeText(getApplicationContext(), "网络不好", Toast.LENGTH_LONG).show();
				}
			}
		};
	// 得到照相或者相册的图片
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request codes form a chain: 2 (gallery) and 4 (camera) both lead to cropImage, whose
		// result arrives as 3 and goes to setPicToView. Code 0 returns without calling super.
		switch (requestCode) {
		case 2:
		
			if (data != null) {
				imgpath = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
						+ "image/*";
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

		case 4://照相
			// Reads the photo from the file named in showPhtoes rather than from data.
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/temp3.jpg");
			imgpath = Environment.getExternalStorageDirectory() + "/temp3.jpg";
			cropImage(Uri.fromFile(temp), 200, 300, 3);
			break;

		case 0:
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	@SuppressLint("SdCardPath")
	private void setPicToView(Intent picdata) throws Exception {
		// The crop was asked for return-data, so the cropped bitmap is taken from the "data" extra
		// and saved as temp3.jpg. The upload thread is given the external storage path /temp3.jpg
		// and the Member/uphead/mid/<loginid> address, with upHeadHandler as the reply target.
		// Nothing happens when extras are null.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");


			SaveBitmap.saveBitmap(photo, "temp3.jpg");

			new Thread(new UpHead(upHeadHandler, Mydata.httpurl + "Member/uphead/mid/" + Mydata.loginid,
					Environment.getExternalStorageDirectory() + "/temp3.jpg",	client, 1, "")).start();// 这是头像地址
			dialog.show();
		}

	}
	// 裁剪图片

		public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
			// Starts the crop action on the chosen image. The result always returns under request
			// code 3, the literal used below, which onActivityResult sends to setPicToView.
			Intent intent = new Intent("com.android.camera.action.CROP");

			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "false");
			intent.putExtra("outputFormat", "PNG");

			intent.putExtra("noFaceDetection", true);

			intent.putExtra("return-data", true);

			startActivityForResult(intent, 3);

		}
	/**退出程序*/
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back press is routed to ExitApp, and the method returns false for all keys.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitApp();
		}
		return false;
	}

	public void ExitApp() {
		// A second back press within 2000 ms of the warning closes all registered activities.
		// Presses at 10000 ms and 11500 ms give a gap of 1500, which is not above 2000, so
		// finishAll runs. A gap of 2500 shows the toast again and restarts the window. exitTime
		// starts at 0, so the first press always warns.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			ExitAQuitApplication.finishAll();
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
	}
}
