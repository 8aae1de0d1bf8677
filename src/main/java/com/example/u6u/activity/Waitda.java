/*
 * Shows one question at a time from the logged-in user's server-side question list, with its
 * replies, and lets the user reply with text and images or post a follow-up on one reply. iniview
 * requests the question at index start, and handler fills the question views and then asks for the
 * replies, which huifuHandler loads into list for SoOneanserAdapter. A reply with queued images
 * uploads each file to addimgHandler, which posts the reply once all uploads have answered;
 * replyHandler shows the outcome and reloads through iniview. Gallery picks come back through the
 * shared Mydata.filelist in onResume, and camera shots go through the crop step to setPicToView.
 * The Handler fields are created on the main thread, so all these callbacks run there and share
 * imgurl, imgnum, rpaths, thenum, istu and huitype without locking.
 */
package com.example.u6u.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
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
import com.example.u6u.canmaras.ImgFileListActivity;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.FindToGet;
import com.example.u6u.util.HttpToPost;
import com.example.u6u.util.ImgSuo;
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
 * One onClick serves the three question images, the image picker icon, the send button and the
 * next-question link, since each is registered with this activity as listener.
 */
public class Waitda extends Activity implements View.OnClickListener{
	
	
	 /**
	  * Receives the question fetch result; msg.what 1 closes the loading dialog, and the body may
	  * carry a question count after "##".
	  */
	 private Handler handler;
	    /**
	     * Page name given to the page start and end analytics calls in onResume and onPause, so
	     * both calls must use the same value.
	     */
	    private final String mPageName = "qiangda";

	    //个人信息
	    private TextView nicheng;
	    private TextView tidates;
	    private TextView wenzhuangtai;
	    private TextView wencon;
	    private ImageView wenface;
	    private LinearLayout wenimgs;
	    private ImageView wenimg1;
	    private ImageView wenimg2;
	    private ImageView wenimg3;
	    /**
	     * Voice-question row, made visible only when ask_type is "2".
	     */
	    LinearLayout yyuyins;
	    private ImageView bofangs;
	    TextView shichang;
	    private LinearLayout back;
	    
	    private ScrollView wennei;
	    private TextView nonei;

	    private ListView ansers;

	    /**
	     * Built on the first reply list and reused afterwards, so later refreshes only call
	     * notifyDataSetChanged.
	     */
	    private SoOneanserAdapter adapter = null;
	    /**
	     * Handed to the adapter by setdata; huifuHandler clears and refills this same list in
	     * place, so the adapter sees new rows without a new setdata.
	     */
	    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();

	    private boolean mBusy = false;

	    /**
	     * Id of the question on screen, taken from the fetch response and used in the replies URL
	     * and in a plain reply's params.
	     */
	    private String qid = "";
	    /**
	     * Set from the question response and passed to the adapter when it is built.
	     */
	    private String mid = "0";
	    String mycontent;
	    String myniname;
	    String myface;
	    String ask_time;
	    String anneximg;
	    String start_time;
	    /**
	     * "2" marks a voice question, whose content field holds an audio path instead of text.
	     */
	    String ask_type = "";
	    String vlong;

	    /**
	     * Upload file name: the current time formatted by Mydata.mDateFormat1 plus a random number
	     * from 0 to 9999.
	     */
	    String thename = "";
	    /**
	     * One async client shared by every UpHead upload started here.
	     */
	    private AsyncHttpClient client;

	    private Dialog dialog;
	    private Dialog resDialog;
	    private Dialog tologin;
	    
	    private ImageView xuanimg;
	    private EditText huicon;
	    private LinearLayout huiimgs;
	    private ImageView huiimg1;
	    private ImageView huiimg2;
	    private ImageView huiimg3;
	    private Button huifu;
	    
	    /**
	     * Built anew on each send tap; for a reply with images, addimgHandler later overwrites its
	     * anneximg entry with the uploaded paths.
	     */
	    HashMap<String, Object> replyParams;
	    
	    /**
	     * Grows by one server path per successful upload, each ending in a comma, e.g. uploads
	     * "a.jpg" then "b.jpg" give
	     * "/data/upload/appcontent/a.jpg,/data/upload/appcontent/b.jpg,". iniview resets it to
	     * empty.
	     */
	    private String imgurl = "";
	    /**
	     * Count of images picked for the reply; it selects which preview slot huiimg1 to huiimg3
	     * gets the next image, and only the gallery option resets it to 0.
	     */
	    private int imgnum = 0;

	    private String imgpath = "";
	    /**
	     * Zero-based position in the question list; the next-question link raises it and wcount
	     * bounds it.
	     */
	    private int start = 0; //下一条问题
	    private int huitype = 0; //0是回复，1是追问
	    /**
	     * Total number of questions, parsed from the "##" suffix of the fetch response.
	     */
	    private int wcount = 0;
	    private TextView netque;

	    /**
	     * Reply input area, hidden while Mydata.loginid is "0".
	     */
	    private FrameLayout huifufra;
	    private ImageLoader mImageLoader;
	    private TextView wenshouda;

	    @SuppressWarnings("deprecation")
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        // Window features have to be requested before setContentView, so these lines precede
	        // it.
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除顶部标题栏代码
	        getWindow().setFormat(PixelFormat.TRANSPARENT);
	        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        // Keeps the soft keyboard closed when the screen opens, even though huicon is an input
	        // field.
	        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.waitda);
	        // Created before anything else because onResume checks it and the reply adapter
	        // receives it.
	        tologin = new ToLogin(Waitda.this,"亲，登录后才能进行该操作哦~~",R.style.MyDialog,1);
	        handler = new Handler(){
	            @Override
	            public void handleMessage(Message msg) {
	                // On "-5" nothing in the views changes, so the previous question stays shown.
	                String res = msg.obj.toString().trim();
	                if(msg.what == 1){
	                    dialog.dismiss();
	                }
	                if(res.equals("-5")){
	                    //网络错误
	                }else{
	                    String rr;
	                    // Splits a body such as "{...}##7" into rr "{...}" and wcount 7; a count
	                    // of 0 shows the empty-state text nonei instead of the scroll view.
	                    if(res.indexOf("##") > -1){
	                        int co = res.indexOf("##");
	                        rr = res.substring(0,co);
	                        wcount = Integer.parseInt(res.substring(co+2,res.trim().length()));
	                        if(wcount == 0){
	                            wennei.setVisibility(View.GONE);
	                            nonei.setVisibility(View.VISIBLE);
	                        }else{
	                            wennei.setVisibility(View.VISIBLE);
	                            nonei.setVisibility(View.GONE);
	                        }
	                    }else{
	                        rr = res;
	                    }

	                    // A body with "{" is a question object, and the JSON is cut from the
	                    // response starting at that brace; a body without one shows the empty
	                    // state.
	                    int ii = rr.indexOf("{");
	                    if(ii>-1){
	                        wennei.setVisibility(View.VISIBLE);
	                        nonei.setVisibility(View.GONE);
	                        String newmsg = res.substring(ii,res.length());
	                        try {
	                            JSONObject jos = new JSONObject(newmsg);
	                            qid = jos.getString("qid");
	                            mid = jos.getString("mid");
	                            myniname = jos.getString("name");
	                            myface = jos.getString("face");
	                            mycontent = jos.getString("content");
	                            ask_time = jos.getString("ask_time");
	                            anneximg = jos.getString("anneximg").trim();
	                            start_time = jos.getString("start_time");
	                            ask_type = jos.getString("ask_type");
	                            vlong = jos.getString("vlong");
	                            //头像
	                            if (!mBusy) {
	                                mImageLoader.DisplayImage1(Mydata.headurl
	                                        + myface, wenface, false);
	                            } else {
	                                mImageLoader.DisplayImage1(Mydata.headurl
	                                        + myface, wenface, false);
	                            }
	                            nicheng.setText(myniname);
	                            wencon.setText(mycontent);
	                            // Views the question shown before may have hidden or filled.
	                            wencon.setVisibility(View.VISIBLE);
	                            yyuyins.setVisibility(View.GONE);
	                            wenimgs.setVisibility(View.VISIBLE);
	                            wenimg2.setVisibility(View.VISIBLE);
	                            wenimg3.setVisibility(View.VISIBLE);
	                            tidates.setText("");

	                            // Question age is split into days, hours, minutes and seconds,
	                            // e.g. 90061000 ms gives tiday 1, tihour 1, timin 1 and tis 1,
	                            // shown as "1天前".
	                            Date tiwen = null;
	                            try {
	                                tiwen = Mydata.mDateFormat.parse(ask_time);
	                            } catch (ParseException e1) {
	                                e1.printStackTrace();
	                            }
	                            // Age is measured against the device clock, so the label reflects
	                            // the phone's time, not the server's.
	                            long til = new Date().getTime() -  tiwen.getTime();
	                            long tiday = til / (24 * 60 * 60 * 1000);
	                            long tihour = (til / (60 * 60 * 1000) - tiday * 24);
	                            long timin = ((til / (60 * 1000)) - tiday * 24 * 60 - tihour * 60);
	                            long tis = ((til / 1000) - tiday * 24 * 60 * 60 - tihour * 60 * 60 - timin * 60);
	                            // Older than three days shows ask_time without its first two and
	                            // last three characters. Ages of one to three days show as whole
	                            // days.
	                            if(tiday>3){
	                                tidates.setText(ask_time.substring(2,ask_time.length()-3));
	                            }else if(tiday>0){
	                                tidates.setText(tiday+"天前");
	                            }else if(tiday==0&&tihour!=0){
	                                tidates.setText(tihour + "小时" + timin+"分前");
	                            }else if(tiday==0&&tihour==0&&timin!=0){
	                                tidates.setText(timin+"分前");
	                            }else if(tiday==0&&tihour==0&&timin==0){
	                                tidates.setText(tis+"秒前");
	                            }


	                            // Reply area is offered only to logged-in users; a loginid of "0"
	                            // hides it.
	                            if(Mydata.loginid.equals("0")){
	                                huifufra.setVisibility(View.GONE);
	                            }else{
	                                huifufra.setVisibility(View.VISIBLE);
	                            }
	                            // getString returns the text "null" for a JSON null, which here
	                            // means the question is still unsolved.
	                            if(start_time.equals("null")){
	                                wenzhuangtai.setText("等待解决中");
	                            }else{
	                                wenzhuangtai.setText("已解决");
	                                //问答用时
	                                try {
	                                    Date sdate = Mydata.mDateFormat.parse(start_time);
	                                    // Time taken to answer is start_time minus ask_time, e.g.
	                                    // 3725000 ms gives hour 1, min 2, s 5, shown as "1时2分5秒";
	                                    // a day or more shows only "N天后".
	                                    long l = sdate.getTime() - tiwen.getTime();
	                                    long day = l/(24*60*60*1000);
	                                    long hour = (l/(60*60*1000)-day*24);
	                                    long min = ((l/(60*1000))-day*24*60-hour*60);
	                                    long s = (l/1000-day*24*60*60-hour*60*60-min*60);
	                                    Log.e("tian", ""+day);
	                                    String shijian = "";
	                                    if(day>=1){
	                                        shijian =  day + "天后";
	                                    }else if(day!=0&&hour!=0&&min!=0){
	                                        shijian = day + "天" +hour+"时" +min + "分" +s +"秒";
	                                    }else if(day==0&&hour!=0){
	                                        shijian = hour +"时" +min + "分" +s +"秒";
	                                    }else if(day==0&&hour==0&&min!=0){
	                                        shijian = min + "分" +s +"秒";
	                                    }else if(day==0&&hour==0&&min==0){
	                                        shijian = s +"秒" ;
	                                    }
	                                    wenshouda.setText(shijian);
	                                } catch (ParseException e) {
	                                    e.printStackTrace();
	                                }

	                            }

	                            // Voice question: the text and image rows are hidden and the row
	                            // shows the recording length vlong; tapping it plays the audio at
	                            // Mydata.headurl plus content.
	                            if(ask_type.equals("2")){
	                                yyuyins.setVisibility(View.VISIBLE);
	                                wencon.setVisibility(View.GONE);
	                                wenimgs.setVisibility(View.GONE);
	                                shichang.setText(vlong);
	                                yyuyins.setOnClickListener(new View.OnClickListener() {

	                                    @Override
	                                    public void onClick(View arg0) {
	                                        try {
	                                            // Switches the icon to the animated drawable and
	                                            // keeps the started animation in the static
	                                            // Mydata.animationDrawable field.
	                                            bofangs.setImageResource(R.anim.startyouyuyin);
	                                            Mydata.animationDrawable = (AnimationDrawable) bofangs
	                                                    .getDrawable();
	                                            Mydata.animationDrawable.start();
	                                            // The player is a shared static instance that may
	                                            // still hold an earlier source; reset returns it to
	                                            // the idle state, which setDataSource requires.
	                                            Mydata.mPlayer.reset();
	                                            Mydata.mPlayer.setDataSource(Mydata.headurl
	                                                    + mycontent);
	                                            // prepareAsync buffers the audio source off the UI
	                                            // thread, and playback starts once it is prepared.
	                                            Mydata.mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	                                                @Override
	                                                public void onPrepared(MediaPlayer mp) {
	                                                    mp.start();
	                                                }
	                                            });
	                                            Mydata.mPlayer.prepareAsync();
	                                            // On completion only the icon is swapped back to the
	                                            // static image.
	                                            Mydata.mPlayer
	                                                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	                                                        @Override
	                                                        public void onCompletion(
	                                                                MediaPlayer mp) {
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
	                            // anneximg "null" hides the whole image row; otherwise it is a
	                            // comma list, and a trailing comma is stripped first, e.g.
	                            // "a.jpg,b.jpg," loads two images and hides the third view.
	                            if(!anneximg.equals("null")){
	                                if(anneximg.indexOf(",")>-1){
	                                    String aimg = "";
	                                    String substring = anneximg.substring(anneximg.length()-1,anneximg.length());
	                                    if(substring.equals(",")){
	                                        aimg = anneximg.substring(0,anneximg.length()-1);
	                                    }else{
	                                        aimg = anneximg;
	                                    }
	                                    String[] imgs = aimg.split(",");
	                                    if(imgs.length==1){
	                                        mImageLoader.DisplayImage(Mydata.headurl + imgs[0], wenimg1, false);
	                                        wenimg2.setVisibility(View.GONE);
	                                        wenimg3.setVisibility(View.GONE);
	                                    }else if(imgs.length==2){
	                                        mImageLoader.DisplayImage(Mydata.headurl + imgs[0], wenimg1, false);
	                                        mImageLoader.DisplayImage(Mydata.headurl + imgs[1], wenimg2, false);
	                                        wenimg3.setVisibility(View.GONE);
	                                    }else if(imgs.length==3){
	                                        mImageLoader.DisplayImage(Mydata.headurl + imgs[0], wenimg1, false);
	                                        mImageLoader.DisplayImage(Mydata.headurl + imgs[1], wenimg2, false);
	                                        mImageLoader.DisplayImage(Mydata.headurl + imgs[2], wenimg3, false);
	                                    }
	                                }else{
	                                    // A single path without a comma fills the first view only.
	                                    mImageLoader.DisplayImage(Mydata.headurl + anneximg, wenimg1, false);
	                                    wenimg2.setVisibility(View.GONE);
	                                    wenimg3.setVisibility(View.GONE);
	                                }

	                            }else{
	                                wenimgs.setVisibility(View.GONE);
	                            }



	                            // Load the replies for this question; huifuHandler fills the list.
	                            new Thread(new FindToGet(huifuHandler,Mydata.httpurl+"Question/findhuifu/qid/"+qid)).start();





	                        } catch (JSONException e) {
	                            e.printStackTrace();
	                        }
	                    }else{
	                        //空数据
	                        wennei.setVisibility(View.GONE);
	                        nonei.setVisibility(View.VISIBLE);
	                    }
	                }
	            }
	        };


	        // Built with the application context so it does not hold this activity.
	        mImageLoader = new ImageLoader(getApplicationContext());
	        // Shared loading dialog, shown by iniview, by sending and by image uploads, and closed
	        // from the handlers.
	        dialog = new Mydialog1(Waitda.this, R.style.MyDialog,
	                "正在操作...");
	        client = new AsyncHttpClient();// 实例化对象

	        nicheng = (TextView)findViewById(R.id.nicheng);
	        tidates = (TextView)findViewById(R.id.tidates);
	        wenzhuangtai = (TextView)findViewById(R.id.wenzhuangtai);
	        wencon = (TextView)findViewById(R.id.wencon);
	        wenimgs = (LinearLayout)findViewById(R.id.wenimgs);
	        wenshouda = (TextView)findViewById(R.id.wenshouda);
	        wenface = (ImageView)findViewById(R.id.wenface);
	        wenimg1 = (ImageView)findViewById(R.id.wenimg1);
	        wenimg2 = (ImageView)findViewById(R.id.wenimg2);
	        wenimg3 = (ImageView)findViewById(R.id.wenimg3);
	        // Each of the three question images opens the viewer with the full anneximg string,
	        // not only the image tapped.
	        wenimg1.setOnClickListener(Waitda.this);
	        wenimg2.setOnClickListener(Waitda.this);
	        wenimg3.setOnClickListener(Waitda.this);

	        back = (LinearLayout)findViewById(R.id.back);
	        back.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View arg0) {
	                finish();
	            }
	        });

	        xuanimg = (ImageView) findViewById(R.id.xuanimg);
	        xuanimg.setOnClickListener(Waitda.this);
	        huiimgs = (LinearLayout)findViewById(R.id.huiimgs);
	        huiimg1 = (ImageView)findViewById(R.id.huiimg1);
	        huiimg2 = (ImageView)findViewById(R.id.huiimg2);
	        huiimg3 = (ImageView)findViewById(R.id.huiimg3);
	        netque = (TextView)findViewById(R.id.netque);
	        netque.setOnClickListener(Waitda.this);
	        // The preview row is visible only while xuanimg has focus; a tap on xuanimg also shows
	        // it in onClick.
	        xuanimg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	            @Override
	            public void onFocusChange(View view, boolean b) {
	                if (b) {
	                    huiimgs.setVisibility(View.VISIBLE);
	                } else {
	                    huiimgs.setVisibility(View.GONE);
	                }
	            }
	        });

	        huifu = (Button)findViewById(R.id.huifu);
	        huifu.setOnClickListener(Waitda.this);
	        huicon = (EditText)findViewById(R.id.huicon);

	        huifufra = (FrameLayout)findViewById(R.id.huifufra);

	        yyuyins = (LinearLayout)findViewById(R.id.yyuyins);
	        bofangs = (ImageView)findViewById(R.id.bofangs);
	        shichang = (TextView)findViewById(R.id.shichang);

	        ansers = (ListView)findViewById(R.id.ansers);

	        wennei = (ScrollView)findViewById(R.id.wennei);
	        nonei = (TextView)findViewById(R.id.nonei);

	        // Runs only after every view is found, because handler writes to these views when the
	        // question arrives.
	        iniview();

	        // Registers this activity with ExitAQuitApplication.add.
	        ExitAQuitApplication.add(this);
	    }


	    /**
	     * Loads the question at index start. It also empties the shared picked-file list so images
	     * chosen earlier are not taken in again on the next onResume, and ends a follow-up.
	     */
	    private void iniview() {
	        //初始化
	        imgurl = "";
	        huitype = 0;
	        if (Mydata.filelist != null) {
	            Mydata.filelist.clear();
	        }
	        // Request URL carries the user id and position, e.g. start 2 asks for
	        // ".../Guwen/findoneque/id/<loginid>/start/2".
	        new Thread(new FindToGet(handler,Mydata.httpurl +"Guwen/findoneque/id/" + Mydata.loginid + "/start/" + start)).start();
	        // The answer is posted to the main thread, which is still running this method, so the
	        // dialog is always shown before handler can dismiss it.
	        dialog.show();
	    }



	    @Override
	    protected void onPause() {
	        // Push and analytics pause hooks, paired with the resume hooks in onResume.
	        JPushInterface.onPause(this);
	        StatService.onPause(this);

	        //2.友盟
	        MobclickAgent.onPageEnd(mPageName);
	        MobclickAgent.onPause(this);
	        super.onPause();
	    }

	    @Override
	    protected void onResume() {
	        JPushInterface.onResume(this);
	        StatService.onResume(this);

	        //2.友盟
	        MobclickAgent.onPageStart(mPageName);
	        MobclickAgent.onResume(this);
	        // A login prompt left open when another screen came up is closed on return.
	        if (tologin.isShowing()) {
	            tologin.dismiss();
	        }
	        // Images picked in ImgFileListActivity arrive through Mydata.filelist rather than
	        // onActivityResult. Each one is shrunk to 500x500 into its own fs<n>.jpg and queued in
	        // rpaths for upload when the reply is sent; the list is then emptied, so a later resume
	        // does not queue them again.
	        if (Mydata.filelist != null && Mydata.filelist.size() > 0) {
	            for (int i = 0; i < Mydata.filelist.size(); i++) {
	                String paths = Mydata.filelist.get(i);
	                System.out.println("图片路径" + paths);
	                // imgnum is raised before use, so the first picked image becomes fs1.jpg in
	                // slot huiimg1; a fourth image gets no preview slot but is still queued in
	                // rpaths.
	                imgnum++;
	                ImgSuo ims = new ImgSuo(500, 500);
	                newpath = Environment.getExternalStorageDirectory() + "/fs" + imgnum + ".jpg";
	                // Each image is shrunk to 500 by 500 into its own external-storage file, so
	                // earlier compressed files are not overwritten.
	                String rpath = ims.compressImage(paths, "", newpath);
	                rpaths.add(rpath);
	                Log.e("压缩后的结果", rpath);
	                BitmapDrawable bd = new BitmapDrawable(rpath);
	                if (imgnum == 1) {
	                    huiimg1.setVisibility(View.VISIBLE);
	                    huiimg1.setImageDrawable(bd);
	                } else if (imgnum == 2) {
	                    huiimg2.setVisibility(View.VISIBLE);
	                    huiimg2.setImageDrawable(bd);
	                } else if (imgnum == 3) {
	                    huiimg3.setVisibility(View.VISIBLE);
	                    huiimg3.setImageDrawable(bd);
	                }
	            }
	            Mydata.filelist.clear();
	        }
	        super.onResume();
	    }

	    @Override
	    public void onClick(View view) {
	        // Switches on the view id; ids without a case do nothing.
	        switch (view.getId()) {
	            case R.id.wenimg1:
	                Intent intent1 = new Intent(getApplicationContext(),SeeimgsActivity.class);
	                Bundle b1 = new Bundle();
	                // The raw anneximg string from the question is passed to the viewer as
	                // "xuanimg".
	                b1.putString("xuanimg", anneximg);
	                intent1.putExtras(b1);
	                startActivity(intent1);
	                break;
	            case R.id.wenimg2:
	                Intent intent2 = new Intent(getApplicationContext(),SeeimgsActivity.class);
	                Bundle b2 = new Bundle();
	                b2.putString("xuanimg", anneximg);
	                intent2.putExtras(b2);
	                startActivity(intent2);
	                break;
	            case R.id.wenimg3:
	                Intent intent3 = new Intent(getApplicationContext(),SeeimgsActivity.class);
	                Bundle b3 = new Bundle();
	                b3.putString("xuanimg", anneximg);
	                intent3.putExtras(b3);
	                startActivity(intent3);
	                break;
	            case R.id.xuanimg:
	                // Shows the preview row, then the camera or gallery choice.
	                huiimgs.setVisibility(View.VISIBLE);
	                showPhtoes();
	                break;
	            case R.id.huifu:
	                // replyParams is built before the empty check so that addimgHandler can add the uploaded
	                // image paths to this same map later.
	                String huicons = huicon.getText().toString().trim();
	                replyParams = new HashMap<String, Object>();
	                replyParams.put("mid", Mydata.loginid);
	                replyParams.put("name",Mydata.myname);
	                replyParams.put("face",Mydata.myhead);
	                replyParams.put("anneximg",imgurl.trim());
	                replyParams.put("content",huicons);
	                // Empty text only shows a toast; nothing is sent and no image is uploaded.
	                if(huicons.equals("")){
	                    Toast.makeText(getApplicationContext(),"亲，请输入回复信息",5).show();
	                }else{
	                    // Plain reply: with queued images, each one is uploaded first and addimgHandler
	                    // posts the reply once every upload has reported back; without images, it
	                    // posts right away.
	                    if(huitype == 0){
	                        // ishui 1 makes later reply refreshes stack the list from the bottom.
	                        ishui = 1;
	                        replyParams.put("qid",qid);
	                        if(rpaths.size()>0){
	                            // istu 1 marks these uploads as a reply's batch, and thenum
	                            // restarts at 0 so addimgHandler can count them against
	                            // rpaths.size().
	                            istu = 1;
	                            thenum = 0;
	                            for(int i=0;i<rpaths.size();i++){
	                                Random rnd = new Random();
	                                int num = rnd.nextInt(10000);
	                                String dd = Mydata.mDateFormat1.format(new Date()).trim();
	                                // thename is rebuilt for each image, and each UpHead gets its
	                                // own URL string with it when constructed.
	                                thename = dd + num;
	                                new Thread(new UpHead(addimgHandler,Mydata.httpurl
	                                        + "Question/addimg/fname/"+thename,
	                                        rpaths.get(i).trim(), client, 1, "")).start();
	                                if (i == 0){
	                                    dialog.show();
	                                }
	                            }
	                        }else{
	                            new Thread(new HttpToPost(replyHandler,1,Mydata.httpurl + "Question/huida",replyParams)).start();
	                        }
	                    }else if(huitype == 1){
	                        replyParams.put("rid",rid);
	                        new Thread(new HttpToPost(replyHandler,1,Mydata.httpurl + "Question/zhuique",replyParams)).start();
	                    }
	                    dialog.show();
	                }
	                break;
	            case R.id.netque:
	                //下一条问题
	                if(start+1>=wcount){
	                    Toast.makeText(getApplicationContext(),"亲，已经是最后一题了",5).show();
	                }else{
	                    // Moving on reloads through iniview, which also clears imgurl and ends a
	                    // follow-up.
	                    start += 1;
	                    iniview();
	                }
	                break;
	        }
	    }

	    private Handler huifuHandler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            // On "-5" the current reply list is left as it is.
	            String res = msg.obj.toString();
	            if(res.equals("-5")){
	                //网络错误
	            }else{
	                // Reply data is the JSON array cut from the first "[" of the response.
	                int ii = res.indexOf("[");
	                if(ii>-1){
	                    String newmsg = res.substring(ii,res.length());
	                    try {
	                        JSONArray ja = new JSONArray(newmsg);
	                        // Emptied only after the array parses, so a response that fails to
	                        // parse keeps the old rows.
	                        list.clear();
	                        for(int i=0;i<ja.length();i++){
	                            HashMap<String,Object> map = new HashMap<String, Object>();
	                            JSONObject jos = ja.getJSONObject(i);
	                            // Each field is read with get and turned into a string, so a
	                            // missing key throws JSONException and ends the whole refresh.
	                            map.put("mid",jos.get("mid").toString());
	                            map.put("content",jos.get("content").toString());
	                            map.put("reply_time",jos.get("reply_time").toString());
	                            map.put("anneximg",jos.get("anneximg").toString());
	                            map.put("name",jos.get("name").toString());
	                            map.put("face",jos.get("face").toString());
	                            map.put("useful",jos.get("useful").toString());
	                            map.put("zhuis",jos.get("zhuis").toString());
	                            list.add(map);
	                        }
	                        if(adapter != null){
	                            adapter.notifyDataSetChanged();
	                            if(ishui==1)
	                                ansers.setStackFromBottom(true);
	                        }else{
	                            // The adapter gets zanHandler and zhuiHandler, so its actions call
	                            // back into this activity, plus the question's mid and the login
	                            // prompt.
	                            adapter = new SoOneanserAdapter(Waitda.this,Waitda.this,zanHandler,zhuiHandler,mid,tologin);
	                            adapter.setdata(list);
	                            ansers.setAdapter(adapter);
	                        }
	                        // The list sits inside the scroll view wennei, so its height is set
	                        // from its rows to show every reply.
	                        ListViewUtil.setListViewHeightBasedOnChildren(ansers,150);
	                    } catch (JSONException e) {
	                        e.printStackTrace();
	                    }
	                }
	            }
	        }


	    };


	    private Handler zanHandler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            // Any message reloads the current question and its replies.
	            iniview();
	        }
	    };

	    private int rid = 0;
	    private Handler zhuiHandler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            // what 1 carries "rid##name", e.g. "42##abc", which sets huitype 1, hint "@abc"
	            // and rid 42; follow-up mode lasts until iniview resets huitype.
	            String res = msg.obj.toString().trim();
	            int what = msg.what;
	            if(what == 1){
	                huitype = 1;
	                final String[] rr = res.split("##");
	                huicon.setFocusable(true);
	                huicon.setHint("@"+rr[1]);
	                rid = Integer.parseInt(rr[0]);
	            }
	        }
	    };

	    /**
	     * Handles the answer to both a plain reply and a follow-up.
	     */
	    private Handler replyHandler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            String res = msg.obj.toString().trim();
	            if(msg.what == 1){
	                // msg.what 1 closes the dialog opened when sending.
	                dialog.dismiss();
	            }
	            // Also sends a usage request; usageHandler ignores its answer.
	            new Thread(new FindToGet(usageHandler,Mydata.httpurl +"Use/usecon/mid/" + Mydata.loginid + "/gid/5/isout/0")).start();

	            // "-5" shows a network error, "-1" a busy message, and any other answer counts as
	            // success.
	            if(res.equals("-5")){
	                //网络错误
	                resDialog = new ResDialog(Waitda.this,
	                        R.style.MyDialog, "请检查网络链接",0);
	                resDialog.show();
	                // Each outcome hides the preview row and clears the input, then after 1.4
	                // seconds closes the dialog, empties the reply list and reloads through
	                // iniview.
	                huiimgs.setVisibility(View.GONE);
	                huicon.setText("");
	                new Handler().postDelayed(new Runnable()
	                {
	                    public void run()
	                    {
	                        resDialog.dismiss();
	                        list.clear();
	                        iniview();
	                    }
	                }, 1400);
	            }else{
	                if(res.equals("-1")){
	                    //错误操作
	                    resDialog = new ResDialog(Waitda.this,
	                            R.style.MyDialog, "系统繁忙，稍后再试",0);
	                    resDialog.show();
	                    huiimgs.setVisibility(View.GONE);
	                    huicon.setText("");
	                    new Handler().postDelayed(new Runnable()
	                    {
	                        public void run()
	                        {
	                            resDialog.dismiss();
	                            list.clear();
	                            iniview();
	                        }
	                    }, 1400);
	                }else{
	                    resDialog = new ResDialog(Waitda.this,
	                            R.style.MyDialog, "回复成功", 0);
	                    resDialog.show();
	                    huiimgs.setVisibility(View.GONE);
	                    huicon.setText("");
	                    new Handler().postDelayed(new Runnable()
	                    {
	                        public void run()
	                        {
	                            resDialog.dismiss();
	                            list.clear();
	                            iniview();
	                        }
	                    }, 1400);
	                }
	            }
	        }
	    };

	    /**
	     * Receives the usage request's answer and does nothing with it.
	     */
	    private Handler usageHandler  = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	        }
	    };


	    /**
	     * Local paths of compressed images queued by onResume for upload with the next plain
	     * reply; cleared once that reply is posted or the gallery option is picked again.
	     */
	    private List<String> rpaths = new ArrayList<String>();
	    /**
	     * Number of upload answers since the last reset, compared with rpaths.size() to know when
	     * a reply's uploads are all done.
	     */
	    private int thenum = 0;
	    /**
	     * Target file of the most recent compression in onResume.
	     */
	    private String newpath = "";
	    /**
	     * Set to 1 by the first plain reply, after which reply refreshes stack from the bottom.
	     */
	    private int ishui = 0;
	    /**
	     * 1 while a reply's image batch is uploading; addimgHandler sets it back to 0 once the
	     * reply is posted.
	     */
	    private int istu = 0;
	    private Handler addimgHandler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            String res = msg.obj.toString().trim();
	            // A response containing ".jpg" is taken as the stored file name; any other
	            // response adds no path but still counts toward thenum.
	            if(res.indexOf(".jpg")>-1){
	                imgurl =imgurl+ "/data/upload/appcontent/" + res + ",";
	            }
	            System.out.println("[回复图片---"+imgurl+"-----]");
	            // Only close the loading dialog when the upload is not one of a reply's (istu 1), whose
	            // post closes it.
	            if(msg.what == 1)
	                if(dialog.isShowing()){
	                    if(istu==0)
	                        dialog.dismiss();
	                }
	            // A non-zero arg1 from the upload only warns; the reply is still sent when the
	            // count is reached.
	            if(msg.arg1!=0){
	                Toast.makeText(getApplicationContext(),"网络不好,图片可能没有上传成功",Toast.LENGTH_LONG).show();
	            }

	            // Once the count of a reply's finished uploads reaches the number queued, send the
	            // reply with all image paths and empty the queue. Uploads started from setPicToView
	            // also land here and count toward thenum, which a reply resets before its uploads.
	            thenum+=1;
	            // E.g. with two queued images, the second answer makes thenum 2, equal to
	            // rpaths.size(), so the reply is posted with whatever paths imgurl gathered.
	            if(istu == 1 && thenum == rpaths.size()){
	                replyParams.put("anneximg",imgurl.trim());
	                new Thread(new HttpToPost(replyHandler,1,Mydata.httpurl + "Question/huida",replyParams)).start();
	                rpaths.clear();
	                istu = 0;
	            }
	        }
	    };

	    //****************************************************************
	    // 来源相册或者照相机
	    public void showPhtoes() {
	        // Item 0 opens the camera, item 1 the gallery picker, and item 2 only closes the list.
	        String[] s = new String[] { "照相", "从照册取出", "取消" };
	        AlertDialog.Builder builder = new AlertDialog.Builder(
	                this);
	        builder.setItems(s, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                switch (which) {
	                    case 0:
	                        // The camera writes its photo to temp2.jpg on external storage, and
	                        // the result returns as request 4.
	                        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                        intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"temp2.jpg")));
	                        startActivityForResult(intent1, 4);
	                        break;
	                    case 1:
	                        Intent intent = new Intent();
	                        // Choosing the gallery discards earlier picks: the shared list, the
	                        // slot counter and the upload queue all restart, so the new selection
	                        // replaces them in onResume.
	                        Mydata.filelist.clear();
	                        imgnum = 0;
	                        rpaths.clear();
	                        intent.setClass(Waitda.this, ImgFileListActivity.class);
	                        // Sets ImgFileListActivity.isclo to 1 before starting it.
	                        ImgFileListActivity.isclo = 1;
	                        Bundle bundle = new Bundle();
	                        intent.putExtras(bundle);
	                        startActivity(intent);
	                        break;

	                    default:
	                        break;
	                }
	            }
	        }).create().show();

	    }

	    /**
	     * 选择图片后，获取图片的路径
	     * @param requestCode
	     * @param resultCode
	     * @param data
	     */
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Request 0 returns at once, before the super call below.
	        switch (requestCode) {
	            case 0:
	                return;
	            case 2:
	                // A returned content uri is passed to the crop step, whose result comes back
	                // as request 3.
	                if(data!=null){
	                    Uri originalUri = data.getData();
	                    imgpath = MediaStore.Images.Media.EXTERNAL_CONTENT_URI+"image/*";
	                    cropImage(originalUri, 200, 300, 3);
	                }
	                break;
	            case 3:
	                // Crop result with data is shown and uploaded; an exception there is only
	                // printed.
	                if(data!=null) {
	                    try {
	                        setPicToView(data);
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                }
	                break;
	            case 4:
	                // A cancelled capture leaves no new photo in temp2.jpg.
	                if(resultCode != RESULT_OK){
	                    break;
	                }
	                File temp = new File(Environment.getExternalStorageDirectory()
	                        + "/temp2.jpg");
	                imgpath = Environment
	                        .getExternalStorageDirectory() + "/temp2.jpg";
	                // Crops the photo the camera just wrote to temp2.jpg.
	                cropImage(Uri.fromFile(temp), 200, 300, 3);
	                break;
	            default:
	                break;
	        }
	        super.onActivityResult(requestCode, resultCode, data);
	    }

	    /**
	     * 调用系统裁剪图片
	     * @param uri
	     * @param outputX
	     * @param outputY
	     * @param requestCode
	     */
	    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
	        // Starts the system crop activity; the result always comes back as request 3, whatever
	        // requestCode is passed.
	        Intent intent = new Intent("com.android.camera.action.CROP");
	        intent.setDataAndType(uri, "image/*");
	        intent.putExtra("crop", "false");
	        intent.putExtra("outputFormat", "PNG");
	        intent.putExtra("noFaceDetection", true);
	        // return-data true puts the cropped bitmap in the result extras under "data", which
	        // setPicToView reads.
	        intent.putExtra("return-data", true);
	        startActivityForResult(intent, 3);
	    }

	    /**
	     * 保存裁剪之后的图片数据
	     * @param picdata
	     */
	    @SuppressLint("SdCardPath")
	    private void setPicToView(Intent picdata) throws Exception {
	        Bundle bundle = picdata.getExtras();
	        String dd;
	        if (bundle != null) {
	            Bitmap photo = bundle.getParcelable("data");

	            BitmapDrawable bd = new BitmapDrawable(photo);
	            // Here the slot is chosen before imgnum is raised, so imgnum 0 fills huiimg1;
	            // after two gallery images imgnum is 2 and the crop goes to huiimg3.
	            if(imgnum == 0 ){
	                huiimg1.setVisibility(View.VISIBLE);
	                huiimg1.setImageDrawable(bd);
	            }else if(imgnum == 1 ){
	                huiimg2.setVisibility(View.VISIBLE);
	                huiimg2.setImageDrawable(bd);
	            }else if(imgnum == 2 ){
	                huiimg3.setVisibility(View.VISIBLE);
	                huiimg3.setImageDrawable(bd);
	            }
	            imgnum ++ ;

	            // The cropped bitmap is written to temp2.jpg, overwriting the camera file, and
	            // that file is uploaded right away through addimgHandler.
	            SaveBitmap.saveBitmap(photo, "temp2.jpg");

	            // Upload name is the formatted time plus a random number from 0 to 9999.
	            Random rnd = new Random();
	            int num = rnd.nextInt(10000);

	            dd = Mydata.mDateFormat1.format(new Date()).trim();
	            thename = dd + num;

	            // This upload is not added to rpaths; its server path only reaches the reply
	            // through imgurl, and with istu 0 addimgHandler closes the dialog when it answers.
	            new Thread(new UpHead(addimgHandler,Mydata.httpurl
	                    + "Question/addimg/fname/"+thename,
	                    Environment.getExternalStorageDirectory()
	                            + "/temp2.jpg", client, 1,
	                    "")).start();

	            dialog.show();
	        }
	    }


}
