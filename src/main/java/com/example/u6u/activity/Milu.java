/*
 * Shows the user's current address and a map centred on and marked at the current position. Both
 * come from the shared Mydata fields that the location listener updates. They are read once in
 * onCreate, so later fixes do not move the map or change the text while the screen is open. The
 * map view receives the pause, resume and destroy events.
 */
package com.example.u6u.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mobstat.StatService;
import com.example.u6u.R;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.ExitAQuitApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 迷路（我在哪）：当前地址 Mydata.myadd，地图以 Mydata.mylat/mylng 为中心并标出当前位置。
 */
public class Milu extends Activity {
	private MapView mMapView;
	private final String mPageName = "milu";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.milu);
		LinearLayout back=(LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		TextView myadd=(TextView) findViewById(R.id.myadd);
		// An empty myadd shows a fallback message instead of the address. myadd must not be null
		// here.
		if(Mydata.myadd.equals("")){
			myadd.setText("未获取到您的地址信息");
		}else{
			myadd.setText(Mydata.myadd);
		}
		mMapView=(MapView) findViewById(R.id.bmapView);
		BaiduMap map=mMapView.getMap();
		// The coordinates are stored as strings, so parseDouble throws if either is not a number.
		LatLng me=new LatLng(Double.parseDouble(Mydata.mylat), Double.parseDouble(Mydata.mylng));
		// Zoom 16 frames the surrounding streets around the marker.
		map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(me).zoom(16).build()));
		// The marker uses a platform drawable as its icon and the current address as its title.
		map.addOverlay(new MarkerOptions().position(me)
				.icon(BitmapDescriptorFactory.fromResource(android.R.drawable.ic_menu_mylocation)).title(Mydata.myadd));
		ExitAQuitApplication.add(this);
	}
	@Override
	protected void onPause() {
		mMapView.onPause();
		JPushInterface.onPause(this);
		StatService.onPause(this);
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		mMapView.onResume();
		JPushInterface.onResume(this);
		StatService.onResume(this);
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
