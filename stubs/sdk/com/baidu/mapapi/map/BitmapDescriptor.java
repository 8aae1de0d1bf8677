// Stand-in for the Baidu map SDK's BitmapDescriptor: an icon, kept as the drawable id or the picture of a View.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	final int resId;
	final Bitmap bitmap;

	BitmapDescriptor(int resId, Bitmap bitmap) {
		this.resId = resId;
		this.bitmap = bitmap;
	}

	/** The picture made from a View; null for a drawable id. */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
