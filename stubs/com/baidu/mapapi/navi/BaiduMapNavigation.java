// Stand-in for the Baidu BaiduMapNavigation: no Baidu Map app here, so only the web route opens.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {
	public static void openBaiduMapNavi(NaviPara para, Context context) throws BaiduMapAppNotSupportNaviException {
		// Throws on every call; the Baidu SDK throws this only when the Baidu Map app cannot
		// navigate.
		throw new BaiduMapAppNotSupportNaviException("Baidu Map app not installed");
	}

	public static void openWebBaiduMapNavi(NaviPara para, Context context) {
		Uri uri = Uri.parse("http://api.map.baidu.com/direction").buildUpon()
				.appendQueryParameter("origin", point(para.startPoint, para.startName))
				.appendQueryParameter("destination", point(para.endPoint, para.endName))
				.appendQueryParameter("mode", "driving").appendQueryParameter("output", "html").build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	private static String point(LatLng p, String name) {
		return "latlng:" + p.latitude + "," + p.longitude + "|name:" + name;
	}
}
