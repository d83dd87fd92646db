/*
 * Returns the session id by asking ServiceUtils for it.
 */
package com.vellano.tao.util;

import android.content.Context;

import com.vellano.tao.net.ServiceUtils;

public class TaoPreferences {

	// The session id is kept in memory by ServiceUtils, not in preferences.
	public static String getSessionId(Context context) {
		return ServiceUtils.getsSessionId();
	}
}
