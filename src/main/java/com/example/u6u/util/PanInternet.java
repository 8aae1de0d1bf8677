/*
 * Reports whether the device is online: true only when the given context's connectivity service
 * has an active network and that network is available; no active network gives false.
 */
package com.example.u6u.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PanInternet {
	private Context context;

	public PanInternet(Context context) {
		this.context = context;
	}

	public boolean lw() {
		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mgr.getActiveNetworkInfo();
		if (info != null) {
			if (info.isAvailable()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
