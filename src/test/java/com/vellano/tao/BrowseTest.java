/*
 * Browses the main screen against the server's seeded data, logged out or logged in through
 * ServicerHelper. main builds MainActivity and waits for its pager adapter. see and drawn render
 * the decor view on each pass, so smooth scrolls advance. drag and tap build touch events.
 * publishMany and publish add goods so lists run past one page, and row finds a RecyclerView row
 * by its name. The static many flag stops tests in one JVM from publishing twice.
 */
package com.vellano.tao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gogo.taojia.R;
import com.vellano.tao.activity.LoginActivity;
import com.vellano.tao.activity.MainActivity;
import com.vellano.tao.activity.RecommendDetailActivity;
import com.vellano.tao.activity.SomeOneHomeActivity;
import com.vellano.tao.activity.TaHomeActivity;
import com.vellano.tao.activity.Fragment.HomeFragment;
import com.vellano.tao.activity.Fragment.TaHomeFragment;
import com.vellano.tao.manager.CacheManager;
import com.vellano.tao.module.model.CategoryBean;
import com.vellano.tao.module.model.GoodBean;
import com.vellano.tao.module.model.PidBean;
import com.vellano.tao.module.model.UserBean;
import com.vellano.tao.net.ServicerHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Browsing: MainActivity's pages, posts and goods by category, ads, recommendations, someone's home page. */
public class BrowseTest extends AppTestCase {

	static MainActivity main() {
		waitForSession();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the pages", () -> ((ViewPager) m.findViewById(R.id.mViewpager)).getAdapter() != null);
		return m;
	}

	static Fragment page(MainActivity m, int i) {
		// Takes the fragment at index i of the fragment manager's list; tests use it as page i.
		return m.getSupportFragmentManager().getFragments().get(i);
	}

	static String screen(android.app.Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** Waits until a shows text. */
	static void see(android.app.Activity a, String text) {
		try {
			drawn(a, text, () -> screen(a).contains(text));
		} catch (AssertionError e) {
			// Replaces drawn's failure with one that lists all the text on screen.
			throw new AssertionError("no " + text + " in:\n" + screen(a));
		}
	}

	/** Waits until cond holds; draws each frame, as a device does, which moves pagers that scroll smoothly. */
	static void drawn(android.app.Activity a, String what, BooleanSupplier cond) {
		View d = a.getWindow().getDecorView();
		waitFor(what, () -> {
			// Draws into a new full-size bitmap on every pass.
			d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
			return cond.getAsBoolean();
		});
	}

	@Test
	public void bottomButtonsSwitchPagesAndAskForLogin() {
		MainActivity m = main();
		ViewPager vp = m.findViewById(R.id.mViewpager);
		m.findViewById(R.id.mainGood).performClick();
		// The click sets the page at once; only the content needs waiting for.
		assertEquals(1, vp.getCurrentItem());
		see(m, "￥");
		m.findViewById(R.id.mainRecommend).performClick();
		assertEquals(2, vp.getCurrentItem());
		see(m, "TA的主页");
		m.findViewById(R.id.mainDy).performClick();
		assertEquals(0, vp.getCurrentItem());
		m.findViewById(R.id.mainUser).performClick();
		// Without a login, both the user and add buttons open login, and the page stays at 0.
		next(m, LoginActivity.class);
		m.findViewById(R.id.main_add).performClick();
		next(m, LoginActivity.class);
		assertEquals(0, vp.getCurrentItem());
		// swiped to the user page, its rows ask for login too
		vp.setCurrentItem(3);
		m.findViewById(R.id.layout_goods).performClick();
		next(m, LoginActivity.class);
		vp.setCurrentItem(0);
		// back twice within 1.5 s ends the app, once only asks
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(m.getString(R.string.askforquit), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** Rebuilt by the system (rotation, process restore), the main screen keeps its pages: the goods page shows goods. */
	@Test
	public void pagesAfterRecreation() {
		waitForSession();
		// recreate destroys the activity and builds it again from its saved state.
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		waitFor("the pages", () -> ((ViewPager) m.findViewById(R.id.mViewpager)).getAdapter() != null);
		// Exactly four fragments: restored pages are not doubled.
		assertEquals(4, m.getSupportFragmentManager().getFragments().size());
		m.findViewById(R.id.mainGood).performClick();
		// The goods page must show prices and not the posts' titles.
		drawn(m, "goods, not posts", () -> screen(m).contains("￥") && !screen(m).contains("蔓越莓饼干"));
		m.findViewById(R.id.mainDy).performClick();
		see(m, "蔓越莓饼干");
		// someone's home page keeps its user's posts and goods
		UserBean[] jie = { null };
		// Finds the user by name through a server search and takes the first result.
		ServicerHelper.getInstance().getUserList("", "阿杰", 1, 30, (r, l, t, c) -> jie[0] = (UserBean) l.get(0));
		waitFor("阿杰", () -> jie[0] != null);
		Intent i = new Intent().putExtra("userid", jie[0].getUid()).putExtra("userName", "阿杰");
		SomeOneHomeActivity h = Robolectric.buildActivity(SomeOneHomeActivity.class, i).setup().recreate().get();
		((TabLayout) h.findViewById(R.id.tabs)).getTabAt(1).getCustomView().performClick();
		see(h, "二手教材一套");
		String s = screen(h);
		// Only that user's goods: no posts and no other user's goods.
		assertFalse(s, s.contains("蔓越莓饼干") || s.contains("红烧肉"));
		// TA's home page with its goods tab on show
		ActivityController<TaHomeActivity> ta = Robolectric.buildActivity(TaHomeActivity.class).setup();
		ta.get().findViewById(R.id.rb_goods).performClick();
		// After recreation, the container still holds the goods fragment.
		Fragment shown = ta.recreate().get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertTrue(shown instanceof TaHomeFragment);
	}

	@Test
	public void goodsByCategoryTabAndCache() {
		// the tabs cached by an earlier run come first, the server's replace them
		CategoryBean all = new CategoryBean();
		all.setCategoryId("0");
		all.setCategoryName("全部");
		// Seeds the cache with a single tab before the screen reads it.
		CacheManager.getInstance().setCategoryBeanCacheList(new ArrayList<>(List.of(all)));
		MainActivity m = main();
		m.findViewById(R.id.mainGood).performClick();
		HomeFragment goods = (HomeFragment) page(m, 1);
		see(m, "￥");
		TabLayout tabs = goods.getView().findViewById(R.id.tabs);
		// The server's seven tabs have replaced the cached one.
		assertEquals(7, tabs.getTabCount());
		tabs.getTabAt(3).getCustomView().performClick();
		see(m, "九成新台灯");
		String s = screen(m);
		// The fourth tab shows only its own category's goods.
		assertFalse(s, s.contains("二手教材一套") || s.contains("红烧肉"));
		ArrayList<CategoryBean> cache = CacheManager.getInstance().getCategoryBeanCacheList();
		// The cache is rewritten from the server, with the all-goods tab first.
		assertEquals(7, cache.size());
		assertEquals("全部", cache.get(0).getCategoryName());
		assertEquals("数码", cache.get(3).getCategoryName());
	}

	/**
	 * Set once 13 goods are published in this JVM; all tests in it share one server, so publishing
	 * again would double them.
	 */
	static boolean many;

	/** Logs 小林 in by the protocol and, once, makes the goods and recommendations longer than a page (15) with 13 goods. */
	static String publishMany() throws Exception {
		waitForSession();
		UserBean[] me = { null };
		ServicerHelper.getInstance().login("13800000001", "123456", (r, b, i, c) -> me[0] = (UserBean) b);
		waitFor("login", () -> me[0] != null);
		// The loop does nothing once many is set.
		for (int i = 1; i <= 13 && !many; i++)
			publish(me[0].getUid(), "闲置" + i);
		many = true;
		return me[0].getUid();
	}

	static void publish(String uid, String title) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 60x45 PNG serves as the good's image.
		ImageIO.write(new BufferedImage(60, 45, BufferedImage.TYPE_INT_RGB), "png", png);
		GoodBean g = new GoodBean();
		g.setUid(uid);
		g.setPidType("1");
		g.setTitle(title);
		g.setDeliverTypeMask("1");
		g.setPrice("10");
		g.setCategoryIds(new String[] { "6" });
		AtomicInteger done = new AtomicInteger();
		// modifyGood's reply carries the new pid, which saveGoodsImages needs, so the image upload
		// is chained in the callback. done is set only after the image is saved.
		ServicerHelper.getInstance().modifyGood(g, (r, b, i, c) -> {
			g.setPid(((PidBean) b).getPid());
			ServicerHelper.getInstance().saveGoodsImages(g, true, png.toByteArray(), (r2, b2, i2, c2) -> done.set(1));
		});
		waitFor(title, () -> done.get() == 1);
	}

	/** A finger drags over v from y0 to y1. */
	static void drag(View v, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		// All events share down time t. Moves come 10 ms apart in ten equal steps; for example,
		// 200 to 150 moves 5 px per step.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y1, 0));
	}

	@Test
	public void goodsNextPageOnScrollAndPullToRefresh() throws Exception {
		String lin = publishMany();
		MainActivity m = main();
		m.findViewById(R.id.mainGood).performClick();
		see(m, "闲置13");
		HomeFragment goods = (HomeFragment) page(m, 1);
		// The view of the pager's first tab, which lists goods of all categories.
		View all = ((Fragment) ((FragmentStatePagerAdapter) goods.viewpager.getAdapter()).getItem(0)).getView();
		RecyclerView list = all.findViewById(R.id.lstTest);
		// the oldest good is on page 2, which scrolling to the end loads; a short page ends the list
		list.scrollBy(0, 100000);
		assertFalse(screen(m).contains("红烧肉"));
		waitFor("page 2", () -> {
			// Scrolls again on each pass, since page 2's rows are appended below the current end.
			list.scrollBy(0, 100000);
			return screen(m).contains("红烧肉");
		});
		// A short second page shows the end-of-list footer.
		assertTrue(screen(m).contains("没有更多了"));
		// a good published meanwhile comes on top on pulling down
		publish(lin, "刚上架的台灯");
		list.scrollToPosition(0);
		see(m, "闲置13");
		// There is no public way to start a refresh, so SwipeRefreshLayout's private listener
		// field is read by reflection on the page's root view.
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(all)).onRefresh();
		see(m, "刚上架的台灯");
	}

	/** Scrolling toward the end of the goods asks for the next page while the last rows come into view. */
	@Test
	public void goodsNextPageNearTheEnd() throws Exception {
		publishMany();
		MainActivity m = main();
		m.findViewById(R.id.mainGood).performClick();
		see(m, "闲置13");
		HomeFragment goods = (HomeFragment) page(m, 1);
		RecyclerView list = ((Fragment) ((FragmentStatePagerAdapter) goods.viewpager.getAdapter()).getItem(0)).getView().findViewById(R.id.lstTest);
		// Count taken before scrolling, so growth shows that page 2 arrived.
		int n = list.getAdapter().getItemCount();
		// Scrolls 50 px at a time until a row within 4 of the end is visible. For example, with 15
		// rows it stops once position 11 shows, before the list's end is reached.
		while (((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() < n - 4)
			list.scrollBy(0, 50);
		waitFor("page 2", () -> list.getAdapter().getItemCount() > n);
	}

	/** A finger's tap in the middle of v, as the window gets it. */
	static void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Centre in window coordinates, since the root view dispatches the events.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Runs what the tap posted, including the click.
		ShadowLooper.idleMainLooper();
	}

	/** A tap on the ad on show opens that ad's page, at first and once the banner has turned by itself. */
	@Test
	public void adBannerOpensItsPage() {
		MainActivity m = main();
		View[] banner = { null };
		// The view is looked up again on each pass, since it may not exist yet.
		waitFor("ads", () -> (banner[0] = m.findViewById(R.id.adView)) != null && banner[0].isShown());
		ViewPager ads = banner[0].findViewById(R.id.vp);
		waitFor("the splash to go", () -> m.findViewById(R.id.mainBg).getVisibility() == View.GONE);
		for (int turn = 0; turn < 2; turn++) {
			int x = ads.getScrollX();
			if (turn > 0)
				drawn(m, "the banner to turn", () -> ads.getScrollX() != x && ads.getScrollX() % ads.getWidth() == 0);
			tap(banner[0]);
			RecommendDetailActivity d = next(m, RecommendDetailActivity.class);
			String url = shadowOf((WebView) d.findViewById(R.id.web_view)).getLastLoadedUrl();
			// Two ads alternate, so the current item mod 2 picks the expected page URL.
			assertTrue(url, url.startsWith(server.url() + "/page/ad" + ads.getCurrentItem() % 2));
		}
	}

	/** Scrolled off the screen, the banner stops turning (its thread ends); back on it, it turns again. */
	@Test
	public void adBannerStopsOffScreen() throws Exception {
		MainActivity m = main();
		View[] banner = { null };
		waitFor("ads", () -> (banner[0] = m.findViewById(R.id.adView)) != null && banner[0].isShown());
		// Reads the banner's private turning thread by reflection.
		Field f = banner[0].getClass().getDeclaredField("myThread");
		f.setAccessible(true);
		Thread turner = (Thread) f.get(banner[0]);
		View list = banner[0];
		// Climbs parents up to the RecyclerView that holds the banner.
		while (!(list instanceof RecyclerView))
			list = (View) list.getParent();
		list.scrollBy(0, 100000);
		ShadowLooper.idleMainLooper();
		assertFalse(banner[0].isAttachedToWindow());
		// The same Thread object must end once the banner is detached.
		waitFor("the banner to stop", () -> !turner.isAlive());
		// scrolled back into view it turns again
		list.scrollBy(0, -100000);
		ShadowLooper.idleMainLooper();
		// The field is read again: once the banner is reattached, it holds a live thread.
		assertTrue(banner[0].isAttachedToWindow() && ((Thread) f.get(banner[0])).isAlive());
	}

	/** The row of list whose name is name, scrolled into view. */
	static View row(RecyclerView list, String name) {
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			// Scrolls each position into view in turn and checks every child then attached.
			list.scrollToPosition(i);
			ShadowLooper.idleMainLooper();
			for (int j = 0; j < list.getChildCount(); j++) {
				View r = list.getChildAt(j);
				if (name.equals(((TextView) r.findViewById(R.id.name)).getText().toString()))
					return r;
			}
		}
		throw new AssertionError("no row of " + name);
	}

	@Test
	public void recommendationsPageRowAndAvatar() throws Exception {
		publishMany();
		MainActivity m = main();
		m.findViewById(R.id.mainRecommend).performClick();
		see(m, "TA的主页");
		RecyclerView list = (RecyclerView) page(m, 2).getView();
		// The first page holds 15 rows.
		assertEquals(15, list.getAdapter().getItemCount());
		// pulling up at the end loads page 2
		list.scrollBy(0, 1000000);
		ShadowLooper.idleMainLooper();
		drag(list, 400, 100);
		waitFor("page 2", () -> list.getAdapter().getItemCount() > 15);
		// a row opens its page, an avatar the user's home with the user's goods
		row(list, "阿杰").findViewById(R.id.convertView).performClick();
		RecommendDetailActivity d = next(m, RecommendDetailActivity.class);
		String url = shadowOf((WebView) d.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.url() + "/page/good"));
		row(list, "阿杰").findViewById(R.id.head).performClick();
		SomeOneHomeActivity h = next(m, SomeOneHomeActivity.class);
		see(h, "阿杰");
		TabLayout tabs = h.findViewById(R.id.tabs);
		tabs.getTabAt(1).getCustomView().performClick();
		see(h, "二手教材一套");
		String s = screen(h);
		// The home page lists only that user's goods: neither the published ones nor another
		// user's.
		assertFalse(s, s.contains("闲置") || s.contains("红烧肉"));
	}
}
