/*
 * Tests for the detail screen of a good or post, reached by tapping a row in MainActivity's posts
 * or goods list: what the detail shows, liking, commenting and replying, sharing, calling the
 * seller, and the seller's map. Each test builds MainActivity, waits for its rows, opens a row's
 * detail and waits until loading ends. It then acts through clicks and dialogs and checks the
 * screen text, view visibility, started intents or the list row's counters. The static helpers
 * find views by the text they show. They climb from that view to the enclosing list cell or
 * comment row, so tests never rely on list positions.
 */
package com.vellano.tao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.gogo.taojia.R;
import com.vellano.tao.activity.BaiduMapActivity;
import com.vellano.tao.activity.BuyDetailActivity;
import com.vellano.tao.activity.LoginActivity;
import com.vellano.tao.activity.MainActivity;
import com.vellano.tao.module.model.GoodBean;

import com.vellano.tao.manager.ModelManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 4-9: a good's or post's detail opened from a row of MainActivity's lists; like, comment, share, call, map. */
@Config(qualifiers = "w360dp-h1600dp")
public class DetailTest extends AppTestCase {

	/**
	 * Depth-first search for the first on-screen TextView whose text contains text; a hidden view
	 * cuts off its whole subtree, and a view that is visible but clipped off screen fails
	 * getGlobalVisibleRect and is skipped.
	 */
	static TextView find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// The match is by contains, so a short title also matches longer texts that include it;
		// the first match in child order wins.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.getGlobalVisibleRect(new Rect()))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}

	/** The list cell (convertView, or convertView2 on the right of a goods row) showing text. */
	static View cell(Activity a, String text) {
		// Rows arrive asynchronously, so it waits before searching; without this the climb below
		// would start from null.
		waitFor("a row with " + text, () -> find(a.getWindow().getDecorView(), text) != null);
		View v = find(a.getWindow().getDecorView(), text);
		// Climbs from the matched text to the nearest ancestor that is a list cell; a goods row
		// holds two cells, and the id tells which half was hit.
		while (v.getId() != R.id.convertView && v.getId() != R.id.convertView2)
			v = (View) v.getParent();
		return v;
	}

	/**
	 * Picks the left or right variant of a view id by the cell's side; post rows are convertView
	 * cells, which is why callers on posts pass 0 for right.
	 */
	static TextView inCell(Activity a, String text, int left, int right) {
		View c = cell(a, text);
		return c.findViewById(c.getId() == R.id.convertView ? left : right);
	}

	/** MainActivity showing its posts, or its goods after a tap on the bottom bar. */
	static MainActivity main(boolean goods) {
		// setup() runs the activity through create, start and resume; the text wait confirms the
		// posts list has loaded before any tap.
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForSession();
		waitFor("the posts", () -> find(m.getWindow().getDecorView(), "蔓越莓") != null);
		return goods ? goods(m) : m;
	}

	/** Taps 商品; the pager scrolls as frames are drawn. */
	static MainActivity goods(MainActivity m) {
		// ViewPager moves to the goods page with an animated scroll that only advances while
		// frames are drawn.
		m.findViewById(R.id.mainGood).performClick();
		View pager = m.findViewById(R.id.mViewpager), top = m.getWindow().getDecorView();
		Canvas c = new Canvas(Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888));
		// Each poll draws the whole window into an offscreen bitmap to step the scroll; the goods
		// page is shown once scrollX equals one page width.
		waitFor("the goods page", () -> {
			top.draw(c);
			return pager.getScrollX() == pager.getWidth();
		});
		return m;
	}

	/** Opens the row's detail and waits for its data (comments, whether one likes it), as a person sees it load. */
	static BuyDetailActivity open(MainActivity m, String text) {
		cell(m, text).performClick();
		BuyDetailActivity d = next(m, BuyDetailActivity.class);
		// The detail fetches comments and like state after it starts; waiting for busy() to turn
		// false keeps assertions from seeing a half-loaded screen.
		waitFor("the detail's data", () -> !busy());
		return d;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Types into DialogHelper's input dialog (after what it holds) and sends; returns what it held. */
	static String say(String words) {
		Dialog g = ShadowDialog.getLatestDialog();
		EditText e = g.findViewById(R.id.edittext);
		// The dialog may already hold a prefix, such as the reply target, so words are appended
		// rather than set, and the prior text is returned for the caller to check.
		String held = e.getText().toString();
		e.append(words);
		g.findViewById(R.id.btnok).performClick();
		return held;
	}

	static String screen(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/**
	 * The goods detail shows the seller, title, price, delivery fee, description and address, plus
	 * one picture row whose image loads later as a BitmapDrawable.
	 */
	@Test
	public void goodsCellOpensItsDetail() {
		BuyDetailActivity d = open(main(true), "九成新台灯");
		String s = screen(d);
		for (String t : new String[] { "商品详情", "小林", "九成新台灯", "￥45", "配送费:8元", "用了半年，亮度可调。", "\n九成新\n", "阳光小区", "购买" })
			assertTrue(t + " in\n" + s, s.contains(t));
		LinearLayout pictures = d.findViewById(R.id.mHeadMain);
		assertEquals(1, pictures.getChildCount());
		ImageView p = pictures.getChildAt(0).findViewById(R.id.img);
		waitFor("the picture", () -> p.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void noBuyButtonOnOwnGoodsNorOnPosts() {
		// Logged in as the poster and seller, this user sees neither a buy button on a post nor a
		// price, and no buy button on their own goods.
		login("13800000001");
		MainActivity m = main(false);
		BuyDetailActivity post = open(m, "蔓越莓");
		assertTrue(screen(post), screen(post).startsWith("动态详情\n小林\n"));
		assertEquals(View.GONE, post.findViewById(R.id.btn_buy).getVisibility());
		assertEquals(View.GONE, post.findViewById(R.id.txt_buydetail_price).getVisibility());
		// Finishing the post detail first means the next open targets the goods detail, not the
		// post.
		post.finish();
		BuyDetailActivity own = open(goods(m), "九成新台灯");
		assertEquals(View.GONE, own.findViewById(R.id.btn_buy).getVisibility());
	}

	static boolean liked(BuyDetailActivity d) {
		// Reads the like state from the left compound drawable; a missing icon counts as not
		// liked.
		Drawable icon = ((TextView) d.findViewById(R.id.btn_like)).getCompoundDrawables()[0];
		return icon != null && shadowOf(icon).getCreatedFromResId() == R.drawable.gooddetail_like_on;
	}

	@Test
	public void likeThenUnlikeOnTheDetailReachesTheList() {
		login("13800000002");
		MainActivity m = main(true);
		BuyDetailActivity d = open(m, "红烧肉");
		d.findViewById(R.id.btn_like).performClick();
		waitFor("the like", () -> text(d, R.id.btn_like).equals("1") && liked(d));
		d.findViewById(R.id.tv_back).performClick();
		waitFor("the list's count", () -> text(inCell(m, "红烧肉", R.id.buyinfo_like, R.id.buyinfo_like2)).equals("1"));
		BuyDetailActivity again = open(m, "红烧肉");
		waitFor("the like from the server", () -> liked(again));
		again.findViewById(R.id.btn_like).performClick();
		waitFor("the unlike", () -> text(again, R.id.btn_like).equals("0") && !liked(again));
		again.finish();
		waitFor("the list's count", () -> text(inCell(m, "红烧肉", R.id.buyinfo_like, R.id.buyinfo_like2)).equals("0"));
	}

	@Test
	public void likeOnAListRowNeedsLoginThenToggles() {
		// With nobody logged in, the row's like opens the login screen; after login the same tap
		// toggles the count 0 to 1 and back.
		MainActivity m = main(false);
		inCell(m, "蔓越莓", R.id.buyinfo_like, 0).performClick();
		next(m, LoginActivity.class);
		login("13800000002");
		inCell(m, "蔓越莓", R.id.buyinfo_like, 0).performClick();
		waitFor("the like", () -> text(inCell(m, "蔓越莓", R.id.buyinfo_like, 0)).equals("1"));
		inCell(m, "蔓越莓", R.id.buyinfo_like, 0).performClick();
		waitFor("the unlike", () -> text(inCell(m, "蔓越莓", R.id.buyinfo_like, 0)).equals("0"));
	}

	/**
	 * Climbs until the parent is the comment list, which makes row a whole comment item, then
	 * returns that item's reply button.
	 */
	static View replyOn(Activity a, String comment) {
		View row = find(a.getWindow().getDecorView(), comment);
		while (((View) row.getParent()).getId() != R.id.list_comment)
			row = (View) row.getParent();
		return row.findViewById(R.id.btn_reply_comment);
	}

	@Test
	public void commentAndReplyOnTheDetail() {
		MainActivity m = main(true);
		BuyDetailActivity d = open(m, "二手教材一套");
		d.findViewById(R.id.btn_comment).performClick();
		next(d, LoginActivity.class);
		d.finish();
		login("13800000001");
		BuyDetailActivity c = open(m, "二手教材一套");
		assertTrue(screen(c), screen(c).contains("暂无评论"));
		c.findViewById(R.id.btn_comment).performClick();
		assertEquals("", say("有笔记的是哪几本？"));
		waitFor("the comment", () -> screen(c).contains("小林\n有笔记的是哪几本？\n"));
		assertTrue(screen(c), screen(c).contains("评论 1\n") && text(c, R.id.btn_comment).equals("1") && !screen(c).contains("暂无评论"));
		assertEquals("no reply to oneself", View.INVISIBLE, replyOn(c, "有笔记的是哪几本").getVisibility());
		c.finish();
		ModelManager.getInstance().SetCurUser(null); // login() waits for a user, so first none
		login("13800000002");
		BuyDetailActivity s = open(m, "二手教材一套");
		waitFor("the comment", () -> screen(s).contains("有笔记的是哪几本？"));
		View reply = replyOn(s, "有笔记的是哪几本");
		assertEquals(View.VISIBLE, reply.getVisibility());
		reply.performClick();
		// For another user the reply dialog opens prefilled with the target's name; that prefix is
		// kept in the sent text and the count rises to 2.
		assertEquals("回复@小林: ", say("高数和线代有"));
		waitFor("the reply", () -> screen(s).contains("阿杰\n回复@小林: 高数和线代有\n"));
		assertTrue(screen(s), screen(s).contains("评论 2\n") && text(s, R.id.btn_comment).equals("2"));
	}

	@Test
	public void commentOnAListRowCountsAndReachesTheServer() {
		login("13800000002");
		MainActivity m = main(false);
		inCell(m, "蔓越莓", R.id.buyinfo_comment, 0).performClick();
		// An empty send must leave the dialog showing, which proves nothing was posted; the second
		// say reuses that same open dialog.
		say("");
		assertTrue("an empty comment is not sent", ShadowDialog.getLatestDialog().isShowing());
		say("求一份！");
		waitFor("the count", () -> text(inCell(m, "蔓越莓", R.id.buyinfo_comment, 0)).equals("1"));
		BuyDetailActivity d = open(m, "蔓越莓");
		waitFor("the comment from the server", () -> screen(d).contains("阿杰\n求一份！\n"));
	}

	@Test
	public void shareAndCallTheSeller() {
		BuyDetailActivity d = open(main(true), "九成新台灯");
		d.findViewById(R.id.btn_shared).performClick();
		Intent share = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share link is built from the pid of the GoodBean passed to the detail in its "good"
		// extra.
		String pid = ((GoodBean) d.getIntent().getSerializableExtra("good")).getPid();
		assertEquals("http://www.shop.example/front/share.htm?pid=" + pid, share.getStringExtra(Intent.EXTRA_TEXT));
		d.findViewById(R.id.tv_go).performClick();
		// The call button starts a dial intent, not a call, with the seller's phone as a tel: URI.
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
	}

	@Test
	public void sellersMapShowsTheDistanceAndRecentres() {
		BuyDetailActivity d = open(main(true), "九成新台灯");
		d.findViewById(R.id.btn_position).performClick();
		BaiduMapActivity map = next(d, BaiduMapActivity.class);
		BaiduMap b = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// The first overlay is the seller's marker, and the camera starts centred on it; both
		// checks use the seller's latitude.
		assertEquals(26.091863, ((MarkerOptions) b.overlays.get(0)).position.latitude, 1e-9);
		assertEquals(26.091863, b.target.latitude, 1e-9);
		// the location stand-in's fix is Tiananmen Square, Beijing (39.9132, 116.4102)
		waitFor("the distance", () -> text(map, R.id.txt_distance).equals("1559.6km"));
		// The location button recentres the camera on the device's own fix, so its coordinates
		// replace the seller's.
		map.findViewById(R.id.btn_location).performClick();
		assertEquals(39.9132, b.target.latitude, 1e-9);
		assertEquals(116.4102, b.target.longitude, 1e-9);
	}
}
