// Stand-in for the Baidu map Projection: screen point to LatLng around the centre at the zoom's Mercator scale.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final BaiduMap m;

	Projection(BaiduMap m) {
		this.m = m;
	}

	public LatLng fromScreenLocation(Point p) {
		// level 18 is about one Mercator metre per pixel, each level below doubles it
		double deg = Math.pow(2, 18 - m.zoom) * 360 / 40075017.0;
		return new LatLng(m.target.latitude - (p.y - m.view.getHeight() / 2.0) * deg * Math.cos(Math.toRadians(m.target.latitude)),
				m.target.longitude + (p.x - m.view.getWidth() / 2.0) * deg);
	}
}
