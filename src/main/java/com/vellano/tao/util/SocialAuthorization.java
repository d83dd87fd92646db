/*
 * Declares a static login entry point taking an Activity and a private logout method, both with
 * empty bodies.
 */
package com.vellano.tao.util;

import android.app.Activity;

public class SocialAuthorization {

    public static void startSinaWeiboLogin(Activity context) {
    }

    private void startSinaWeiboLogout() {
    }
}
