// Stand-in for the Baidu PoiCitySearchOption.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
	String city = "", keyword = "";
	int capacity = 10;

	public PoiCitySearchOption city(String c) {
		city = c;
		return this;
	}

	public PoiCitySearchOption keyword(String k) {
		keyword = k;
		return this;
	}

	public PoiCitySearchOption pageCapacity(int n) {
		capacity = n;
		return this;
	}
}
