// Stand-in for the Baidu NaviPara: the two ends of a route.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviPara {
	public LatLng startPoint, endPoint;
	public String startName, endName;
}
