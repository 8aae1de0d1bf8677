/*
 * Serves as a hub screen: it shows two counts fetched from Member/findnums, runs the shared
 * location client and routes taps to four feature screens. iniview starts a FindToGet thread,
 * whose reply handler splits on "##" into num1 and num2. The location client comes from the
 * application object and is configured once by InitLocation before the first start, then started
 * again in onResume and stopped in onStop. Pressing back twice within 2 seconds closes every
 * activity registered with ExitAQuitApplication.
 */
package com.example.u6u.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.baidu.LocationApplication;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.ExitAQuitApplication;
import com.example.u6u.util.FindToGet;
import com.example.u6u.util.PanInternet;
import com.umeng.analytics.MobclickAgent;

public class Mudidi extends Activity implements View.OnClickListener {

private FrameLayout toshikuang,tochufaqian,tozailushang,godajiawen;
	
	private PanInternet internet;
	// 定位相关
	private LocationClient mLocationClient;

	/**
	 * High-accuracy mode and bd09ll coordinates are applied to the client in InitLocation.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "bd09ll";
	private TextView num1,num2;
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// The reply holds two "##"-separated values, e.g. "12##34" puts 12 in num1 and 34 in
			// num2; "-5" marks a failed request and leaves both views unchanged.
			String res = msg.obj.toString().trim();
			if (!res.equals("-5")) {
				String[] nums = res.split("##");
				num1.setText(nums[0]);
				num2.setText(nums[1]);
			} 
		};
	};


	/**
	 * Time of the last back press that showed the exit prompt; it starts at 0, so the first press
	 * always shows the prompt.
	 */
	private long exitTime=0;//退出
	private final String mPageName="mudidi";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去掉标题栏 
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		//透明像素格式 
		this.getWindow().setFormat(PixelFormat.TRANSPARENT); 
		//强制竖屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		//软键盘
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mudidi);
		
		internet = new PanInternet(getApplicationContext());
		toshikuang = (FrameLayout) findViewById(R.id.toshikuang);
		tochufaqian = (FrameLayout) findViewById(R.id.tochufaqian);
		tozailushang = (FrameLayout) findViewById(R.id.tozailushang);
		num1 = (TextView) findViewById(R.id.num1);
		num2 = (TextView) findViewById(R.id.num2);
		toshikuang.setOnClickListener(this);
		tochufaqian.setOnClickListener(this);
		tozailushang.setOnClickListener(this);
		godajiawen = (FrameLayout) findViewById(R.id.godajiawen);
		godajiawen.setOnClickListener(this);
		
		iniview();
		
		// The client is owned by the application, so InitLocation must configure it before start
		// is called.
		mLocationClient = ((LocationApplication) getApplication()).mLocationClient;

		InitLocation();
		mLocationClient.start();
		
		ExitAQuitApplication.add(this);
		
	}
	
	public void iniview(){
		new Thread(new FindToGet(handler, Mydata.httpurl
				+ "Member/findnums")).start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 市况
		case R.id.toshikuang:
			Intent intent = new Intent(Mudidi.this,Shikuang.class);
			Bundle bundle = new Bundle();
			bundle.putString("pid", "0");
			// When Mydata.myadd is empty, this tap opens nothing.
			String weizhi = Mydata.myadd;
			if(!weizhi.equals("")){
				String addr = "";
				//正常情况是省..市..
				if(weizhi.indexOf("省")>-1){
					addr = weizhi.substring(weizhi.indexOf("省")+1, weizhi.length());
				}else{
					addr = weizhi;
				}
				
				// Names longer than 12 characters are cut to 12 characters plus "..", e.g. 15
				// characters become 12 + ".."; shorter names pass unchanged.
				if (addr.length() > 12) {
					bundle.putString("mname", (addr.substring(0, 12) + ".."));
				} else {
					bundle.putString("mname",addr);
				}
				
				bundle.putString("lat", Mydata.mylat);
				bundle.putString("lng",Mydata.mylng);
				
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			
			break;
		// 出发前
		case R.id.tochufaqian:
			// Both travel screens open only when internet.lw() returns true; otherwise a toast
			// asks the user to check the network.
			if (internet.lw()) {
				Intent yantuIntent = new Intent(this, YantuActivity.class);
				startActivity(yantuIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				Toast.makeText(getApplicationContext(), "请检查网络", 5).show();
			}
			break;
		// 在路上
		case R.id.tozailushang:
			if (internet.lw()) {
				Intent fujinIntent = new Intent(this, FujinPro.class);
				startActivity(fujinIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				Toast.makeText(getApplicationContext(), "请检查网络", 5).show();
			}
			break;
		//到家
		case R.id.godajiawen:
			Intent indexIntent = new Intent(this,GeIndex.class);
			Bundle indexBundle = new Bundle();
			indexBundle.putInt("xianshi",3);
			indexIntent.putExtras(indexBundle);
			startActivity(indexIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if(keyCode == KeyEvent.KEYCODE_BACK){
		     //判断两次点击间隔是否大于2s
		     if ((System.currentTimeMillis() - exitTime) > 2000) {
		        Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
		        exitTime = System.currentTimeMillis();
		     }
		     else{//退出
		        ExitAQuitApplication.finishAll();
			    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		     }
		  }
		 
		return false;
	}
	
	protected void onPause() {//every Activity
		JPushInterface.onPause(Mudidi.this);
		StatService.onPause(this);
    	MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}
	protected void onResume() {//every Activity
		JPushInterface.onResume(Mudidi.this);
		StatService.onResume(this);
	    MobclickAgent.onPageStart(mPageName);//统计页面
		MobclickAgent.onResume(this);
		// Started here and stopped in onStop, so location requests run only while the screen is
		// visible.
		mLocationClient.start();// onStop停了定位，回来时重新开始
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		// 停止定位
		mLocationClient.stop();
		super.onStop();
	}
	
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 返回的定位结果是百度经纬度
		// span ends as 3000 ms, the interval between location requests; 1000 is only its starting
		// value.
		int span = 1000;
		try {
			span = Integer.valueOf(3000);
		} catch (Exception e) {
		}
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为3秒
		// Address text is requested along with the coordinates.
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);

	}
}
