/*
 * Drives the profile screens end to end against the test server: my page's entries, then the
 * avatar, nickname, sex and city edits on UserActivity. Each edit test first makes a fresh user
 * with newUser, so its changes touch no other test's account. It then makes the change through the
 * UI, waits for the screen to show it, and calls fromServer to log in again and read the field
 * back. A finished child screen's result reaches its parent only when back or a shadow
 * receiveResult call hands it over.
 */
package com.vellano.tao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gogo.taojia.R;
import com.vellano.tao.activity.*;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.net.ServicerHelper;
import com.vellano.tao.util.CityDBUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** My page and the profile: avatar (camera, gallery), nickname, sex, city. */
public class ProfileTest extends AppTestCase {

	/**
	 * Counts the users newUser has made; it is static, so it keeps rising across tests in one run
	 * and each call gets a new phone number.
	 */
	static int n;

	/** Registers a new user through the protocol (flags 3 and 5) and logs in as it through LoginActivity. */
	static String newUser() {
		// The fixed prefix plus n padded to four digits, so the first call ends in 0001; past 9999
		// the number gains a digit.
		String phone = String.format("1370012%04d", ++n);
		waitForSession();
		// The code reply's callback is ignored: the test instead polls the server double for the
		// code it recorded for this phone, which register needs next.
		ServicerHelper.getInstance().getValidateCode(phone, "1", (r, m, s, c) -> {});
		waitFor("sms code", () -> server.lastCode(phone) != null);
		// A one-element array, because a lambda can only capture effectively final locals; the
		// register callback sets it and waitFor polls it.
		boolean[] done = { false };
		ServicerHelper.getInstance().register(phone, server.lastCode(phone), "123456", (r, m, s, c) -> done[0] = true);
		waitFor("register", () -> done[0]);
		// Logging in with the new phone makes it the current user that UserActivity edits.
		login(phone);
		return phone;
	}

	/** Waits for the child screen to finish and hands its result to the screen that started it. */
	static void back(Activity to, Activity child) {
		// Waits on isFinishing rather than assuming the click finished the child straight away.
		waitFor(child.getClass().getSimpleName() + " to finish", child::isFinishing);
		// Passes the child's own start intent with its result code and data, so the parent's
		// onActivityResult sees the request it made.
		shadowOf(to).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Logs in again: the user's fields as the server now holds them. */
	static com.vellano.tao.module.model.UserBean fromServer(String phone) {
		// Clears the cached user first, so getCurUser below can only return what this login
		// loaded, not the bean the UI just edited.
		ModelManager.getInstance().SetCurUser(null);
		login(phone);
		return ModelManager.getInstance().getCurUser();
	}

	/**
	 * Writes a blank 64×48 RGB JPEG with desktop ImageIO, creating the parent folders first, and
	 * returns its path.
	 */
	static String jpeg(File f) throws Exception {
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f.getPath();
	}

	@Test
	public void myPageShowsMeAndOpensItsEntries() {
		login("13800000001");
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The pages are added after setup; index 3 below is only valid once all four exist.
		waitFor("the pages", () -> m.getSupportFragmentManager().getFragments().size() == 4);
		m.findViewById(R.id.mainUser).performClick();
		View my = m.getSupportFragmentManager().getFragments().get(3).getView();
		assertEquals("小林", ((TextView) my.findViewById(R.id.tv_nickname)).getText().toString());
		// ids and screens are parallel arrays: tapping entry i must open screens[i], and two
		// entries open the same home screen.
		int[] ids = { R.id.layout_user, R.id.layout_dynamic, R.id.layout_goods, R.id.layout_buy, R.id.layout_sell, R.id.iv_setting };
		Class<?>[] screens = { UserActivity.class, SomeOneHomeActivity.class, SomeOneHomeActivity.class, BuygoodAcivity.class,
				SellgoodAcivity.class, SettingActivity.class };
		for (int i = 0; i < ids.length; i++) {
			my.findViewById(ids[i]).performClick();
			next(m, screens[i].asSubclass(Activity.class));
		}
	}

	@Test
	public void avatarFromTheCameraThenTheGallery() throws Exception {
		String phone = newUser();
		UserActivity u = start(UserActivity.class, null);
		u.findViewById(R.id.layout_user).performClick();
		// The avatar tap opens a dialog; its take-photo button must start the camera intent
		// checked next.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(u).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes the photo to the file named by the camera intent's EXTRA_OUTPUT, as a real camera
		// does, so the app finds it there.
		jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// No result data: the app reads the photo from the file it handed the camera.
		shadowOf(u).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor("the camera avatar", () -> !ModelManager.getInstance().getCurUser().getPortraitUrl().isEmpty());
		// Kept so the gallery step can prove the URL changes again.
		String first = ModelManager.getInstance().getCurUser().getPortraitUrl();

		u.findViewById(R.id.layout_user).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(u).getNextStartedActivity();
		assertEquals(ChoosePhotosActivity.class.getName(), pick.getComponent().getClassName());
		ArrayList<String> photos = new ArrayList<>();
		photos.add(jpeg(new File(u.getCacheDir(), "gallery.jpg")));
		// The gallery chooser returns its picks as a string list under "photos".
		shadowOf(u).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photos", photos));
		waitFor("the gallery avatar", () -> !first.equals(ModelManager.getInstance().getCurUser().getPortraitUrl()));
		String url = ModelManager.getInstance().getCurUser().getPortraitUrl();
		assertEquals(url, fromServer(phone).getPortraitUrl());
	}

	@Test
	public void nicknameIsSavedAndAnEmptyOneRefused() {
		String phone = newUser();
		UserActivity u = start(UserActivity.class, null);
		u.findViewById(R.id.layout_nickname).performClick();
		EditNickNameActivity e = next(u, EditNickNameActivity.class);
		// Clearing the field first makes the next tap an empty-name save, which must toast and
		// leave the editor open.
		e.findViewById(R.id.iv_delete).performClick();
		e.findViewById(R.id.tv_ok).performClick();
		assertEquals("请输入你的昵称", ShadowToast.getTextOfLatestToast());
		assertFalse(e.isFinishing());
		((EditText) e.findViewById(R.id.edt_nickname)).setText("新名字");
		e.findViewById(R.id.tv_ok).performClick();
		back(u, e);
		waitFor("the new name shown", () -> texts(u.getWindow().getDecorView()).contains("新名字"));
		assertEquals("新名字", fromServer(phone).getNickName());
	}

	@Test
	public void sexFromTheBottomDialog() {
		String phone = newUser();
		UserActivity u = start(UserActivity.class, null);
		u.findViewById(R.id.layout_sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_female).performClick();
		waitFor("女 shown", () -> texts(u.getWindow().getDecorView()).contains("女"));
		// Female is stored on the server as "2".
		assertEquals("2", fromServer(phone).getSex());
	}

	@Test
	public void cityFromTheLocatedSuggestionLetterBarAndSearch() {
		String phone = newUser();
		UserActivity u = start(UserActivity.class, null);
		u.findViewById(R.id.layout_city).performClick();
		SetCityActivity s = next(u, SetCityActivity.class);
		TextView located = s.findViewById(R.id.tv_city);
		// The located city appears only once location has been resolved, so the test waits for it
		// to become visible.
		waitFor("the located city", () -> located.getVisibility() == View.VISIBLE);
		assertEquals("北京", located.getText().toString());

		ListView list = s.findViewById(R.id.lv_city);
		assertEquals(20, list.getCount());
		View bar = s.findViewById(R.id.sidebar);
		// Touches the middle of slot 22 of 27 equal slots (22.5/27 of the bar's height), the slot
		// the trailing comment marks as W.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 22.5f / 27, 0)); // W
		waitFor("the jump to W", () -> "温州".equals(((CityDBUtil.CityData) list.getItemAtPosition(list.getFirstVisiblePosition())).getCityName()));

		((EditText) s.findViewById(R.id.edt_search)).setText("shang");
		s.findViewById(R.id.tv_search).performClick();
		assertEquals(1, list.getCount());
		shadowOf(list).performItemClick(0);
		back(u, s);
		waitFor("上海 shown", () -> texts(u.getWindow().getDecorView()).contains("上海"));
		// The pick is saved as its city code, checked on a fresh login.
		assertEquals("101020100", fromServer(phone).getCityCode());
	}
}
