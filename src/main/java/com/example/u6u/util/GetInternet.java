/*
 * Reads the active NetworkInfo from ConnectivityManager. A null or disconnected network is checked
 * first, and only TYPE_WIFI is singled out, so any other connected type reports 2.
 */
package com.example.u6u.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络类型：-1 无网络，1 WiFi，2 手机网络。
 */
public class GetInternet {

	public static int getAPNType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		return 2;
	}
}
