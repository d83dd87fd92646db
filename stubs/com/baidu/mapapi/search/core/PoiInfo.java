// Stand-in for the Baidu PoiInfo: one place.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name, address, city;
	public LatLng location;
}
