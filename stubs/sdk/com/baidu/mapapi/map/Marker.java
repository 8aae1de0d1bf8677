// Stand-in for the Baidu map SDK's Marker: an icon at a point (drawn as a dot), with the extra info Bundle it
// was given.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final LatLng position;
	private final Bundle extraInfo;
	private final String title;

	Marker(LatLng position, Bundle extraInfo, String title) {
		this.position = position;
		this.extraInfo = extraInfo;
		this.title = title;
	}

	public LatLng getPosition() {
		return position;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public String getTitle() {
		return title;
	}
}
