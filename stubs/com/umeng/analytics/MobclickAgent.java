// Stand-in for the UMeng analytics agent (no analytics service here: calls do nothing).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context c) {
	}

	public static void onPause(Context c) {
	}

	public static void updateOnlineConfig(Context c) {
	}

	/**
	 * Flag ignored; UMeng would record crashes.
	 */
	public static void setCatchUncaughtExceptions(boolean b) {
	}

	public static void onEvent(Context c, String event) {
	}

	public static void reportError(Context c, String error) {
	}
}
