/*
 * Base class for the app's tests. It starts one StubServer per JVM and puts its endpoint in the
 * "taojia.server" system property. Each test starts logged out with an empty session, and after
 * the test waits until the app's threads go quiet. Network replies arrive on the main looper, so
 * tests never block. Instead they call waitFor, which idles the looper in 20 ms steps until the
 * condition holds. start and next build activities, next following the intent the previous screen
 * started; texts gathers the text on screen.
 */
package com.vellano.tao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gogo.taojia.R;
import com.vellano.tao.activity.LoginActivity;

import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.net.ServiceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Runs the app in Robolectric against the backend stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Static, so every test in the JVM uses the same server and its data.
	 */
	protected static StubServer server;

	/** Each test class runs in a JVM of its own, with the server's seeded data. */
	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			// Port 0 lets the system pick a free port.
			server = StubServer.start(0);
			System.setProperty("taojia.server", server.endpoint());
		}
	}

	/** Nobody logged in; each test's App fetches its own session. */
	@Before
	public void loggedOut() {
		ModelManager.getInstance().SetCurUser(null);
		// An empty session id is the value that waitForSession waits to see change.
		ServiceUtils.setsSessionId("");
	}

	/**
	 * Replies still on their way come back within this test: posted to the main looper while the next test's
	 * start runs it, before that test's app exists, they would fail that start.
	 */
	@After
	public void settle() {
		// Quiet is checked both before and after idling, since idling can start new work; the wait
		// ends only when both checks find no work.
		waitFor("the app's threads to finish", () -> {
			boolean quiet = !busy();
			shadowOf(Looper.getMainLooper()).idle();
			return quiet && !busy();
		});
	}

	/** Whether a thread other than this one runs (or waits on the network in) the app's or a stand-in's code. */
	static boolean busy() {
		// A thread is busy if it is RUNNABLE and has a frame in one of the listed packages. A
		// thread blocked reading a socket still shows as RUNNABLE, which is why waiting on the
		// network counts.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			if (t.getKey() != Thread.currentThread() && t.getKey().getState() == Thread.State.RUNNABLE)
				for (StackTraceElement e : t.getValue())
					if (e.getClassName().matches("(com\\.vellano|com\\.android\\.pc|com\\.baidu|de\\.greenrobot)\\..*"))
						return true;
		return false;
	}

	/** Runs the main looper, its clock keeping pace, until cond holds (network replies arrive on it); fails after 60 s. */
	public static void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			// Also moves the looper's clock 20 ms, so delayed posts, such as TimeButton's
			// one-second ticks, come due as real time passes.
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			if (cond.getAsBoolean())
				return;
			// Checked after the condition, so a condition that holds at the deadline still passes.
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the session that App fetches at start. */
	public static void waitForSession() {
		// Both an empty and a null session id count as no session yet.
		waitFor("session", () -> !"".equals(ServiceUtils.getsSessionId()) && ServiceUtils.getsSessionId() != null);
	}

	/** Logs in through LoginActivity, as a user does; the seeded users' password is 123456. */
	public static void login(String phone) {
		waitForSession();
		LoginActivity a = start(LoginActivity.class, null);
		((EditText) a.findViewById(R.id.edt_name)).setText(phone);
		((EditText) a.findViewById(R.id.edt_password)).setText("123456");
		a.findViewById(R.id.btn_login).performClick();
		waitFor("login", () -> ModelManager.getInstance().getCurUser() != null);
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		// Idling runs what the activity posted during setup.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The activity that a started from, which the test then runs. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Fails with whatever was started, including null when nothing was.
		if (i == null || !cls.getName().equals(i.getComponent().getClassName()))
			fail("expected " + cls.getSimpleName() + " to start, got " + i);
		return start(cls, i);
	}

	/** The texts a person sees in v, one per line. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		// A subtree that is invisible or gone is skipped whole.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// getGlobalVisibleRect is false for views scrolled out or clipped away, so only text on
		// screen counts; empty text is skipped.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect()))
			b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), b);
	}
}
