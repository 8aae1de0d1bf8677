// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map status, made by MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;

	MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}

	MapStatus apply(MapStatus s, int width, int height) {
		if (bounds == null) {
			return new MapStatus(target != null ? target : s.target, Float.isNaN(zoom) ? s.zoom : zoom);
		}
		LatLng ne = bounds.northeast, sw = bounds.southwest;
		double dx = ne.longitude - sw.longitude;
		double dy = MapView.mercator(ne.latitude) - MapView.mercator(sw.latitude);
		// the largest zoom at which the box fills at most 80 % of the view
		double z = Math.floor(Math.log(0.8 * Math.min(width / dx, height / dy) * 360 / 256) / Math.log(2));
		return new MapStatus(new LatLng((ne.latitude + sw.latitude) / 2, (ne.longitude + sw.longitude) / 2),
				(float) Math.max(3, Math.min(21, z)));
	}
}
