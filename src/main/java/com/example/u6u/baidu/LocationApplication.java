/*
 * Application subclass that creates the location client at process start, registers a listener and
 * starts the client. The listener copies each fix into the shared Mydata strings read by Milu,
 * DaozheQu and Shikuang.
 */
package com.example.u6u.baidu;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.example.u6u.data.Mydata;

/**
 * 应用类：建定位客户端，注册监听（把位置写进 Mydata.mylat/mylng 和 myadd）并启动；
 * Mudidi 取 mLocationClient 设置选项。
 */
public class LocationApplication extends Application {
	public LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new MyLocationListener());
		mLocationClient.start();
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Coordinates are stored as decimal strings, which those screens parse back with
			// Double.parseDouble.
			Mydata.mylat = String.valueOf(location.getLatitude());
			Mydata.mylng = String.valueOf(location.getLongitude());
			// A fix without an address keeps the previous myadd rather than clearing it.
			if (location.getAddrStr() != null) {
				Mydata.myadd = location.getAddrStr();
			}
		}

		// 老版本 SDK 的监听接口还有这个方法
		public void onReceivePoi(BDLocation location) {
		}
	}
}
