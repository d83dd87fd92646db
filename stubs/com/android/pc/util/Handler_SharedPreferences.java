// Stand-in for com.android.pc's Handler_SharedPreferences: string values in the app's SharedPreferences files.
package com.android.pc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.pc.ioc.app.Ioc;

public class Handler_SharedPreferences {

	private static SharedPreferences prefs(String file) {
		return Ioc.getIoc().getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static void WriteSharedPreferences(String file, String key, String value) {
		prefs(file).edit().putString(key, value).commit();
	}

	/** type 0 = String, the only type the app reads; "" when absent. */
	public static Object getValueByName(String file, String key, int type) {
		return prefs(file).getString(key, "");
	}
}
