// Stand-in for the Baidu map SDK's InfoWindow: a popup at a point, either a picture (a BitmapDescriptor) with
// the listener for a tap on it, or a View shown as it is, which takes the tap itself (see
// BaiduMap.performInfoWindowClick).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	private final View view;
	private final Bitmap bitmap;
	private final LatLng position;
	final OnInfoWindowClickListener listener;

	/**
	 * yOffset is dropped in both constructors here, while the Baidu SDK shifts the window on
	 * screen by it.
	 */
	public InfoWindow(BitmapDescriptor bd, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.view = null;
		this.bitmap = bd.bitmap;
		this.position = position;
		this.listener = listener;
	}

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.bitmap = null;
		this.position = position;
		this.listener = null;
	}

	/** The View of a View window; null for a picture. */
	public View getView() {
		return view;
	}

	/** What the window shows now: its picture, or a picture of its View. */
	public Bitmap getBitmap() {
		return view != null ? BitmapDescriptorFactory.fromView(view).bitmap : bitmap;
	}

	public LatLng getPosition() {
		return position;
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}
}
