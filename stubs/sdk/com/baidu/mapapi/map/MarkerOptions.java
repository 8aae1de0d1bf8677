// Stand-in for the Baidu map SDK's MarkerOptions. Icon, perspective and z-index only change the look on a real
// map; the stand-in draws every marker as a dot.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private Bundle extraInfo;
	private String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/**
	 * Takes a null icon; the SDK will not add a marker without one.
	 */
	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Marker(position, extraInfo, title);
	}
}
