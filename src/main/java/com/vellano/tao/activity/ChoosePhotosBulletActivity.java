/*
 * Shows a screen built from the about layout, titled with the about string, with the title bar's
 * right item hidden.
 */
package com.vellano.tao.activity;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.gogo.taojia.R;

@InjectLayer(value = R.layout.activity_about, parent = R.id.layout_common)
public class ChoosePhotosBulletActivity extends CommonActivity {

	// =====================================init====================================//

	@InjectInit
	private void init() {

		setTitle(getString(R.string.about));
		setRightVisiable(false);
		

	}

}
