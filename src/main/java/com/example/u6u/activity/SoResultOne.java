/*
 * Shows one question with its replies and lets a logged-in user answer it or follow up on a reply,
 * optionally with images. The question itself comes from Intent extras, while replies are fetched
 * on background threads and come back to Handlers on the main thread, which parse the JSON into
 * list for the adapter. Camera photos are compressed and uploaded at once. Album photos are
 * compressed in onResume, queued in rpaths and uploaded only when the answer is sent.
 * addimgHandler collects uploaded names in imgurl and posts the answer once every queued upload
 * has reported back. After any post, replyHandler reloads the replies through iniview.
 */
package com.example.u6u.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.adapter.SoOneanserAdapter;
import com.example.u6u.cache.ImageLoader;
import com.example.u6u.canmaras.ImgFileListActivity;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.FindToGet;
import com.example.u6u.util.HttpToPost;
import com.example.u6u.util.ImgSuo;
import com.example.u6u.util.Mydialog1;
import com.example.u6u.util.ResDialog;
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
 * 
 * @ClassName: SoResultOne 
 * @Description: 回复界面
 *
 */
public class SoResultOne extends Activity implements OnClickListener{
	
	private LinearLayout back;
	/**
	 * Id of the question, read from the extras and used in every request URL of this screen.
	 */
	private String qid="";
	private ImageView wenface,wenimg1,wenimg2,wenimg3;
	private TextView nicheng,tidates,wencon,wenzhuangtai,wenshouda;
	private Button huifu;
	private FrameLayout huifufra;
	private ListView ansers;
	private SoOneanserAdapter adapter=null;
	/**
	 * Backing rows for the reply list. The adapter receives this same instance once, so handler
	 * refills it in place rather than replacing it.
	 */
	private List<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
	/**
	 * Poster's id from the extras. It is compared with the login id and also handed to the
	 * adapter.
	 */
	private String mid="0";
	private ImageView xuanimg,huiimg1,huiimg2,huiimg3;
	private EditText huicon;
	private LinearLayout huiimgs,l1,l2,l3;
	private LinearLayout wenimgs;
	String myniname,myface,mycontent,ask_time,anneximg,ask_type,start_time,vlong;

	/**
	 * Any message, whatever its what or obj, reloads the reply list. The handler is given to the
	 * adapter, which can trigger a reload this way.
	 */
	private Handler zanHandler=new Handler(){
			@SuppressLint("SimpleDateFormat")
			public void handleMessage(android.os.Message msg) {
				iniview();
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, so the window setup comes ahead of
		// the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);// 使背景图片和title栏融合到一起
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.so_result_one);	
		//登录dialog
		tologin = new ToLogin(SoResultOne.this, "亲，登录后才能进行该操作哦~~",
								R.style.MyDialog, 1);
		mImageLoader = new ImageLoader(getApplicationContext());
		dialog = new Mydialog1(this,R.style.MyDialog,"请等待...");
		back=(LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				SoResultOne.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out); 
			}
		});
		client = new AsyncHttpClient();
		nicheng=(TextView) findViewById(R.id.nicheng);
		tidates=(TextView) findViewById(R.id.tidates);
		wenzhuangtai=(TextView) findViewById(R.id.wenzhuangtai);
		wencon=(TextView) findViewById(R.id.wencon);
		wencon.setOnClickListener(this);
		wenimgs=(LinearLayout) findViewById(R.id.wenimgs);
		wenshouda=(TextView) findViewById(R.id.wenshouda);
		
		wenface=(ImageView) findViewById(R.id.wenface);
		wenimg1=(ImageView) findViewById(R.id.wenimg1);
		wenimg2=(ImageView) findViewById(R.id.wenimg2);
		wenimg3=(ImageView) findViewById(R.id.wenimg3);
		
		l1=(LinearLayout) findViewById(R.id.l1);
		l2=(LinearLayout) findViewById(R.id.l2);
		l3=(LinearLayout) findViewById(R.id.l3);
		
		wenimg1.setOnClickListener(this);
		wenimg2.setOnClickListener(this);
		wenimg3.setOnClickListener(this);
		
		xuanimg=(ImageView) findViewById(R.id.xuanimg);
		xuanimg.setOnClickListener(this);
		huiimgs=(LinearLayout) findViewById(R.id.huiimgs);
		
		huiimg1=(ImageView) findViewById(R.id.huiimg1);
		huiimg2=(ImageView) findViewById(R.id.huiimg2);
		huiimg3=(ImageView) findViewById(R.id.huiimg3);
		
		xuanimg.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1){
					huiimgs.setVisibility(View.VISIBLE);
				}else{
					huiimgs.setVisibility(View.GONE);
				}
				
			}
		});
		huifu=(Button) findViewById(R.id.huifu);
		huifu.setOnClickListener(this);
		huicon=(EditText) findViewById(R.id.huicon);
		huifufra=(FrameLayout) findViewById(R.id.huifufra);
		// The extras must hold every key read below; myniname and anneximg are trimmed before use.
		Bundle bundle = this.getIntent().getExtras(); 
		qid=bundle.getString("qid");
		mid=bundle.getString("mid");
		//如果是自己的提问,则修改状态
		if(!Mydata.loginid.equals("0")){
			if(mid.equals(Mydata.loginid)){
				if(Mydata.isguwen.equals("0")){
					//修改提问下的状态
					new Thread(new FindToGet(setisduHandler,Mydata.httpurl+"Mycenter/setisdu/qid/"+qid)).start();
				}
			}
		}
		myniname=bundle.getString("myniname").trim();
		myface=bundle.getString("myface");
		mycontent=bundle.getString("mycontent");
		ask_time=bundle.getString("ask_time");
		anneximg=bundle.getString("anneximg").trim();
		start_time=bundle.getString("start_time");
		ask_type=bundle.getString("ask_type");
		vlong=bundle.getString("vlong");
		//显示图片
		if (!mBusy) {
			String url = Mydata.headurl + myface;
			mImageLoader.DisplayImage1(url, wenface, false);
		} else {
			String url = Mydata.headurl + myface;
			mImageLoader.DisplayImage1(url, wenface, false);
		}
		// An 11-character name starting with "1" is partly masked: "13812345678" keeps
		// substring(0,3) "138" and substring(7,10) "567", and shows "138****567".
		if(myniname.length()==11){
			if(myniname.substring(0, 1).equals("1")){
				nicheng.setText(myniname.substring(0, 3)+"****"+myniname.substring(7, 10));
			}else{
				nicheng.setText(myniname);
			}
		}else{
			nicheng.setText(myniname);
		}
		wencon.setText(mycontent);
		// tiwen stays null if ask_time fails to parse. It is the base for both elapsed-time
		// displays below.
		Date tiwen = null;
		try {
			tiwen = Mydata.mDateFormat.parse(ask_time);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		Date date = new Date();
		// Elapsed time is split into whole days, hours, minutes and seconds. For example,
		// 3,723,000 ms gives 0 days, 1 hour, 2 minutes and 3 seconds, and shows "1小时2分前".
		// Days 1 to 3 show as whole days.
		long l = date.getTime() - tiwen.getTime();
		long day = l / (24 * 60 * 60 * 1000);
		long hour = (l / (60 * 60 * 1000) - day * 24);
		long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		// Older than three days, the raw ask_time is shown with its first two and last three
		// characters removed.
		if(day>3){
			tidates.setText(ask_time.substring(2, ask_time.length()-3));
		}else if(day>0){
			tidates.setText(day+"天前");
		}else if(day==0 && hour!=0){
			tidates.setText(hour+"小时"+min+"分前");
		}else if(day==0 && hour==0 && min!=0){
			tidates.setText(min+"分前");
		}else if(day==0 && hour==0 && min==0){
			tidates.setText(s+"秒前");
		}
		// Guests never see the reply bar, so only logged-in users can reach the reply button.
		if(Mydata.loginid.equals("0")){
			huifufra.setVisibility(View.GONE);
		}else{
			huifufra.setVisibility(View.VISIBLE);
		}
		// A start_time equal to the text "null" marks an open question. Otherwise the time from
		// asking to start_time is shown in wenshouda.
		if(start_time.equals("null")){
			wenzhuangtai.setText("等待解决中");
		}else{
			wenzhuangtai.setText("已解决");
			try {
				long ll = Mydata.mDateFormat.parse(start_time).getTime() - tiwen.getTime();//获取时间差
				long tian = ll / (24 * 60 * 60 * 1000);
				long shi = (ll / (60 * 60 * 1000) - tian * 24);
				long fen = ((ll / (60 * 1000)) - tian * 24 * 60 - shi * 60);
				long miao = (ll / 1000 - tian * 24 * 60 * 60 - shi * 60 * 60 - fen * 60);
				Log.e("tian",tian+"");
				String shijian="";
				// One day or more shows whole days only. Under a day, for example, 3,723,000 ms
				// gives 0 days, 1 hour, 2 minutes and 3 seconds, and shows "1时2分3秒".
				if(tian>=1){
					shijian=tian+"天后";
				}else if(tian!=0 && shi!=0 && fen!=0){
					shijian=tian+"天"+shi+"时"+fen+"分"+miao+"秒";
				}else if(tian==0 && shi!=0){
					shijian=shi+"时"+fen+"分"+miao+"秒";
				}else if(tian==0 && shi==0 && fen!=0){
					shijian=fen+"分"+miao+"秒";
				}else if(tian==0 && shi==0 && fen==0){
					shijian=miao+"秒";
				}
				wenshouda.setText(shijian);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		final LinearLayout yyuyins=(LinearLayout) findViewById(R.id.yyuyins);
		final ImageView bofangs=(ImageView) findViewById(R.id.bofangs);
		TextView shichang=(TextView) findViewById(R.id.shichang);
		//类型2为语音
		if(ask_type.equals("2")){
			yyuyins.setVisibility(View.VISIBLE);
			wencon.setVisibility(View.GONE);
			wenimgs.setVisibility(View.GONE);
			shichang.setText(vlong);
			yyuyins.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
							bofangs.setImageResource(R.anim.startyouyuyin);
							Mydata.animationDrawable = (AnimationDrawable) bofangs.getDrawable();
							Mydata.animationDrawable.start();
							// The player is shared through Mydata, so reset returns it to the idle
							// state before setDataSource. Otherwise a player that had already
							// played a clip would reject the new source.
							Mydata.mPlayer.reset();// 把各项参数恢复到初始状态  
							Mydata.mPlayer.setDataSource(Mydata.headurl+mycontent);
							// prepareAsync() buffers the remote audio off the UI thread, and
							// playback starts once it is prepared.
							Mydata.mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									mp.start();
								}
							});
							Mydata.mPlayer.prepareAsync(); // 进行缓冲   
							Mydata.mPlayer.setOnCompletionListener(new OnCompletionListener() {
								
								@Override
								public void onCompletion(MediaPlayer mp) {
									// The animated icon set above is swapped back for the static
									// one when the clip ends.
									bofangs.setImageResource(R.drawable.esi);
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
		// Only a value containing a comma is split. One trailing comma is removed first, so
		// "a.jpg,b.jpg," gives two names and reveals l1 and l2. Up to three images are shown, and
		// any further names are not displayed.
		if(!anneximg.equals("")){
			if(anneximg.indexOf(",")>-1){
				String aimg="";
				if(anneximg.substring(anneximg.length()-1,anneximg.length()).equals(",")){
					aimg=anneximg.substring(0, anneximg.length()-1);
				}else{
					aimg=anneximg;
				}
				String imgs[]=aimg.split(",");
				if(imgs.length==1){
					mImageLoader.DisplayImage(Mydata.headurl + imgs[0], wenimg1,
							false);
					l1.setVisibility(View.VISIBLE);
				}else if(imgs.length==2){
					mImageLoader.DisplayImage(Mydata.headurl + imgs[0], wenimg1,
							false);
					mImageLoader.DisplayImage(Mydata.headurl + imgs[1], wenimg2,
							false);
					l1.setVisibility(View.VISIBLE);
					l2.setVisibility(View.VISIBLE);
				}else if(imgs.length==3){
					mImageLoader.DisplayImage(Mydata.headurl + imgs[0], wenimg1,
							false);
					mImageLoader.DisplayImage(Mydata.headurl + imgs[1], wenimg2,
							false);
					mImageLoader.DisplayImage(Mydata.headurl + imgs[2], wenimg3,
							false);
					l1.setVisibility(View.VISIBLE);
					l2.setVisibility(View.VISIBLE);
					l3.setVisibility(View.VISIBLE);
				}
			}
		}else{
			wenimgs.setVisibility(View.GONE);
		}
		ansers=(ListView) findViewById(R.id.ansers);
		// Starts the first load of replies. The waiting dialog shown next is dismissed by handler
		// when the reply arrives with what 1.
		iniview();
		dialog.show();
		ExitAQuitApplication.add(this);
	}

	private boolean mBusy = false;
	/**
	 * Clears imgurl and the shared album list before each reload, then requests this question's
	 * replies with the current login id. handler, which is passed to the request, parses the
	 * result.
	 */
	private void iniview() {
		imgurl="";
		if(Mydata.filelist!=null){
			Mydata.filelist.clear();
		}
		new Thread(new FindToGet(handler,Mydata.httpurl+"Question/findhuifu/qid/"+qid+"/mid/"+Mydata.loginid)).start();
	}
	/**
	 * Parses the reply list. Everything from the first "[" onward is read as a JSON array, and a
	 * result of "-5", or one without "[", leaves the list as it is.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(android.os.Message msg) {
			final String res=msg.obj.toString();
			if (msg.what == 1) {
				dialog.dismiss();
			}
			if (!res.equals("-5")) {
				int ii = res.indexOf("[");
				if (ii > -1) {
					String newmsg = res.substring(ii, res.length());
					JSONArray ja;
					try {
						ja = new JSONArray(newmsg);
						// list is cleared only after the array has parsed, so a JSONException
						// keeps the rows already shown.
						list.clear();
						for (int i = 0; i < ja.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							final JSONObject jos = ja.getJSONObject(i);
							map.put("rid", jos.get("rid").toString());
							map.put("mid", jos.get("mid").toString());
							map.put("isguwen", jos.get("isguwen").toString());
							map.put("content",jos.get("content").toString());
							map.put("reply_time", jos.get("reply_time").toString());
							map.put("anneximg", jos.get("anneximg").toString());
							map.put("name", jos.get("name").toString());
							map.put("face", jos.get("face").toString());
							map.put("useful", jos.get("useful").toString());
							map.put("zan", jos.get("zan").toString());
							map.put("zhuis", jos.get("zhuis").toString());
							map.put("pros", jos.get("pros").toString());
							list.add(map);
						}
						// The adapter is built once, with the handlers it uses for likes and
						// follow-ups. Later loads only notify it of the refilled list.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
							// After this screen has posted an answer, the list is anchored to its
							// bottom so the newest entries show.
							if(ishui==1){
								ansers.setStackFromBottom(true);
							}
						} else {
							adapter = new SoOneanserAdapter(SoResultOne.this,
									SoResultOne.this, zanHandler,zhuiHandler,mid,tologin);
							adapter.setdata(list);
							ansers.setAdapter(adapter);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	};
	
	@Override
	protected void onPause() {
		JPushInterface.onPause(SoResultOne.this);
		StatService.onPause(this);
		// 友盟
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(SoResultOne.this);
		StatService.onResume(this);
		// 友盟
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		//如果登陆窗口还存在，则关闭
		if(tologin.isShowing()){
			tologin.dismiss();
		}
		// Files picked in the album screen are compressed to 500×500 into fs<n>.jpg on external
		// storage and queued in rpaths for upload. Only the first three get a preview. The list is
		// then emptied, so a later resume does not queue them again.
		if(Mydata.filelist!=null ){
			if(Mydata.filelist.size()>0){
				for(int i=0;i<Mydata.filelist.size();i++){
					String paths=Mydata.filelist.get(i);
					System.out.println("图片路径"+paths);
					// imgnum is shared with setPicToView, so camera and album images count toward
					// the same preview slots and fs<n>.jpg names.
					imgnum++;
					ImgSuo ims=new ImgSuo(500, 500);//图片压缩
					newpath=Environment.getExternalStorageDirectory()
							+ "/fs"+imgnum+".jpg";
					String rpath=ims.compressImage(paths,"",newpath);//压缩
					rpaths.add(rpath);//压缩过后的地址保存在本地的
					Log.e("压缩后的结果",rpath);
					BitmapDrawable bd = new BitmapDrawable(rpath);
					if(imgnum==1){
						huiimg1.setVisibility(View.VISIBLE);
						huiimg1.setImageDrawable(bd);
					}else if(imgnum==2){
						huiimg2.setVisibility(View.VISIBLE);
						huiimg2.setImageDrawable(bd);
					}else if(imgnum==3){
						huiimg3.setVisibility(View.VISIBLE);
						huiimg3.setImageDrawable(bd);
					}
				}
				Mydata.filelist.clear();
			}
		}
		super.onResume();
	}

	/**
	 * Dispatches taps on the question text, its three images, the add-image button and the reply
	 * button.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Tapping the question switches back to a plain answer (huitype 0) and opens the keyboard
		// on the reply field.
		case R.id.wencon:
			huitype=0;
			huicon.setHint("");
			huifu.setText("回答");
			huifu.setTextColor(Color.GRAY);
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(huicon, 0);
			break;
		// Each of the three thumbnails passes the whole anneximg string, so the image viewer
		// receives every image of the question.
		case R.id.wenimg1:
			Intent intent=new Intent(getApplicationContext(), SeeimgsActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("xuanimg",anneximg);
			intent.putExtras(bundle1);
			startActivity(intent);
			break;
		case R.id.wenimg2:
			Intent intent1=new Intent(getApplicationContext(), SeeimgsActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("xuanimg",anneximg);
			intent1.putExtras(bundle2);
			startActivity(intent1);
			break;
		case R.id.wenimg3:
			Intent intent2=new Intent(getApplicationContext(), SeeimgsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("xuanimg",anneximg);
			intent2.putExtras(bundle);
			startActivity(intent2);
			break;
		// Shows the preview row before the picker opens. Cancelling the picker hides it again when
		// nothing has been uploaded yet.
		case R.id.xuanimg:
			huiimgs.setVisibility(View.VISIBLE);
			showPhtoes();
			break;
		case R.id.huifu:
			// The params are built on every tap, and the image-upload path later reuses this same
			// map from addimgHandler.
			String huicons=huicon.getText().toString().trim();
			replyParams=new HashMap<String, Object>();
			replyParams.put("mid", Mydata.loginid);
			replyParams.put("name", Mydata.myname);
			replyParams.put("face", Mydata.myhead);
			replyParams.put("anneximg", imgurl.trim());
			replyParams.put("content", huicons);
			// Empty or whitespace-only text is refused before anything is sent.
			if(huicons.equals("")){
				Toast.makeText(getApplicationContext(), "请输入内容", 5).show();
			}else{
				if(huitype==0){//正常回复
					ishui=1;
					replyParams.put("qid", qid);
					//有图片回复
					if(rpaths.size()>0){
						istu=1;//有图片
						thenum=0;
						// Each queued image gets its own upload thread and a name made from the
						// formatted current time plus a random number from 0 to 9999. thenum was
						// reset above, and addimgHandler counts the replies against rpaths.size().
						for(int i=0;i<rpaths.size();i++){
							Random random = new Random();
							int num = random.nextInt(10000);
							String dd=Mydata.mDateFormat1.format(new Date()).trim();
							
							thename=dd+num;
							//上传图片
							new Thread(new UpHead(addimgHandler, Mydata.httpurl
									+ "Question/addimg/fname/"+thename, rpaths.get(i).trim(), client, 1, "")).start();//压缩后的图片
							if(i==0){
								dialog.show();
							}
						}
					}else{//没有图片回复
						// With nothing queued, the answer is posted at once, and its anneximg
						// holds whatever camera uploads have already added to imgurl.
						new Thread(new HttpToPost(replyHandler,1,Mydata.httpurl+"Question/huida",replyParams)).start();
					}
				
				}else if(huitype==1||huitype==2){//追问
					// Follow-ups post to a separate endpoint with the rid chosen in zhuiHandler,
					// and album images queued in rpaths are not uploaded on this path.
					replyParams.put("rid", rid);
					new Thread(new HttpToPost(replyHandler,1,Mydata.httpurl+"Question/zhuique",replyParams)).start();
				}
				dialog.show();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 
	 * @Description:添加图片
	 */
	public void showPhtoes() {
		// Offers camera, album or cancel. The camera returns through onActivityResult with request
		// code 4, while the album screen hands its picks back through Mydata.filelist, which
		// onResume reads.
		String[] s = { "照相", "从照册取出", "取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(s, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// 照相
				case 0:
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 指定调用相机拍照后照片的储存路径
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
							Environment.getExternalStorageDirectory(), "temp2.jpg")));
					startActivityForResult(intent, 4);
					break;
				// 从照册取出
				case 1:
					Intent intent1 = new Intent();
					// Choosing the album discards earlier album picks and restarts the preview
					// count at zero, so fresh picks fill the slots from the first.
					Mydata.filelist.clear();
					imgnum=0;
					rpaths.clear();
					intent1.setClass(SoResultOne.this,
								ImgFileListActivity.class);
					ImgFileListActivity.isclo=1;
					
					Bundle bundle = new Bundle(); 
					intent1.putExtras(bundle);
					startActivity(intent1);
					
					break;
				// 取消
				case 2:
					if(imgurl.equals("")){
						huiimgs.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			}
		});
		builder.create().show();
	}
	
	/**
	 * 拼接好的文件路径
	 */
	private String imgurl = "";
	/**
	 * Count of images taken so far; it picks the preview slot (1 to 3) and the fs<n>.jpg file
	 * name.
	 */
	private int imgnum = 0;

	private String newpath="";
	
	/**
	 * Request code 2 reads a content URI, 3 the crop result, and 4 the camera file. Code 0 returns
	 * without calling super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 2:
			if (data != null) {
				imgpath = getRealPathFromURI(data.getData());
				try {
					setPicToView(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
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
		case 4:
			// The camera writes to the fixed temp2.jpg given in EXTRA_OUTPUT, so the path is taken
			// from there rather than from the returned intent. A cancelled capture leaves no new
			// photo there.
			if(resultCode!=RESULT_OK){
				break;
			}
				imgpath=Environment.getExternalStorageDirectory()
						+ "/temp2.jpg";
				try {
					setPicToView(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			break;
		case 0:
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Looks up the file path for a media URI through the DATA column and returns null when the
	 * query yields no row.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null,
				null);
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		cursor.close();
		return res;
	}
	private Handler zhuiHandler = new Handler() {

		// what 1 starts a follow-up (huitype 1) on the given reply, and what 2 sets huitype 2,
		// which the reply button also sends as a follow-up.
		// Guests get the login dialog instead.
		public void handleMessage(Message msg) {
			String res = msg.obj.toString().trim();
			int what = msg.what;
			if(what == 1){
					if(!Mydata.loginid.equals("0")){
						huitype=1;
						// res is expected as "<rid>##<name>": "12##abc" sets rid 12 and the hint
						// "@abc". A missing "##" part or a non-numeric rid throws here.
						String rr[]=res.split("##");
						huicon.setFocusable(true);
						huicon.setHint("@"+rr[1]);
						huifu.setText("追问");
						huifu.setTextColor(getResources().getColor(R.color.orange));
						rid=Integer.parseInt(rr[0]);
					}else{
						tologin.show();
					}
			}else if(what==2){
				if(!Mydata.loginid.equals("0")){
					huitype=2;
					String rr[]=res.split("##");
					huicon.setFocusable(true);
					huicon.setHint("@"+rr[1]);
					rid=Integer.parseInt(rr[0]);
					huifu.setText("追问");
					huifu.setTextColor(getResources().getColor(R.color.orange));
				}else{
					tologin.show();
				}
			
			}
			// The keyboard is requested in every case, including when the login dialog is shown
			// instead.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(huicon, 0);
		};
	};
	
	@SuppressLint("SdCardPath")
	private void setPicToView(Intent picdata) throws Exception {
		System.out.println("图片路径"+imgpath);
		imgnum++;
			int num = new Random().nextInt(10000);
			String dd=Mydata.mDateFormat1.format(new Date()).trim();
			thename=dd+num;
			ImgSuo ims=new ImgSuo(500, 500);
			newpath=Environment.getExternalStorageDirectory()
					+ "/fs"+imgnum+".jpg";
			String rpath=ims.compressImage(imgpath,"",newpath);
			Log.e("压缩后的结果",rpath);
			BitmapDrawable bd = new BitmapDrawable(rpath);
			if(imgnum==1){
				huiimg1.setVisibility(View.VISIBLE);
				huiimg1.setImageDrawable(bd);
			}else if(imgnum==2){
				huiimg2.setVisibility(View.VISIBLE);
				huiimg2.setImageDrawable(bd);
			}else if(imgnum==3){
				huiimg3.setVisibility(View.VISIBLE);
				huiimg3.setImageDrawable(bd);
			}
			new Thread(new UpHead(addimgHandler, Mydata.httpurl
					+ "Question/addimg/fname/"+thename, rpath, client, 1, "")).start();
			dialog.show();
		
	}

	/**
	 * Launches the system crop action, and its result always comes back under request code 3,
	 * which setPicToView handles.
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "false");
		intent.putExtra("outputFormat", "PNG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	  @Override
      public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
              if (keyCode == KeyEvent.KEYCODE_BACK) {
                      finish();
                      SoResultOne.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out); 
              }
              return false;

      };
	
	private final String mPageName = "wentimsg";
	private ImageLoader mImageLoader;
	private Dialog dialog, tologin,resDialog;
	private String imgpath="";
	private int ishui;//判断是不是回复,回复就查询最新结果
	private int huitype=0;//0代表回复,1代码追问
	/**
	 * Fields of the pending answer or follow-up. The image path fills anneximg later, once all
	 * uploads are counted.
	 */
	HashMap<String, Object> replyParams;
	private AsyncHttpClient client;
	String thename="";
	
	/**
	 * Compressed album files waiting to be uploaded with the next answer. The list is emptied once
	 * that answer is posted.
	 */
	private List<String> rpaths=new ArrayList<String>();
	/**
	 * Reply id targeted by a follow-up, parsed in zhuiHandler.
	 */
	private int rid=0;
	/**
	 * 1 while an answer is waiting for its image uploads, so the dialog stays up until the post.
	 */
	private int istu=0;
    /**
     * Handles each image upload result. A response containing ".jpg" is appended to imgurl:
     * "x.jpg" adds "/data/upload/appcontent/x.jpg,", so names are comma-separated with a trailing
     * comma.
     */
    private Handler addimgHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String res=msg.obj.toString().trim();
			if(res.indexOf(".jpg")>-1){
				imgurl=imgurl+"/data/upload/appcontent/"+res+",";
			}
			System.out.println("[回复图片---"+imgurl+"-----]");
			// A reply's uploads (istu 1) leave the dialog to its post.
			if(msg.what == 1){
				if(dialog.isShowing() && istu==0){
					dialog.dismiss();
				}
			}
			// A nonzero arg1 only warns the user, and the upload is still counted below.
			if(msg.arg1!=0){
				Toast.makeText(getApplicationContext(), "网络不好,图片可能没有上传成功",Toast.LENGTH_LONG).show();
			}
			thenum++;
			// Each upload reply is counted here whether or not it succeeded, and the answer is
			// posted only once a reply's count reaches the number of compressed images, so its
			// anneximg holds every name gathered so far. The queue is then emptied.
			if(istu==1 && thenum==rpaths.size()){
				replyParams.put("anneximg", imgurl.trim());
				new Thread(new HttpToPost(replyHandler, 1,
						Mydata.httpurl + "Question/huida",
						replyParams)).start();
				rpaths.clear();
				istu=0;
			}
		}
	};
	/**
	 * Upload replies received for the current answer, reset before each batch.
	 */
	private int thenum=0;
	 /**
	  * Receives the usage report reply and ignores it.
	  */
	 private Handler usageHandler=new Handler(){
	 	public void handleMessage(android.os.Message msg) {
	 	}
     };
     
    /**
     * Receives the read-status reply and ignores it.
     */
    private Handler setisduHandler=new Handler(){
	 	public void handleMessage(android.os.Message msg) {
	 	}
    };
    
    
    /**
     * Shows the outcome of an answer or follow-up. Each of the three cases ("-5", "-1" or any
     * other reply) shows a dialog, hides the previews and clears the text, then after 1400 ms
     * closes the dialog and reloads the replies.
     */
    private Handler replyHandler = new Handler() {
		public void handleMessage(Message msg) {
				String res = msg.obj.toString().trim();
				if(msg.what == 1){
					dialog.dismiss();
				}
				if (!res.equals("-5")) {
					if (!res.equals("-1")) {
						// Only huitype 1 gets the follow-up message, so huitype 0 and 2 both show
						// the reply message.
						if(huitype==1){
							resDialog = new ResDialog(SoResultOne.this, R.style.MyDialog,"追问成功",0);
						}else{
							resDialog = new ResDialog(SoResultOne.this, R.style.MyDialog,"回复成功",0);
						}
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
					} else {
						resDialog = new ResDialog(SoResultOne.this, R.style.MyDialog,"系统繁忙，稍后再试",0);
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
				} else {
					resDialog = new ResDialog(SoResultOne.this, R.style.MyDialog,"请检查网络链接",0);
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
				// Reports the action to the usage endpoint. usageHandler ignores its reply.
				new Thread(new FindToGet(usageHandler,Mydata.httpurl+"Use/usecon/mid/" + Mydata.loginid + "/gid/5/isout/0"))
				.start();
		};
	};
	
}
