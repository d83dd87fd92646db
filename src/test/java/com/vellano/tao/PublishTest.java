/*
 * Publishes goods and posts through the editor screens and checks what the server stores and the
 * main screen shows. Gallery stands in for the device's image table and is registered again before
 * each test, so the photo chooser lists the files a test inserts, newest first. editor opens an
 * editor through the + button, a bubble and a category; camera and add feed it photos, and
 * forResult runs a child screen and passes its result back with intents parcelled both ways.
 * publish then taps the finish button and fetches the signed-in user's newest item from the server
 * for the asserts.
 */
package com.vellano.tao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gogo.taojia.R;
import com.vellano.tao.activity.AddActivity;
import com.vellano.tao.activity.ChooseTypeActivity;
import com.vellano.tao.activity.ChoosePhotosActivity;
import com.vellano.tao.activity.ChoosePreViewActivity;
import com.vellano.tao.activity.MainActivity;
import com.vellano.tao.activity.NewDynamicActivity;
import com.vellano.tao.activity.NewGoodsActivity;
import com.vellano.tao.activity.SetAddressActivity;
import com.vellano.tao.module.model.GoodBean;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.net.ServicerHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Jobs 18-20: publish goods and posts with photos from the camera and the gallery. */
public class PublishTest extends AppTestCase {

	/** The device's gallery: MediaStore's images table (only in the test; Robolectric has none). */
	public static class Gallery extends ContentProvider {
		/**
		 * Paths in insertion order, shared by every instance and cleared before each test; the
		 * file at index i has row id i+1.
		 */
		static final List<String> files = new ArrayList<>();

		@Override
		public Cursor query(Uri u, String[] cols, String sel, String[] args, String order) {
			// The cursor takes whatever columns the caller asks for, so the values below only line
			// up with the nine-column projection the app uses.
			MatrixCursor c = new MatrixCursor(cols);
			// Rows go newest first, so the chooser's first cell is the last file inserted.
			for (int i = files.size() - 1; i >= 0; i--)
				c.addRow(new Object[] { i + 1, files.get(i), "1", "Camera", 0, 0, 0, 0, new File(files.get(i)).length() });
			return c;
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			// Keeps only the DATA path; every other value is dropped.
			files.add(v.getAsString(MediaStore.Images.Media.DATA));
			// The new id equals the new list size, matching query's i+1: the first insert gets id
			// 1 and index 0.
			return Uri.withAppendedPath(u, "" + files.size());
		}

		/**
		 * The remaining calls do nothing, since the tests only insert and query.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri u) { return "image/jpeg"; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Set by editor and read later by shows.
	 */
	MainActivity main;

	@Before
	public void gallery() {
		// The list is static, so files from an earlier test would otherwise still be listed.
		Gallery.files.clear();
		// Registers Gallery under the "media" authority, so MediaStore image URIs resolve to it.
		Robolectric.setupContentProvider(Gallery.class, "media");
		// ShadowMediaPlayer needs media info for each source the app plays; each of the three raw
		// sounds gets a 300 ms duration here.
		for (int r : new int[] { R.raw.fold, R.raw.selected, R.raw.bloom })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.gogo.taojia/" + r),
					new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	/** A small JPEG w pixels wide in file f, as a camera or the gallery holds it. */
	static String jpeg(File f, int w) throws Exception {
		// Width varies by caller and height is always 48; compressed at quality 90.
		Bitmap b = Bitmap.createBitmap(w, 48, Bitmap.Config.ARGB_8888);
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		return f.getAbsolutePath();
	}

	/** Logged in: MainActivity's + button, AddActivity's bubble, the first category; the editor it opens. */
	<T extends Activity> T editor(int bubble, Class<T> cls) {
		login("13800000001");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_add).performClick();
		AddActivity add = next(main, AddActivity.class);
		TextView b = add.findViewById(bubble);
		// The bubbles get their text only after loading, and a tap before then would do nothing.
		waitFor("the bubbles", () -> b.getText().length() > 0);
		b.performClick();
		// The bubble starts the next screen only after its animation, so the test waits for that
		// start.
		waitFor("the pulse", () -> shadowOf(add).peekNextStartedActivity() != null);
		// Picks category row 0 in the chooser, which then opens the editor of type cls.
		return next(pick(next(add, ChooseTypeActivity.class), 0), cls);
	}

	/** Taps row i of ChooseTypeActivity's categories once they arrive. */
	static ChooseTypeActivity pick(ChooseTypeActivity c, int i) {
		ListView l = c.findViewById(R.id.mTypeList);
		// Rows are drawn only after the categories arrive, so row i must exist before the tap.
		waitFor("categories", () -> l.getChildCount() > i);
		// Passes row i's view, its position and an id of i.
		l.performItemClick(l.getChildAt(i), i, i);
		return c;
	}

	/** An intent as Android hands it to another activity: written to a parcel and read back. */
	static Intent parcelled(Intent i) {
		// A null intent stays null, so a child that set no result data is passed on as none.
		if (i == null)
			return null;
		Parcel p = Parcel.obtain();
		i.writeToParcel(p, 0);
		// Rewinds the parcel so reading starts from what was just written.
		p.setDataPosition(0);
		Intent r = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return r;
	}

	/** Starts the activity a started for a result, runs it with job, hands its result back to a; intents parcelled. */
	static <T extends Activity> void forResult(Activity a, Class<T> cls, Consumer<T> job) {
		// The request must be the next for-result start, and it must target cls.
		Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), req.getComponent().getClassName());
		T c = start(cls, parcelled(req));
		job.accept(c);
		// The job must end the child, so it has a result to return.
		assertTrue(c.isFinishing());
		shadowOf(a).receiveResult(req, shadowOf(c).getResultCode(), parcelled(shadowOf(c).getResultIntent()));
		// Runs work the parent posted from onActivityResult before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The picture that cell i of the photo grid shows. */
	static Bitmap shown(Activity a, int i) {
		// Assumes the cell's image is a BitmapDrawable; any other drawable fails the cast.
		return ((BitmapDrawable) ((ImageView) cell(a, i).findViewById(R.id.iv)).getDrawable()).getBitmap();
	}

	/** The server's copy of photo i of goods or post n. */
	static byte[] stored(GoodBean n, int i) throws Exception {
		// Downloads the stored image from its URL on the test server.
		try (InputStream in = new URL(n.getImages().get(i).getImageUrl()).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Cell i of the photo grid. */
	static View cell(Activity a, int i) {
		return ((ViewGroup) a.findViewById(R.id.gridv_upoladpic)).getChildAt(i);
	}

	/** The grid's add tile, then a button of the photo dialog. */
	static void add(Activity a, int button) {
		ViewGroup grid = a.findViewById(R.id.gridv_upoladpic);
		// The grid's last child is the add tile; its iv_add opens the photo dialog.
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/** 拍照, a second or more after the last shot, as a person takes one: the camera writes a photo w pixels wide to the file it is given. */
	static void camera(Activity a, int w) throws Exception {
		// Keeps each shot at least a second after the previous one.
		Thread.sleep(1000);
		add(a, R.id.btn_take_photo);
		Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		// Writes the shot to the file named by EXTRA_OUTPUT, so the app finds it where it asked.
		jpeg(new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), w);
		// No result data: the app reads the photo from the file it chose.
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** tv_go, then the server's newest goods (PidType 1) or post (2) of the signed-in user in category cat. */
	static GoodBean publish(Activity a, String type, String cat) {
		// The button must read 完成 before it is tapped.
		assertEquals("完成", text(a, R.id.tv_go));
		a.findViewById(R.id.tv_go).performClick();
		// The editor closes once its upload is done.
		waitFor("the upload", a::isFinishing);
		List<GoodBean> r = new ArrayList<>();
		// Filters by type, the current user and category cat, asking for page "1" of size "1",
		// which returns the user's newest item only.
		ServicerHelper.getInstance().getGoodList("", type, ModelManager.getInstance().getCurUserId(), "", cat, "", "", "",
				"1", "1", (res, list, s, code) -> r.add((GoodBean) list.get(0)));
		waitFor("the list", () -> r.size() > 0);
		return r.get(0);
	}

	/** The main screen after a tap on tab, drawn until it shows text. */
	void shows(int tab, String text) {
		main.findViewById(tab).performClick();
		View p = main.findViewById(R.id.mViewpager);
		// Calls computeScroll on each poll to drive the pager's scroll until the new item's text
		// appears.
		waitFor(text, () -> { p.computeScroll(); return texts(p).contains(text); });
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void publishGoods() throws Exception {
		NewGoodsActivity g = editor(R.id.add_buy, NewGoodsActivity.class);
		type(g, R.id.edt_goods_name, "旧台灯");
		type(g, R.id.edt_goods_price, "35");
		type(g, R.id.edt_goods_des, "能用，灯泡新换");
		type(g, R.id.tagEditText, "九成新");
		g.findViewById(R.id.typeLayout).performClick();
		// Row 1 of the type chooser replaces the category picked on the way in.
		forResult(g, ChooseTypeActivity.class, c -> pick(c, 1));
		assertEquals("烘焙甜点", text(g, R.id.typetxt));
		// Ticks three delivery ways; the last needs the address chosen next.
		g.findViewById(R.id.cb_delivery_way_shsm).performClick();
		g.findViewById(R.id.cb_delivery_way_smzt_10).performClick();
		g.findViewById(R.id.cb_delivery_way_ts).performClick();
		g.findViewById(R.id.edt_delivery_way_ts_addr).performClick();
		// Taps the first saved address's default button, which returns it to the editor.
		forResult(g, SetAddressActivity.class, s -> {
			ListView l = s.findViewById(R.id.lv_address);
			waitFor("addresses", () -> l.getChildCount() > 0);
			l.getChildAt(0).findViewById(R.id.tv_default).performClick();
		});
		camera(g, 64);
		GoodBean n = publish(g, "1", "2");
		// Five fields joined by spaces in one assert, so a failure shows them all at once.
		assertEquals("旧台灯 35 10 5 1", n.getTitle() + " " + n.getPrice() + " " + n.getFee() + " " + n.getDeliverTypeMask() + " " + n.getImageNum());
		assertEquals("朝阳路88号阳光小区3号楼2单元", text(g, R.id.edt_delivery_way_ts_addr));
		// The stored address is its parts joined by "^&*".
		assertEquals("阳光小区^&*朝阳路88号^&* ^&*39.915,116.404^&*3号楼2单元", n.getAddressDetail());
		shows(R.id.mainGood, "旧台灯");
	}

	@Test
	public void publishPost() throws Exception {
		NewDynamicActivity d = editor(R.id.add_say, NewDynamicActivity.class);
		assertEquals("家常菜", text(d, R.id.typetxt));
		type(d, R.id.edt_mark, "周末去爬山");
		camera(d, 64);
		camera(d, 32);
		// Different widths prove each cell shows its own shot, not one photo twice.
		assertEquals("64 32", shown(d, 0).getWidth() + " " + shown(d, 1).getWidth());
		GoodBean n = publish(d, "2", "1");
		assertEquals("周末去爬山 2", n.getContent() + " " + n.getImageNum());
		// The two stored copies must differ, so each upload sent its own photo.
		assertEquals(false, Arrays.equals(stored(n, 0), stored(n, 1)));
		shows(R.id.mainDy, "周末去爬山");
	}

	/** Camera, then the gallery up to 9 in all (8 more: the 9th is refused), through the preview; a tap makes a photo the cover. */
	@Test
	public void pickPhotos() throws Exception {
		NewDynamicActivity d = editor(R.id.add_say, NewDynamicActivity.class);
		// Nine gallery photos with ids 1 to 9; the chooser lists them newest first, so cell 0 is
		// files[8] and cell 8 is files[0].
		for (int i = 0; i < 9; i++) {
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, jpeg(new File(d.getExternalFilesDir("DCIM"), i + ".jpg"), 64));
			d.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		}
		// One camera shot first, so only eight more fit in the nine-photo grid.
		camera(d, 64);
		add(d, R.id.btn_pick_photo);
		forResult(d, ChoosePhotosActivity.class, c -> {
			waitFor("the gallery", () -> text(c, R.id.tv_amount).equals("共9张照片"));
			ViewGroup grid = c.findViewById(R.id.grid_photo);
			for (int i = 0; i < 9; i++)
				grid.getChildAt(i).findViewById(R.id.cb_photo).performClick();
			assertEquals("您最多只能选择8张", ShadowToast.getTextOfLatestToast());
			assertEquals(false, ((CheckBox) grid.getChildAt(8).findViewById(R.id.cb_photo)).isChecked());
			// preview, back, then untick the newest photo and tick the one refused before
			c.findViewById(R.id.tv_preview).performClick();
			forResult(c, ChoosePreViewActivity.class, p -> p.findViewById(R.id.tv_back).performClick());
			// Unticking cell 0 (files[8]) leaves 7; ticking cell 8 (files[0]) then makes 8, as the
			// next asserts and the picked list check confirm.
			grid.getChildAt(0).findViewById(R.id.cb_photo).performClick();
			assertEquals("完成(7)", text(c, R.id.btn_confirm));
			grid.getChildAt(8).findViewById(R.id.cb_photo).performClick();
			assertEquals("完成(8)", text(c, R.id.btn_confirm));
			c.findViewById(R.id.tv_preview).performClick();
			forResult(c, ChoosePreViewActivity.class, p -> p.findViewById(R.id.btn_confirm).performClick());
			List<String> picked = shadowOf(c).getResultIntent().getStringArrayListExtra("photos");
			assertEquals(8, picked.size());
			assertTrue(picked.toString(), picked.contains(Gallery.files.get(0)) && !picked.contains(Gallery.files.get(8)));
		});
		// With nine photos the grid is full, so the add tile in cell 9 is hidden.
		assertEquals(View.GONE, cell(d, 9).getVisibility());
		// Tapping a photo makes it the cover: its cover mark shows and the old cover's mark hides.
		cell(d, 2).findViewById(R.id.iv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, cell(d, 2).findViewById(R.id.rb_cover).getVisibility());
		assertEquals(View.INVISIBLE, cell(d, 0).findViewById(R.id.rb_cover).getVisibility());
		type(d, R.id.edt_mark, "九张照片");
		// An empty category matches any, so the post is found whatever its category.
		GoodBean n = publish(d, "2", "");
		assertEquals("9", n.getImageNum());
		// The server's cover URL must be that of image 2, the one tapped.
		assertEquals(n.getImages().get(2).getImageUrl(), n.getCoverImageUrl());
	}

	/** A photo from the gallery that can't be read (a broken file) fails the upload after the first photo: the editor says so and closes. */
	@Test
	public void brokenPhotoFailsTheUpload() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device, a broken file decodes to no bitmap
		NewDynamicActivity d = editor(R.id.add_say, NewDynamicActivity.class);
		File broken = new File(d.getExternalFilesDir("DCIM"), "broken.jpg");
		try (FileOutputStream o = new FileOutputStream(broken)) {
			o.write("not a photo".getBytes());
		}
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, broken.getAbsolutePath());
		d.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		// The camera photo comes first, so the upload fails only on the broken second photo.
		camera(d, 64);
		add(d, R.id.btn_pick_photo);
		forResult(d, ChoosePhotosActivity.class, c -> {
			waitFor("the gallery", () -> text(c, R.id.tv_amount).equals("共1张照片"));
			((ViewGroup) c.findViewById(R.id.grid_photo)).getChildAt(0).findViewById(R.id.cb_photo).performClick();
			c.findViewById(R.id.btn_confirm).performClick();
		});
		type(d, R.id.edt_mark, "坏照片");
		d.findViewById(R.id.tv_go).performClick();
		waitFor("the upload", d::isFinishing);
		// The editor closes with a failure toast rather than staying open.
		assertEquals("上传图片失败", ShadowToast.getTextOfLatestToast());
	}

	/** The editor's checks: no photo, a price over 50000; a price the server refuses leaves the form to mend. */
	@Test
	public void goodsMistakes() throws Exception {
		// The checks run in order: missing photo first even though the price is over the cap, then
		// the price, then the server's refusal.
		NewGoodsActivity g = editor(R.id.add_buy, NewGoodsActivity.class);
		type(g, R.id.edt_goods_name, "钢琴");
		type(g, R.id.edt_goods_price, "60000");
		type(g, R.id.edt_goods_des, "九成新");
		type(g, R.id.tagEditText, "乐器");
		g.findViewById(R.id.cb_delivery_way_shsm).performClick();
		g.findViewById(R.id.tv_go).performClick();
		assertEquals(g.getString(R.string.please_upload_pic), ShadowToast.getTextOfLatestToast());
		camera(g, 64);
		g.findViewById(R.id.tv_go).performClick();
		assertEquals(g.getString(R.string.new_good_price_max), ShadowToast.getTextOfLatestToast());
		// "." passes the editor's own checks but the server refuses it.
		type(g, R.id.edt_goods_price, ".");
		g.findViewById(R.id.tv_go).performClick();
		waitFor("the refusal", () -> "新建失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the form stays enabled and open, so the user can fix it.
		assertTrue(g.findViewById(R.id.edt_goods_des).isEnabled() && g.findViewById(R.id.tv_go).isEnabled());
		assertEquals(false, g.isFinishing());
	}
}
