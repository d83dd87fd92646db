/*
 * Covers the settings screen and what it opens: push, market link, FAQ, about and cache clearing,
 * plus screens nothing in the app starts, each opened directly and checked for its layout or
 * behaviour. Most tests open SettingActivity on its own through settings; the first reaches it
 * from my page after a login.
 */
package com.vellano.tao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gogo.taojia.R;
import com.vellano.tao.activity.*;
import com.vellano.tao.activity.Fragment.LeftFragment;
import com.vellano.tao.activity.Fragment.SearchSellFragment;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.GoodBean;
import com.vellano.tao.net.ServicerHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** Jobs 30-33: settings, FAQ, about, clearing the cache, and the screens that nothing starts. */
public class SettingsTest extends AppTestCase {

	private static SettingActivity settings() {
		return start(SettingActivity.class, null);
	}

	@Test
	public void settingsFromMyHomePushAndMarket() {
		login("13800000001");
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the home page before tapping through to my page and its settings icon.
		waitFor("the home page", () -> m.findViewById(R.id.main_search) != null);
		m.findViewById(R.id.mainUser).performClick();
		waitFor("my page", () -> m.findViewById(R.id.iv_setting) != null);
		m.findViewById(R.id.iv_setting).performClick();
		SettingActivity s = next(m, SettingActivity.class);
		// After login the settings screen shows its exit button.
		assertEquals(View.VISIBLE, s.findViewById(R.id.btn_exit).getVisibility());

		s.findViewById(R.id.layout_push).performClick();
		assertEquals("消息推送", ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.layout_credit).performClick();
		Intent market = shadowOf(s).getNextStartedActivity();
		// The rate tap opens the app's market page by market URI.
		assertEquals("market://details?id=com.gogo.taojia", market.getDataString());
		// on a device with no app store the tap says so
		shadowOf(s.getApplication()).checkActivities(true);
		s.findViewById(R.id.layout_credit).performClick();
		assertEquals("未找到应用市场", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void faqAnswerOpensUnderItsQuestion() {
		SettingActivity s = settings();
		// Unlike the first test, which logs in, this one expects the exit button gone.
		assertEquals(View.GONE, s.findViewById(R.id.btn_exit).getVisibility());
		s.findViewById(R.id.layout_help).performClick();
		FeedBackActivity f = next(s, FeedBackActivity.class);
		ListView l = f.findViewById(R.id.lv_question);
		assertEquals(5, l.getCount());
		String faq = texts(l);
		// All five questions start closed: only questions appear and no answer text.
		assertTrue(faq, faq.startsWith("如何发布闲置商品？\n如何购买商品？\n") && !faq.contains("提交订单"));

		// Tapping question 1 shows its answer directly under it.
		l.performItemClick(l.getChildAt(1), 1, 1);
		waitFor("the answer", () -> texts(l).startsWith("如何发布闲置商品？\n如何购买商品？\n在商品详情页点击“购买”"));
		// Opening question 0 closes question 1, so only one answer is ever open.
		l.performItemClick(l.getChildAt(0), 0, 0);
		waitFor("one answer open", () -> texts(l).startsWith("如何发布闲置商品？\n登录后") && !texts(l).contains("提交订单"));
		// Tapping the open question again closes it.
		l.performItemClick(l.getChildAt(0), 0, 0);
		waitFor("all closed", () -> !texts(l).contains("登录后"));
	}

	@Test
	public void aboutShowsTheVersion() {
		SettingActivity s = settings();
		s.findViewById(R.id.layout_about).performClick();
		AboutActivity a = next(s, AboutActivity.class);
		assertEquals("V1.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
	}

	@Test
	public void cacheIsEmptiedOnlyWhenConfirmed() throws Exception {
		// Marks external storage mounted so the external cache folder can be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingActivity s = settings();
		// One file sits in a subfolder of the internal cache and one in the external cache, so
		// clearing must reach both and go into subfolders.
		File in = new File(s.getCacheDir(), "images/a.png"), out = new File(s.getExternalCacheDir(), "b.png");
		assertTrue(in.getParentFile().mkdirs() && in.createNewFile() && out.createNewFile());

		s.findViewById(R.id.layout_cache).performClick();
		// Declining in the dialog must leave both files in place.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		assertTrue(in.exists() && out.exists());

		s.findViewById(R.id.layout_cache).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertFalse(in.exists() || out.exists());
	}

	/** Nothing in the app starts these; each opens with its layout and does what its code does. */
	@Test
	public void screensNothingStartsOpen() {
		Activity w = start(WelcomeActivity.class, null);
		assertEquals(View.VISIBLE, w.findViewById(R.id.progress_container).getVisibility());

		CircleDetailActivity c = start(CircleDetailActivity.class, null);
		assertTrue(texts(c.getWindow().getDecorView()).contains(c.getString(R.string.circle_detail_title)));
		c.findViewById(R.id.btn_Send).performClick();
		assertEquals("发送", ShadowToast.getTextOfLatestToast());

		TaHomeActivity t = start(TaHomeActivity.class, null);
		t.findViewById(R.id.rb_goods).performClick();
		// Runs the work the goods tab posted before its list is looked for.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(t.findViewById(R.id.lv_list));

		waitForSession();
		ArrayList<BaseBean> goods = new ArrayList<>();
		// Looks up goods by keyword, page 1 of up to 15, and expects exactly one match.
		ServicerHelper.getInstance().getGoodList("", "1", "", "红烧肉", "", "", "", "", "1", "15",
				(r, list, str, code) -> goods.addAll(list));
		waitFor("a good", () -> goods.size() == 1);
		// TestImgActivity reads the goods item from the "good" extra.
		TestImgActivity ti = start(TestImgActivity.class, new Intent().putExtra("good", (GoodBean) goods.get(0)));
		ListView images = ti.findViewById(R.id.mImgList);
		// The list must show one image with its picture loaded.
		waitFor("its image", () -> images.getChildCount() == 1 && ((ImageView) images.getChildAt(0)).getDrawable() != null);

		FragmentActivity g = start(GalleryActivity.class, null);
		assertEquals(3, ((ViewPager) g.findViewById(R.id.galleryViewPager)).getAdapter().getCount());

		// Both screens use a layout that has a version view.
		for (Class<? extends Activity> about : new Class[] { PrePhotosActivity.class, ChoosePhotosBulletActivity.class })
			assertNotNull(start(about, null).findViewById(R.id.tv_version));

		for (Fragment f : new Fragment[] { new LeftFragment(), SearchSellFragment.getInstance(SearchSellFragment.GOODS) }) {
			// Each fragment gets its own bare host; commitNow adds it at once, so its view exists
			// when checked.
			FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
			assertNotNull(f.getView());
		}
	}
}
