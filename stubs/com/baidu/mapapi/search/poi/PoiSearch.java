// Stand-in for the Baidu PoiSearch: city search in the place list in Places (name holds the keyword).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) {
		listener = l;
	}

	/**
	 * Matches the local Places list rather than querying Baidu's online service, and always
	 * returns true.
	 */
	public boolean searchInCity(PoiCitySearchOption o) {
		PoiResult r = new PoiResult();
		for (PoiInfo p : Places.ALL)
			if (r.pois.size() < o.capacity && !o.keyword.isEmpty() && p.name.contains(o.keyword)
					&& (p.city.contains(o.city) || o.city.contains(p.city)))
				r.pois.add(p);
		if (r.pois.isEmpty())
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		Places.post(() -> {
			if (listener != null)
				listener.onGetPoiResult(r);
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
