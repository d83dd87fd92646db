/*
 * Registers every subclass instance with the shared ActivitiesManager when it is created and
 * removes it when it is destroyed, so the manager's stack mirrors the live activities.
 */
package com.vellano.tao.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.vellano.tao.application.App;

public class BaseActivity extends FragmentActivity {
	protected String tag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Simple class name, for subclasses to use as a log tag.
		tag = this.getClass().getSimpleName();
		App.i().getActivityManager().pushActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        App.i().getActivityManager().popActivity(this);
	}
}
