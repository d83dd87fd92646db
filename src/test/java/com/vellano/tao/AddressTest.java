/*
 * Exercises the address screens for a freshly made user: through the UI, and through
 * ServicerHelper to seed data. listed waits until the list's adapter holds exactly the given
 * count. row inflates one row from the adapter, so its views can be read or clicked without
 * depending on what is laid out. Stored address strings join their parts with "^&*".
 */
package com.vellano.tao;

import static com.vellano.tao.ProfileTest.back;
import static com.vellano.tao.ProfileTest.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gogo.taojia.R;
import com.vellano.tao.activity.*;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.AddressBean;
import com.vellano.tao.net.ServicerHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Addresses (SetAddressActivity, EditAddressActivity) and the map picker (ChooseAddressActivity). */
public class AddressTest extends AppTestCase {

	/**
	 * Requires an exact count; any other count runs into waitFor's 60-second failure.
	 */
	static ListView listed(Activity s, int rows) {
		ListView lv = s.findViewById(R.id.lv_address);
		waitFor(rows + " addresses", () -> lv.getAdapter().getCount() == rows);
		return lv;
	}

	static View row(ListView lv, int i, int id) {
		// Asks the adapter for a fresh view with no convertView on each call. Clicks on it reach
		// the listeners the adapter sets for that position.
		return lv.getAdapter().getView(i, null, lv).findViewById(id);
	}

	@Test
	public void addAnAddressPickedOnTheMap() {
		newUser();
		SetAddressActivity s = start(SetAddressActivity.class, null);
		s.findViewById(R.id.tv_go).performClick();
		EditAddressActivity e = next(s, EditAddressActivity.class);
		((EditText) e.findViewById(R.id.edt_name)).setText("王五");
		((EditText) e.findViewById(R.id.edt_telephone)).setText("12345");
		assertEquals("完成", ((TextView) e.findViewById(R.id.tv_go)).getText().toString());
		e.findViewById(R.id.tv_go).performClick();
		// A phone that is too short is refused by the screen's check.
		assertEquals("电话号码输入有误", ShadowToast.getTextOfLatestToast());
		((EditText) e.findViewById(R.id.edt_telephone)).setText("17712345678");

		e.findViewById(R.id.edt_address).performClick();
		ChooseAddressActivity c = next(e, ChooseAddressActivity.class);
		ListView near = c.findViewById(R.id.lv_address);
		waitFor("the places near the fix", () -> near.getAdapter().getCount() > 0);
		// The first nearby place is labelled as the current one.
		assertTrue(texts(near), texts(near).startsWith("[当前]天安门"));
		// a finger lifted on the map empties the list; a row tapped before the lookup returns does nothing
		BrowseTest.drag(c.findViewById(R.id.map_view), 200, 150);
		BrowseTest.tap(near.getChildAt(0));
		assertFalse(c.isFinishing());
		// The list fills again once the lookup for the moved map returns.
		waitFor("the places again", () -> near.getAdapter().getCount() > 0);
		c.findViewById(R.id.edt_search).requestFocus();
		((EditText) c.findViewById(R.id.edt_search)).setText("故宫");
		ListView found = c.findViewById(R.id.lv_poisearch);
		waitFor("the search result", () -> found.getAdapter().getCount() == 1);
		shadowOf(found).performItemClick(0);
		back(e, c);
		assertEquals("故宫博物院", ((EditText) e.findViewById(R.id.edt_address)).getText().toString());

		((EditText) e.findViewById(R.id.edt_address_detail)).setText("1号门");
		e.findViewById(R.id.tv_go).performClick();
		// Saving asks for confirmation in a dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		back(s, e);
		ListView lv = listed(s, 1);
		String shown = texts(lv);
		assertTrue(shown, shown.contains("王五\n17712345678\n北京市东城区景山前街4号故宫博物院1号门"));
		// The only address shows the default mark (address_bg visible).
		assertEquals(View.VISIBLE, row(lv, 0, R.id.address_bg).getVisibility());
	}

	@Test
	public void editMakeDefaultDeleteThenPick() {
		newUser();
		for (String name : new String[] { "甲", "乙" }) {
			AddressBean a = new AddressBean();
			a.setContacter(name);
			a.setTelephone("13912345678");
			// Five parts joined by "^&*"; the fourth is a latitude,longitude pair and the last
			// differs per address.
			a.setAddressDetail("天安门^&*北京市东城区东长安街^&* ^&*39.916443,116.410117^&*" + name + "门");
			boolean[] done = { false };
			// Adds the address for the current user; the one-element array lets the lambda set the
			// flag.
			ServicerHelper.getInstance().updateAddress(ModelManager.getInstance().getCurUserId(), a, (r, m, x, c) -> done[0] = true);
			waitFor("address " + name, () -> done[0]);
		}
		SetAddressActivity s = start(SetAddressActivity.class, null);
		ListView lv = listed(s, 2);
		row(lv, 1, R.id.btn_edit).performClick();
		EditAddressActivity e = next(s, EditAddressActivity.class);
		((EditText) e.findViewById(R.id.edt_address_detail)).setText("2号楼");
		e.findViewById(R.id.tv_go).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		back(s, e);
		// a row tapped before the reloaded list arrives (the list lays out its rows on a tap)
		BrowseTest.tap(lv.getChildAt(0).findViewById(R.id.tv_name));
		waitFor("the edit shown", () -> texts(lv).contains("2号楼"));

		// Makes the second address the default; its mark shows once the server's reply reloads the
		// list.
		row(lv, 1, R.id.tv_default).performClick();
		waitFor("乙 the default", () -> row(lv, 1, R.id.address_bg).getVisibility() == View.VISIBLE);
		// Deletes the first address after confirmation, leaving one.
		row(lv, 0, R.id.btn_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		listed(s, 1);

		// the picker (buy and publish screens) lists what the server now holds and hands the tapped address back
		SetAddressActivity p = start(SetAddressActivity.class, new Intent().putExtra("getaddress", true));
		ListView pl = listed(p, 1);
		assertEquals(View.VISIBLE, row(pl, 0, R.id.address_bg).getVisibility());
		// In picker mode a tap finishes with RESULT_OK and the address's fields as extras.
		row(pl, 0, R.id.tv_default).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		Intent r = shadowOf(p).getResultIntent();
		assertEquals("乙", r.getStringExtra("name"));
		// The returned address carries the edited detail as its last part.
		assertTrue(r.getStringExtra("address"), r.getStringExtra("address").endsWith("^&*2号楼"));
	}
}
