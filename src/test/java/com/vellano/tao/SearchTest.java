/*
 * Searches posts, goods and users from MainActivity's search entry and checks each result tab and
 * the search history. home opens the main screen and openSearch opens SearchActivity from it; type
 * sets the key and taps search, and tab switches the pager and polls its text until the wanted
 * result appears. The tests depend on the server's seeded posts, goods and users and on history
 * keys kept in SharedPreferences.
 */
package com.vellano.tao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gogo.taojia.R;
import com.vellano.tao.activity.MainActivity;
import com.vellano.tao.activity.SearchActivity;
import com.vellano.tao.activity.SomeOneHomeActivity;
import com.vellano.tao.module.model.UserBean;
import com.vellano.tao.net.ServicerHelper;
import com.vellano.tao.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.IntSupplier;

/** Job 11: search posts, goods and users from HomeFragment, with the search history. */
public class SearchTest extends AppTestCase {

	private static MainActivity home() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The search entry exists only once the home page is laid out.
		waitFor("the home page", () -> m.findViewById(R.id.main_search) != null);
		return m;
	}

	private static SearchActivity openSearch(MainActivity m) {
		m.findViewById(R.id.main_search).performClick();
		return next(m, SearchActivity.class);
	}

	private static void type(SearchActivity s, String key) {
		((EditText) s.findViewById(R.id.search_searchedit)).setText(key);
		s.findViewById(R.id.search_todo).performClick();
	}

	/** Shows tab i by tapping it and waits until it shows want. */
	private static String tab(SearchActivity s, int i, String want) {
		((TabLayout) s.findViewById(R.id.tabs)).getTabAt(i).getCustomView().performClick();
		ViewPager p = s.findViewById(R.id.viewpager);
		assertEquals(i, p.getCurrentItem());
		// computeScroll runs the swipe animation, as drawing does on a device
		waitFor(want, () -> { p.computeScroll(); return texts(p).contains(want); });
		return texts(p);
	}

	@Test
	public void searchShowsMatchingPostsGoodsAndUsersAndKeepsTheKey() {
		MainActivity home = home();
		SearchActivity s = openSearch(home);
		// The key must match a post and a goods item: the post tab must not list the goods title,
		// and the goods tab must not list the post.
		type(s, "一");
		String posts = tab(s, 0, "蔓越莓饼干");
		assertFalse(posts, posts.contains("红烧肉"));
		String goods = tab(s, 1, "红烧肉");
		assertTrue(goods, goods.contains("二手教材一套") && !goods.contains("台灯") && !goods.contains("蔓越莓"));

		type(s, "杰");
		String users = tab(s, 2, "阿杰");
		assertFalse(users, users.contains("小林"));
		ListView list = s.findViewById(R.id.lstShow);
		// Skips the header rows to tap the first user.
		list.getChildAt(list.getHeaderViewsCount()).performClick();
		Intent user = shadowOf(s).getNextStartedActivity();
		assertEquals(SomeOneHomeActivity.class.getName(), user.getComponent().getClassName());
		// The user's home screen gets the nickname under "userName".
		assertEquals("阿杰", user.getStringExtra("userName"));

		String history = texts(openSearch(home).findViewById(R.id.search_history));
		// The history lists the newer key first, each on its own line.
		assertTrue(history, history.contains("\n杰\n一\n"));
	}

	/** Users come 30 a page: pulling up at the end of the list loads the next page. */
	@Test
	public void usersNextPageOnScroll() {
		waitForSession();
		// Registers 31 users, one more than a page of 30, so the 31st can only arrive on page 2.
		for (int i = 1; i <= 31; i++) {
			String tel = "1390000" + (1000 + i);
			UserBean[] u = { null };
			// register runs inside the code callback because it needs the code the server just
			// recorded.
			ServicerHelper.getInstance().getValidateCode(tel, "1", (r, b, it, c) ->
					ServicerHelper.getInstance().register(tel, server.lastCode(tel), "123456", (r2, b2, i2, c2) -> u[0] = (UserBean) b2));
			waitFor("user " + tel, () -> u[0] != null);
			// Renames the registered user and saves the change, so all 31 match the search key.
			u[0].setNickName("路人" + i);
			boolean[] done = { false };
			ServicerHelper.getInstance().updateUserInfo(u[0], (r, b, it, c) -> done[0] = true);
			waitFor("name " + i, () -> done[0]);
		}
		SearchActivity s = openSearch(home());
		type(s, "路人");
		tab(s, 2, "路人1");
		ListView list = s.findViewById(R.id.lstShow);
		// Counts result rows only, leaving out header and footer views.
		IntSupplier rows = () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		assertEquals(30, rows.getAsInt());
		// pulling up at the end loads page 2
		waitFor("page 2", () -> {
			list.setSelection(list.getCount() - 1);
			BrowseTest.drag(list, 400, 100);
			return rows.getAsInt() == 31;
		});
	}

	/** A history row searches its key again; an empty key searches nothing; the footer clears the history. */
	@Test
	public void historyRowSearchesAgainAndFooterClearsIt() {
		// Seeds the history with one key, so its list holds that row and then the footer.
		SharedPreferencesUtils.setHistorySearchKeys(RuntimeEnvironment.getApplication(), "林");
		SearchActivity s = openSearch(home());
		// An empty key searches nothing, so the result pager stays invisible.
		type(s, "");
		assertEquals(View.INVISIBLE, s.findViewById(R.id.viewpager).getVisibility());

		ListView h = s.findViewById(R.id.searchHistoryList);
		// Row 0 is the seeded key; tapping it searches again and the user tab shows the match.
		h.getChildAt(0).performClick();
		tab(s, 2, "小林");

		// With one key, row 1 is the footer; tapping it empties the saved keys and the list.
		h.getChildAt(1).performClick();
		assertEquals(0, SharedPreferencesUtils.getHistorySearchKeys(s).size());
		assertEquals(0, h.getAdapter().getCount() - h.getFooterViewsCount());
	}
}
