/*
 * Shows the about layout under the about title with the right-hand control hidden, and holds no
 * other state.
 */
package com.vellano.tao.activity;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.gogo.taojia.R;

@InjectLayer(value = R.layout.activity_about, parent = R.id.layout_common)
public class PrePhotosActivity  extends CommonActivity{
	@InjectInit
	private void init() {
		setTitle(getString(R.string.about));
		setRightVisiable(false);
	}
}
