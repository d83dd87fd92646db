// Stand-in for the Baidu map controller: keeps what it is given (centre, zoom, overlays, location layer) for the app and tests.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	final MapView view;
	OnMapTouchListener touch;
	public LatLng target = new LatLng(39.9132, 116.4102);
	public float zoom = 12;
	public boolean myLocationEnabled;
	public MyLocationData myLocationData;
	public final List<OverlayOptions> overlays = new ArrayList<>();

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMapStatus(MapStatusUpdate u) {
		if (u.target != null)
			target = u.target;
		if (u.zoom > 0)
			zoom = u.zoom;
	}

	/**
	 * Applies at once here; the Baidu SDK moves the map with an animation.
	 */
	public void animateMapStatus(MapStatusUpdate u) {
		setMapStatus(u);
	}

	public void addOverlay(OverlayOptions o) {
		overlays.add(o);
	}

	public void setOnMapTouchListener(OnMapTouchListener l) {
		touch = l;
	}

	public Projection getProjection() {
		return new Projection(this);
	}
}
