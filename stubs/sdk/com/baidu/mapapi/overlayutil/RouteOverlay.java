// Part of the overlayutil stand-in: what the driving, walking and transit route overlays share. A route is
// drawn as its line through the steps' entrances, a start marker and a terminal marker.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

abstract class RouteOverlay extends OverlayManager {
	RouteLine<?> line;

	RouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	/** The start icon; null means the built-in one. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** The terminal icon; null means the built-in one. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (line == null) {
			return options;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		// Joins only step entrances; the SDK's route overlays trace each step's way points and
		// mark every step.
		for (RouteStep s : line.getAllStep()) {
			points.add(s.getEntrace().getLocation());
		}
		options.add(new PolylineOptions().points(points));
		options.add(new MarkerOptions().position(line.getStarting().getLocation()).icon(getStartMarker()));
		options.add(new MarkerOptions().position(line.getTerminal().getLocation()).icon(getTerminalMarker()));
		return options;
	}
}
