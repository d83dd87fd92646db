/*
 * Tests for buying goods and for the buyer's and seller's order lists. In these tests an order is
 * created from the detail and buy screens, then moved through its statuses from either side. UI
 * steps drive the flow, while helpers call ServicerHelper directly to look up goods, list orders
 * or push an order to a status. Each helper blocks in waitFor on a one-element array set by the
 * callback, because a lambda cannot assign a local. switchTo clears the current user before login,
 * so a test can act as buyer and then seller in turn. Orders are found by id in the tab pages of
 * the list screens, never by position.
 */
package com.vellano.tao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gogo.taojia.R;
import com.vellano.tao.activity.BuyAcivity;
import com.vellano.tao.activity.BuyDetailActivity;
import com.vellano.tao.activity.BuygoodAcivity;
import com.vellano.tao.activity.GoodsDetailAcivity;
import com.vellano.tao.activity.MyHomeActivity;
import com.vellano.tao.activity.SellgoodAcivity;
import com.vellano.tao.activity.SetAddressActivity;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.GoodBean;
import com.vellano.tao.module.model.OrderBean;
import com.vellano.tao.net.ServicerHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 10, 28, 29: buy goods, my purchases, my sales, and the order moves between buyer and seller. */
public class OrderTest extends AppTestCase {

	static final String XIAOLIN = "13800000001", AJIE = "13800000002";

	/** 阿杰 buys 3 of 小林's 台灯 (delivery or pickup, price 45, delivery fee 8) from its detail screen. */
	@Test
	public void buyPlacesAnOrder() {
		login(AJIE);
		// The good is fetched from the server as the buyer sees it and handed to the detail in the
		// "good" extra, the key the detail reads.
		BuyDetailActivity d = start(BuyDetailActivity.class, new Intent().putExtra("good", good("台灯")));
		d.findViewById(R.id.btn_buy).performClick();
		BuyAcivity b = next(d, BuyAcivity.class);
		waitFor("the buyer's address", () -> text(b, R.id.tv_shsm_address_value).contains("学苑公寓"));
		// For this good only self-pickup and delivery are offered; the home option is hidden.
		assertTrue(b.findViewById(R.id.rb_delivery_smzt).isShown());
		assertFalse(b.findViewById(R.id.rb_delivery_home).isShown());
		b.findViewById(R.id.btn_switch_address).performClick();
		SetAddressActivity p = next(b, SetAddressActivity.class);
		waitFor("the address list", () -> texts(p.getWindow().getDecorView()).contains("学院路12号"));
		p.findViewById(R.id.tv_default).performClick();
		// Robolectric does not return activity results by itself, so the address screen's result
		// is passed back to the buy screen by hand.
		shadowOf(b).receiveResult(p.getIntent(), shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());

		// A zero count and an oversized count are both rejected with the same toast; resetting
		// toasts first keeps an earlier toast from passing the check.
		for (String n : new String[] { "0", "99999999999" }) {
			ShadowToast.reset();
			((EditText) b.findViewById(R.id.edt_num)).setText(n);
			b.findViewById(R.id.btn_submit).performClick();
			assertEquals("请选择商品数量", ShadowToast.getTextOfLatestToast());
		}
		for (int id : new int[] { R.id.btn_add, R.id.btn_add, R.id.btn_add, R.id.btn_add, R.id.btn_sub, R.id.rb_delivery_smzt })
			b.findViewById(id).performClick();
		// Three units at 45 make 135 with self-pickup; choosing delivery adds the 8 fee, giving
		// 143.
		assertEquals("3", text(b, R.id.edt_num));
		assertEquals("￥135.0", text(b, R.id.allMoney));
		b.findViewById(R.id.rb_delivery_shsm).performClick();
		assertEquals("￥143.0", text(b, R.id.allMoney));
		b.findViewById(R.id.btn_submit).performClick();
		waitFor("the order", b::isFinishing);
		// The newest order in the checked status is taken as the one just placed; its name, count,
		// total and delivery type must match.
		OrderBean o = orders(true, "1").get(0);
		assertEquals("九成新台灯 3 143.0 1", o.getProductName() + " " + o.getProductCount() + " " + o.getTotalAmount() + " " + o.getDeliverType());

		// a price with one decimal, times 3, adds up as written
		GoodBean g = good("台灯");
		g.setPrice("19.9");
		BuyDetailActivity d2 = start(BuyDetailActivity.class, new Intent().putExtra("good", g));
		d2.findViewById(R.id.btn_buy).performClick();
		BuyAcivity b2 = next(d2, BuyAcivity.class);
		((EditText) b2.findViewById(R.id.edt_num)).setText("3");
		b2.findViewById(R.id.rb_delivery_smzt).performClick();
		// 19.9 times 3 in binary floating point is not exactly 59.7, so this checks that the total
		// is shown as 59.7.
		assertEquals("￥59.7", text(b2, R.id.allMoney));
	}

	/** 阿杰 cancels one purchase from its row and confirms receipt of a delivered one from its detail screen. */
	@Test
	public void myPurchasesCancelAndConfirm() {
		login(AJIE);
		// Two purchases: a is cancelled by the buyer, and c is first moved forward by the seller
		// through the server with two status changes.
		String a = buy("红烧肉"), c = buy("红烧肉");
		switchTo(XIAOLIN);
		move(c, "2");
		move(c, "16");
		switchTo(AJIE);
		Activity l = fromMyPage(R.id.layout_buy, BuygoodAcivity.class);
		waitFor("the new purchase", () -> row(l, 0, a) != null);
		// The row's status button asks for confirmation; after yes the order leaves tab 0 and
		// shows up in tab 4.
		row(l, 0, a).findViewById(R.id.tv_status).performClick();
		dialog(R.id.btn_yes);
		waitFor("the purchase in the cancelled tab", () -> row(l, 4, a) != null);

		waitFor("the delivered purchase", () -> row(l, 1, c) != null);
		assertEquals("确认收货", text(row(l, 1, c), R.id.tv_status));
		row(l, 1, c).findViewById(R.id.layout_content).performClick();
		GoodsDetailAcivity g = next(l, GoodsDetailAcivity.class);
		waitFor("the address", () -> text(g, R.id.tv_address).equals("学苑公寓"));
		g.findViewById(R.id.tv_navigation).performClick();
		// Navigation opens after an asynchronous step, so it waits for the started intent; the
		// second tap's intent is consumed so it cannot be mistaken for a later one.
		waitFor("the navigation", () -> shadowOf(g).peekNextStartedActivity() != null);
		assertTrue(shadowOf(g).getNextStartedActivity().getDataString().contains("39.99"));
		g.findViewById(R.id.tv_navigation).performClick();
		waitFor("the navigation again", () -> shadowOf(g).peekNextStartedActivity() != null);
		shadowOf(g).getNextStartedActivity();
		// Confirming receipt on the detail moves the purchase to tab 2 and closes the detail.
		g.findViewById(R.id.tv_go).performClick();
		dialog(R.id.btn_yes);
		waitFor("the confirmed purchase", () -> row(l, 2, c) != null);
		assertTrue(g.isFinishing());

		// tapping the button of a finished purchase does nothing
		Dialog last = ShadowAlertDialog.getLatestAlertDialog();
		row(l, 2, c).findViewById(R.id.tv_status).performClick();
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** 小林 accepts a sale from its row and marks it delivered from its detail screen; declines another there. */
	@Test
	public void mySalesAcceptDeliverDecline() {
		login(AJIE);
		String a = buy("红烧肉"), c = buy("红烧肉");
		switchTo(XIAOLIN);
		Activity l = fromMyPage(R.id.layout_sell, SellgoodAcivity.class);
		waitFor("the new sale", () -> row(l, 0, a) != null);
		// The seller accepts a from tab 0; it moves to tab 1, where its button offers completion.
		row(l, 0, a).findViewById(R.id.tv_status).performClick();
		dialog(R.id.btn_yes);
		waitFor("the accepted sale", () -> row(l, 1, a) != null);
		assertEquals("确认完成", text(row(l, 1, a), R.id.tv_status));
		row(l, 1, a).findViewById(R.id.layout_content).performClick();
		GoodsDetailAcivity g = next(l, GoodsDetailAcivity.class);
		// Confirming on the detail keeps the sale in tab 1 but changes its status text, which is
		// why the wait checks both.
		g.findViewById(R.id.tv_go).performClick();
		dialog(R.id.btn_yes);
		waitFor("the delivered sale", () -> row(l, 1, a) != null && text(row(l, 1, a), R.id.tv_status).equals("配送中"));

		waitFor("the other sale", () -> row(l, 0, c) != null);
		row(l, 0, c).findViewById(R.id.layout_content).performClick();
		GoodsDetailAcivity h = next(l, GoodsDetailAcivity.class);
		h.findViewById(R.id.tv_go).performClick();
		// The detail's second button declines c, which moves it to tab 3.
		dialog(R.id.btn_nosupport);
		waitFor("the declined sale", () -> row(l, 3, c) != null);

		// tapping the button of a delivered sale does nothing
		Dialog last = ShadowAlertDialog.getLatestAlertDialog();
		row(l, 1, a).findViewById(R.id.tv_status).performClick();
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Rebuilt by the system (rotation, process restore), my purchases and my sales still list and move orders. */
	@Test
	public void ordersAfterRecreation() {
		login(AJIE);
		String a = buy("红烧肉");
		// recreate() destroys and rebuilds the activity, so the tab fragments and their lists must
		// come back without the first instance.
		Activity l = Robolectric.buildActivity(BuygoodAcivity.class).setup().recreate().get();
		waitFor("the purchase", () -> row(l, 0, a) != null);
		row(l, 0, a).findViewById(R.id.tv_status).performClick();
		dialog(R.id.btn_yes);
		waitFor("the purchase in the cancelled tab", () -> row(l, 4, a) != null);
		switchTo(XIAOLIN);
		Activity s = Robolectric.buildActivity(SellgoodAcivity.class).setup().recreate().get();
		// The buyer's cancellation must also show in the seller's rebuilt list, in the same tab 4.
		waitFor("the cancelled sale", () -> row(s, 4, a) != null);
	}

	/** Buys one of the goods titled title as the current user, with the preselected delivery; the new order's id. */
	static String buy(String title) {
		BuyDetailActivity d = start(BuyDetailActivity.class, new Intent().putExtra("good", good(title)));
		d.findViewById(R.id.btn_buy).performClick();
		BuyAcivity b = next(d, BuyAcivity.class);
		// The buy screen loads the buyer's address asynchronously; submitting before it appears
		// could fail.
		waitFor("the buyer's address", () -> text(b, R.id.tv_shsm_address_value).length() > 0);
		b.findViewById(R.id.btn_submit).performClick();
		waitFor("the order", b::isFinishing);
		// Relies on the new order being first in the status "1" list, newest first.
		return orders(true, "1").get(0).getOrderId();
	}

	static void switchTo(String phone) {
		// Clearing the user first matters because login waits for a user to be present.
		ModelManager.getInstance().SetCurUser(null);
		login(phone);
	}

	static void move(String orderId, String status) {
		boolean[] done = { false };
		// Changes the order's status on the server as the current user, bypassing the UI; done
		// becomes true only when the result code is "0", so a failed change leaves the wait
		// unsatisfied.
		ServicerHelper.getInstance().doBuyOrder(ModelManager.getInstance().getCurUserId(), orderId, status, "",
				(e, m, s, c) -> done[0] = "0".equals(m.getResultCode()));
		waitFor("order " + orderId + " to " + status, () -> done[0]);
	}

	/** The screen that the item id of the "my" page (MyHomeActivity, a page of MainActivity) starts. */
	static <T extends Activity> T fromMyPage(int id, Class<T> cls) {
		FragmentActivity m = start(FragmentActivity.class, null);
		// MyHomeActivity is a fragment; hosting it alone in a bare FragmentActivity, with
		// commitNow, makes its views exist before the click.
		m.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MyHomeActivity.newInstance()).commitNow();
		m.findViewById(id).performClick();
		return next(m, cls);
	}

	/** The row of the order in the list of tab, or null. */
	static View row(Activity a, int tab, String orderId) {
		ViewPager p = a.findViewById(R.id.viewpager);
		// Gets the tab's fragment from the adapter and scans the child views of its order list;
		// only rows that are currently laid out are seen, otherwise null is returned.
		ViewGroup r = ((FragmentStatePagerAdapter) p.getAdapter()).getItem(tab).getView().findViewById(R.id.lv_buygood);
		for (int i = 0; i < r.getChildCount(); i++) {
			View v = r.getChildAt(i);
			// Children without an order-id view are skipped, so the scan does not fail on them.
			if (v.findViewById(R.id.tv_orderid) != null && orderId.equals(text(v, R.id.tv_orderid)))
				return v;
		}
		return null;
	}

	static void dialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The current user's view of the goods titled title. */
	static GoodBean good(String title) {
		List<BaseBean> got = new ArrayList<>();
		boolean[] done = { false };
		ServicerHelper.getInstance().getGoodList(ModelManager.getInstance().getCurUserId(), "1", "", title, "", "", "", "",
				"1", "15", (e, l, s, c) -> {
					if (l != null)
						got.addAll(l);
					done[0] = true;
				});
		waitFor("goods " + title, () -> done[0]);
		// The first matching good is used; if the title matches nothing, get(0) throws and fails
		// the test.
		return (GoodBean) got.get(0);
	}

	/** The current user's orders (as buyer or seller) in status, newest first, as the server holds them. */
	static List<OrderBean> orders(boolean buy, String status) {
		List<OrderBean> got = new ArrayList<>();
		boolean[] done = { false };
		// A null list still sets done, so the wait ends and the caller gets an empty list rather
		// than waiting.
		ServicerHelper.getInstance().getBuyOrderList(buy, status, ModelManager.getInstance().getCurUserId(), 1, 15, (e, l, s, c) -> {
			if (l != null)
				for (BaseBean o : l)
					got.add((OrderBean) o);
			done[0] = true;
		});
		waitFor("orders", () -> done[0]);
		return got;
	}
}
