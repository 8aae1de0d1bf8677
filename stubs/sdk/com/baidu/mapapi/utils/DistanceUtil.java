// Stand-in for the Baidu map SDK's DistanceUtil: the great-circle (haversine) distance in metres.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {
	public static double getDistance(LatLng a, LatLng b) {
		double f1 = Math.toRadians(a.latitude), f2 = Math.toRadians(b.latitude);
		double sf = Math.sin((f2 - f1) / 2);
		double sl = Math.sin(Math.toRadians(b.longitude - a.longitude) / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(sf * sf + Math.cos(f1) * Math.cos(f2) * sl * sl));
	}
}
