// Stand-in for the Baidu map SDK's InfoWindow: a popup View at a point, with the listener for a tap on it
// (see BaiduMap.performInfoWindowClick).
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	private final View view;
	private final LatLng position;
	final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor bd, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.view = bd.view;
		this.position = position;
		this.listener = listener;
	}

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.listener = null;
	}

	public View getView() {
		return view;
	}

	public LatLng getPosition() {
		return position;
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}
}
