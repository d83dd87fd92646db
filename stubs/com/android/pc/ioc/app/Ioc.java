// Stand-in for com.android.pc's Ioc: injects every activity on its own and hands out the app's databases.
package com.android.pc.ioc.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.pc.ioc.db.sqlite.DbUtils;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.ioc.inject.InjectRestart;
import com.android.pc.ioc.inject.InjectStop;
import com.android.pc.util.Handler_Inject;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class Ioc {
	private static final Ioc ioc = new Ioc();
	private Application app;
	private final Set<Activity> waiting = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
	private final Set<Activity> stopped = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

	public static Ioc getIoc() {
		return ioc;
	}

	public Application getApplication() {
		return app;
	}

	/** Only one two-argument overload: callers pass a literal null. */
	public DbUtils getDb(Object ctx, String dbName) {
		return DbUtils.create(ctx instanceof Context ? (Context) ctx : app, dbName);
	}

	/**
	 * An @InjectLayer activity gets its layout, views, listeners and @InjectInit inside super.onCreate; any other
	 * activity is injected after its own onCreate (at onStart), against the content it set itself.
	 */
	public void init(Application a) {
		app = a;
		a.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity a, Bundle b) {
				if (layer(a))
					Handler_Inject.injectFragment(a, a.getWindow().getDecorView());
				else
					waiting.add(a);
			}

			@Override
			public void onActivityStarted(Activity a) {
				if (waiting.remove(a))
					Handler_Inject.injectFragment(a, a.getWindow().getDecorView());
				else if (stopped.remove(a))
					hook(a, InjectRestart.class);
			}

			@Override
			public void onActivityStopped(Activity a) {
				stopped.add(a);
				hook(a, InjectStop.class);
			}

			@Override
			public void onActivityResumed(Activity a) {
			}

			@Override
			public void onActivityPaused(Activity a) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity a, Bundle b) {
			}

			@Override
			public void onActivityDestroyed(Activity a) {
			}
		});
	}

	/** Sets the @InjectLayer content; with parent, it goes into that container of the @InjectPLayer layout. */
	private static boolean layer(Activity a) {
		InjectLayer l = null;
		InjectPLayer p = null;
		for (Class<?> k = a.getClass(); k != Activity.class; k = k.getSuperclass()) {
			if (l == null)
				l = k.getAnnotation(InjectLayer.class);
			if (p == null)
				p = k.getAnnotation(InjectPLayer.class);
		}
		if (l == null)
			return false;
		if (l.parent() == 0 || p == null)
			a.setContentView(l.value());
		else {
			a.setContentView(p.value());
			LayoutInflater.from(a).inflate(l.value(), (ViewGroup) a.findViewById(l.parent()), true);
		}
		return true;
	}

	/** Calls the hook on the activity and on its fragments. */
	private static void hook(Activity a, Class<? extends Annotation> h) {
		Handler_Inject.invoke(a, h);
		if (a instanceof FragmentActivity)
			for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
				if (f != null)
					Handler_Inject.invoke(f, h);
	}
}
