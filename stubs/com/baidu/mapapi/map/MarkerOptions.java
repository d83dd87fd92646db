// Stand-in for the Baidu MarkerOptions: keeps position, z-index and icon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	public LatLng position;
	public int zIndex;
	public BitmapDescriptor icon;

	public MarkerOptions position(LatLng p) {
		position = p;
		return this;
	}

	public MarkerOptions zIndex(int z) {
		zIndex = z;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor b) {
		icon = b;
		return this;
	}
}
