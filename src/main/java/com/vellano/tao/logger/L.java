/*
 * Forwards to android.util.Log at debug, info and error level; only info has a form without a tag,
 * and that form uses TAG.
 */
package com.vellano.tao.logger;

import android.util.Log;

// Log wrapper; tag-less calls log under TAG.
public final class L {
	private static final String TAG = "tao";

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
