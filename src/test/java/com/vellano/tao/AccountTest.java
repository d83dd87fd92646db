/*
 * Drives the account screens end to end in Robolectric against the server that AppTestCase starts.
 * Each test types into EditTexts, clicks, and follows started activities with next and result. It
 * checks toasts and the user held in ModelManager and in DbUtils. The static helpers are shared
 * with other test classes. Tests that change a seeded user's password put it back in finally
 * through restore, so later tests in the same JVM still log in with the seeded password.
 */
package com.vellano.tao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gogo.taojia.R;
import com.vellano.tao.activity.*;
import com.vellano.tao.db.DbUtils;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.UserBean;
import com.vellano.tao.net.ServicerHelper;
import com.vellano.tao.util.CityDBUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Register, log in (and auto-login), forgot password, third-party sign-in, change password, log out. */
public class AccountTest extends AppTestCase {

	/**
	 * Sets the text directly, with no key events.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// A condition that is already true still idles the main looper once, so work posted by the
		// click runs before the test goes on.
		waitFor("the click", () -> true);
	}

	/** Clicks id and checks the toast that the screen's check shows. */
	static void mistake(Activity a, int id, String toast) {
		// Clearing first keeps an older toast from satisfying the assertion; the toast must appear
		// during the click's single looper pass.
		ShadowToast.reset();
		click(a, id);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Waits until the screen a finishes. */
	static void finished(Activity a) {
		waitFor(a.getClass().getSimpleName() + " to finish", a::isFinishing);
	}

	/** Hands child's result to the parent that started it for a result. */
	static void result(Activity parent, Activity child) {
		// The child's result code and intent go to the parent's onActivityResult, together with
		// the intent the parent started for a result. That started intent is taken off the
		// shadow's queue in the process.
		shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent,
				shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Waits for an SMS code sent to phone after this point. */
	static String sms(Activity a, String phone) {
		// The previous code is remembered so that a code sent earlier to the same phone does not
		// end the wait.
		String old = server.lastCode(phone);
		click(a, R.id.btn_code);
		waitFor("the SMS code", () -> server.lastCode(phone) != null && !server.lastCode(phone).equals(old));
		return server.lastCode(phone);
	}

	/** Sets a password straight on the server (flag 19), to undo a test's change. */
	static void restore(String phone, String now) {
		AtomicReference<String> r = new AtomicReference<>();
		// Sets the password back to the seeded one. The call replies asynchronously, and a result
		// code of "0" counts as success.
		ServicerHelper.getInstance().modifyPassword(phone, now, "123456", (e, m, s, c) -> r.set(m.getResultCode()));
		waitFor("the password back", () -> "0".equals(r.get()));
	}

	@Test
	public void registerFromLogin() {
		waitForSession();
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.tv_register);
		RegisterActivity reg = next(login, RegisterActivity.class);
		// The graphic code shown on screen, five characters long.
		String code = ((TextView) reg.findViewById(R.id.tv_random)).getText().toString();
		assertEquals(5, code.length());
		type(reg, R.id.edt_telephone, "12800000009");
		mistake(reg, R.id.btn_next, "手机号码无效");
		// A 5-digit suffix makes a new phone for each run. For example, a nanoTime ending in
		// 123456 gives 123456 % 90000 = 33456, plus 10000, which is 43456.
		String phone = "182000" + (System.nanoTime() % 90000 + 10000);
		type(reg, R.id.edt_telephone, phone);
		type(reg, R.id.edt_validateCode, sms(reg, phone));
		waitFor("the sent toast", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The send button is now counting down (TimeButton): it is disabled and shows seconds.
		assertFalse(reg.findViewById(R.id.btn_code).isEnabled());
		assertTrue(((TextView) reg.findViewById(R.id.btn_code)).getText().toString().matches("\\d+s"));
		// Entered in lower case, so the graphic code must match regardless of case.
		type(reg, R.id.edt_random, code.toLowerCase());
		mistake(reg, R.id.btn_next, "必须选中服务条款");
		click(reg, R.id.tv_terms);
		// next takes the terms screen's intent off the queue, so the later peek sees only the
		// screen started after registration.
		next(reg, TermsActivity.class);
		((CheckBox) reg.findViewById(R.id.cb_agreement)).setChecked(true);
		click(reg, R.id.btn_next);
		// The next screen starts only after the server answers, hence the wait.
		waitFor("InitinfoActivity", () -> shadowOf(reg).peekNextStartedActivity() != null);
		InitinfoActivity info = next(reg, InitinfoActivity.class);

		type(info, R.id.edt_nickname, "小新");
		click(info, R.id.layout_city);
		SetCityActivity city = next(info, SetCityActivity.class);
		ListView cities = city.findViewById(R.id.lv_city);
		int i = 0;
		// Scans list positions in order until it finds the city row.
		while (!"杭州".equals(((CityDBUtil.CityData) cities.getItemAtPosition(i)).getCityName()))
			i++;
		// Picking a city must finish the picker at once.
		cities.performItemClick(null, i, i);
		assertTrue(city.isFinishing());
		// The picker's result fills the city field on the info screen.
		result(info, city);
		assertEquals("杭州", ((EditText) info.findViewById(R.id.edt_city)).getText().toString());
		type(info, R.id.edt_password, "abc123");
		type(info, R.id.edt_confirm, "abc124");
		mistake(info, R.id.btn_register, "确认密码有误，请重新输入");
		type(info, R.id.edt_confirm, "abc123");
		click(info, R.id.btn_register);
		finished(info);
		// Results pass back up the chain: info finishes reg, and reg finishes login.
		result(reg, info);
		assertTrue(reg.isFinishing());
		result(login, reg);
		assertTrue(login.isFinishing());

		assertEquals("小新", ModelManager.getInstance().getCurUser().getNickName());
		assertEquals(phone, DbUtils.getInstance().getCurUser().getTelephone());
		AtomicReference<UserBean> held = new AtomicReference<>();
		// A fresh server login confirms the nickname and city code were stored on the server, not
		// only locally.
		ServicerHelper.getInstance().login(phone, "abc123", (e, m, s, c) -> held.set((UserBean) m));
		waitFor("the user's info", () -> held.get() != null);
		assertEquals("小新", held.get().getNickName());
		assertEquals("101210101", held.get().getCityCode());
	}

	@Test
	public void loginFromMainKeepsTheUserForAutoLogin() throws Exception {
		// Built through a controller so the activity can be destroyed later, as on a restart.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		waitForSession();
		click(main, R.id.mainUser);
		LoginActivity login = next(main, LoginActivity.class);
		// Empty fields are rejected locally; the wrong password that follows is rejected by the
		// server's reply.
		mistake(login, R.id.btn_login, "账号或密码不能为空");
		type(login, R.id.edt_name, "13800000001");
		type(login, R.id.edt_password, "12345");
		click(login, R.id.btn_login);
		waitFor("the server's message", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.edt_password, "123456");
		click(login, R.id.btn_login);
		finished(login);
		assertEquals("小林", ModelManager.getInstance().getCurUser().getNickName());

		// Destroys main, clears the in-memory user and reruns Application.onCreate, as on a fresh
		// start. The user can only come back from what the login persisted.
		c.pause().stop().destroy();
		ModelManager.getInstance().SetCurUser(null);
		RuntimeEnvironment.getApplication().onCreate();
		waitFor("auto-login", () -> ModelManager.getInstance().getCurUser() != null);
		assertEquals("小林", ModelManager.getInstance().getCurUser().getNickName());
		assertEquals("123456", ModelManager.getInstance().getCurUser().getPassword());
	}

	@Test
	public void forgotPasswordThenLogIn() {
		waitForSession();
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.tv_forget);
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		type(forget, R.id.edt_telephone, "13800000002");
		type(forget, R.id.edt_validateCode, sms(forget, "13800000002"));
		String code = ((TextView) forget.findViewById(R.id.tv_random)).getText().toString();
		// Dropping the first character makes the graphic code wrong.
		type(forget, R.id.edt_random, code.substring(1));
		mistake(forget, R.id.btn_next, "图形验证码输入有误");
		type(forget, R.id.edt_random, code);
		click(forget, R.id.btn_next);
		waitFor("ResetPasswordActivity", () -> shadowOf(forget).peekNextStartedActivity() != null);
		ResetPasswordActivity reset = next(forget, ResetPasswordActivity.class);
		// Runs in try/finally so the password is restored even when an assertion fails.
		try {
			type(reset, R.id.edt_newpassword, "654321");
			type(reset, R.id.edt_againpassword, "654312");
			mistake(reset, R.id.btn_next, "密码输入不一致");
			type(reset, R.id.edt_againpassword, "654321");
			click(reset, R.id.btn_next);
			finished(reset);
			// A successful reset finishes and opens the login screen.
			LoginActivity again = next(reset, LoginActivity.class);
			type(again, R.id.edt_name, "13800000002");
			type(again, R.id.edt_password, "654321");
			click(again, R.id.btn_login);
			finished(again);
			assertEquals("阿杰", ModelManager.getInstance().getCurUser().getNickName());
		} finally {
			restore("13800000002", "654321");
		}
	}

	@Test
	public void thirdPartySignIn() throws Exception {
		waitForSession();
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.iv_qq);
		ThirdLoginActivity third = next(login, ThirdLoginActivity.class);
		WebView web = third.findViewById(R.id.web_view);
		// Robolectric's WebView loads nothing, so the test fetches the page itself.
		waitFor("the sign-in page", () -> shadowOf(web).getLastLoadedUrl() != null);
		// the browser's part: the page's form, sent with its values, answers with a redirect
		String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
		// Takes the first form action on the page.
		Matcher m = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
		assertTrue(page, m.find());
		StringBuilder form = new StringBuilder(m.group(1));
		// Appends each name/value pair as a query, using '?' first and '&' after. For example,
		// action "/auth" with fields a=1 and b=2 becomes "/auth?a=1&b=2". Values are appended as
		// found, without encoding.
		for (m = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page); m.find();)
			form.append(form.indexOf("?") < 0 ? '?' : '&').append(m.group(1)).append('=').append(m.group(2));
		// A relative action is resolved against the page's URL.
		HttpURLConnection c = (HttpURLConnection) new URL(new URL(shadowOf(web).getLastLoadedUrl()), form.toString())
				.openConnection();
		// Redirects are not followed, so the 302's Location header can be read.
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		// Hands the redirect target to the activity's WebViewClient, as a WebView would when it
		// starts loading it.
		shadowOf(web).getWebViewClient().onPageStarted(web, c.getHeaderField("Location"), null);
		finished(third);
		result(login, third);
		assertTrue(login.isFinishing());
		assertEquals("guest", ModelManager.getInstance().getCurUser().getNickName());
		// A user signed in through a third party is stored locally with an empty phone.
		assertEquals("", DbUtils.getInstance().getCurUser().getTelephone());
	}

	/** 我的 → 个人资料 → 修改密码: a wrong old password is refused, then old is changed to nu. */
	static void changePassword(String old, String nu) {
		// Starts the user screen directly, so a user must already be logged in.
		UserActivity user = start(UserActivity.class, null);
		click(user, R.id.layout_password);
		SetPasswordActivity set = next(user, SetPasswordActivity.class);
		// An old password that does not match is refused, with a toast, before any change.
		type(set, R.id.edt_oldpassword, "111111");
		type(set, R.id.edt_newpassword, nu);
		type(set, R.id.edt_confirmpassword, nu);
		mistake(set, R.id.tv_go, "旧密码输入不正确");
		type(set, R.id.edt_oldpassword, old);
		assertEquals("完成", ((TextView) set.findViewById(R.id.tv_go)).getText().toString());
		click(set, R.id.tv_go);
		finished(set);
	}

	/** Change, a new start with auto-login, change again: the new password is the one kept. */
	@Test
	public void changePasswordFromUserScreen() {
		login("13800000001");
		// Holds the password currently valid, updated after each successful change, so finally
		// restores from whichever step was reached.
		String[] now = { "123456" };
		try {
			changePassword("123456", "654321");
			now[0] = "654321";
			// A simulated restart. Auto-login must sign in with the changed password, or the
			// second change could not run.
			ModelManager.getInstance().SetCurUser(null);
			RuntimeEnvironment.getApplication().onCreate();
			waitFor("auto-login", () -> ModelManager.getInstance().getCurUser() != null);
			changePassword("654321", "112233");
			now[0] = "112233";
			AtomicReference<String> r = new AtomicReference<>();
			ServicerHelper.getInstance().login("13800000001", "112233", (e, b, s, c) -> r.set(b.getResultCode()));
			waitFor("login with the new password", () -> "0".equals(r.get()));
		} finally {
			restore("13800000001", now[0]);
		}
	}

	@Test
	public void logOutFromSettings() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		// The splash covers the screen until it is gone.
		waitFor("the splash to go", () -> main.findViewById(R.id.mainBg).getVisibility() == View.GONE);
		login("13800000001");
		click(main, R.id.mainUser);
		ViewPager pager = main.findViewById(R.id.mViewpager);
		// With a logged-in user, the user button switches to page 3 instead of opening login.
		assertEquals(3, pager.getCurrentItem());
		click(main, R.id.iv_setting);
		SettingActivity setting = next(main, SettingActivity.class);
		click(setting, R.id.btn_exit);
		// Logging out asks for confirmation in a dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_yes).performClick();
		// Logging out returns the main screen to page 0.
		waitFor("MainActivity on page 0", () -> pager.getCurrentItem() == 0);
		assertTrue(setting.isFinishing());
		assertNull(ModelManager.getInstance().getCurUser());
		assertNull(DbUtils.getInstance().getCurUser());
		// Destroyed so the activity's work does not reach the next test.
		c.pause().stop().destroy();
	}
}
