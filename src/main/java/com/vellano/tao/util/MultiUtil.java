/*
 * Small helpers for the current user's name, dip-to-pixel conversion and the avatar drawable.
 */
package com.vellano.tao.util;

import android.content.Context;

import com.gogo.taojia.R;
import com.vellano.tao.module.model.UserBean;
import com.vellano.tao.manager.ModelManager;

public class MultiUtil {

	// Nickname of the logged-in user, "" if none.
	public static String getCurrentUserName() {
		UserBean user = ModelManager.getInstance().getCurUser();
		// With no current user this returns "" rather than null.
		return user == null ? "" : user.getNickName();
	}

	public static int dipToPx(Context context, int dip) {
		// Adding 0.5 rounds the result: 3dp at density 1.5 is 4.5, which gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// The app has one stock avatar, used for every user name.
	public static int getAvaterResource(String userName) {
		return R.drawable.circle_ic_head;
	}
}
