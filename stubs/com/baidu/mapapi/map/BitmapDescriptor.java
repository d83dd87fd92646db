// Stand-in for the Baidu BitmapDescriptor: the drawable resource id of a marker icon.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	public final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
