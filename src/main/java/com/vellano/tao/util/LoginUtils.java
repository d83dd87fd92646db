/*
 * Returns true when ModelManager has no current user, after first opening LoginActivity from the
 * given Context. Otherwise returns false without opening anything.
 */
package com.vellano.tao.util;

import android.content.Context;
import android.content.Intent;

import com.vellano.tao.activity.LoginActivity;
import com.vellano.tao.manager.ModelManager;

public class LoginUtils {
    public static boolean isLogin(Context c) {
        boolean ret = false;
        if (ModelManager.getInstance().getCurUser() == null) {
            c.startActivity(new Intent(c, LoginActivity.class));
            ret = true;
        }

        return ret;
    }
}
