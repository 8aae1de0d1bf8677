// Stand-in for the Baidu map SDK's PolylineOptions (used by overlayutil for a route's line).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private List<LatLng> points = new ArrayList<LatLng>();

	/**
	 * Unlike the SDK, accepts fewer than two points.
	 */
	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Polyline(points);
	}
}
