// Stand-in for the Baidu map SDK's BitmapDescriptor: an icon, kept as the drawable id or the View it came from.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	final int resId;
	final View view;

	BitmapDescriptor(int resId, View view) {
		this.resId = resId;
		this.view = view;
	}
}
