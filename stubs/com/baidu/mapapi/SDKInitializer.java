// Stand-in for the Baidu map SDK initializer (nothing to load here).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/**
	 * Empty here; the Baidu SDK's initialize sets up its map engine and must run before any
	 * MapView is built.
	 */
	public static void initialize(Context context) {
	}
}
