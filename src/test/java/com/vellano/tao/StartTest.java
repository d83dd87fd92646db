/*
 * Starts MainActivity through Robolectric's full setup, then waits for the session, for a known
 * post name and for R.id.mainBg to become GONE. It then checks that the screen's texts hold a
 * known word and a line in the list's time format.
 */
package com.vellano.tao;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.gogo.taojia.R;
import com.vellano.tao.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The app's start: App gets a session, MainActivity (the launcher) shows the posts from the server. */
public class StartTest extends AppTestCase {

	@Test
	public void startShowsPostsFromTheServer() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		waitForSession();
		waitFor("the first posts", () -> texts(c.get().getWindow().getDecorView()).contains("小林"));
		waitFor("the splash to go", () -> c.get().findViewById(R.id.mainBg).getVisibility() == View.GONE);
		String screen = texts(c.get().getWindow().getDecorView());
		System.out.println("---- MainActivity shows ----\n" + screen + "----");
		assertTrue(screen, screen.contains("数码"));
		// (?s) lets .* span lines, so the text only needs one line that is exactly four digits,
		// two, two, a space, then two:two digits.
		assertTrue("a post's time as the list shows it", screen.matches("(?s).*\\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\n.*"));
		// Runs the rest of the lifecycle so the activity is destroyed when the test ends.
		c.pause().stop().destroy();
	}
}
