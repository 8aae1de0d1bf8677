/*
 * Gives the window no title, a transparent pixel format, a fixed portrait orientation and a hidden
 * soft keyboard. Its pause and resume only forward to JPush, Baidu StatService and Umeng under the
 * page name "promsgs".
 */
package com.example.u6u.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.u6u.data.Mydata;
import com.umeng.analytics.MobclickAgent;

/**
 * Has no content view; it sends the same push and analytics lifecycle calls as ProMsg and, like
 * ProMsg, empties Mydata.myding when destroyed.
 */
public class ProMsgs extends Activity{
	
	//友盟国内统计
	private final String mPageName = "promsgs";
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Window features must be requested before any content is attached, so this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * onPageEnd pairs with onPageStart in onResume so Umeng can time each visit to this page.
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
		super.onResume();
	}
	
}
