// Stand-in for the Baidu GeoCoder: reverse geocoding against the place list in Places.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
		listener = l;
	}

	/** The nearest place and the others within 3 km of the point; nothing within 50 km is not found. */
	public boolean reverseGeoCode(ReverseGeoCodeOption o) {
		// Searched in the local Places list here, while the Baidu SDK sends the point to its
		// server.
		LatLng p = o.location;
		List<PoiInfo> near = new ArrayList<>(Places.ALL);
		near.sort(Comparator.comparingDouble(i -> DistanceUtil.getDistance(p, i.location)));
		double d0 = near.isEmpty() ? 1e9 : DistanceUtil.getDistance(p, near.get(0).location);
		near.removeIf(i -> DistanceUtil.getDistance(p, i.location) > Math.max(3000, d0));
		ReverseGeoCodeResult r = new ReverseGeoCodeResult();
		if (d0 > 50000)
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		else
			r.poiList = near;
		Places.post(() -> {
			if (listener != null)
				listener.onGetReverseGeoCodeResult(r);
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
