/*
 * Routes SystemClock.sleep by thread: on the main looper it advances Robolectric's paused clock
 * and returns at once, and on any other thread it blocks for real.
 */
package com.vellano.tao;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/** SystemClock.sleep off the main thread sleeps for real, as on a device (BannerView's ticker thread). */
@Implements(SystemClock.class)
public class ShadowRealSleep extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long millis) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ShadowPausedSystemClock.advanceBy(java.time.Duration.ofMillis(millis));
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// An interrupt ends the sleep early, and the flag is set again so the thread's own
			// code can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
