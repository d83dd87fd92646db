// Stand-in for the Baidu DistanceUtil: great-circle distance in metres.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {
	public static double getDistance(LatLng a, LatLng b) {
		double f1 = Math.toRadians(a.latitude), f2 = Math.toRadians(b.latitude);
		double h = Math.pow(Math.sin((f2 - f1) / 2), 2)
				+ Math.cos(f1) * Math.cos(f2) * Math.pow(Math.sin(Math.toRadians(b.longitude - a.longitude) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
