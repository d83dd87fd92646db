/*
 * Wraps the Umeng MobclickAgent analytics library in one lazily created instance. init stores the
 * Context, refreshes online config and turns on capture of uncaught exceptions. onEvent and
 * reportError pass that stored Context to the agent and discard any exception it throws, so init
 * should run before them.
 */
package com.vellano.tao.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class umanalytics {
    private static umanalytics mSumanalytics = null;
    Context mContext = null;

    public static umanalytics getInstance() {
        if (mSumanalytics == null) {
            mSumanalytics = new umanalytics();
        }
        return mSumanalytics;
    }

    public void init(Context con) {
        mContext = con;
        MobclickAgent.updateOnlineConfig(mContext);
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    public void onEvent(String action) {
        try {
            MobclickAgent.onEvent(mContext, action);
        } catch (Exception e) {
        }
    }

    public void reportError(String Info) {
        try {
            MobclickAgent.reportError(mContext, Info);
        } catch (Exception e) {
        }
    }
}
