/*
 * Shows the terms text from its layout under the common title bar, sets the title and hides the
 * right-hand button; nothing else is loaded.
 */
package com.vellano.tao.activity;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.gogo.taojia.R;

/** The terms of service, opened from the register screen. */
@InjectLayer(value = R.layout.activity_terms, parent = R.id.layout_common)
public class TermsActivity extends CommonActivity {

	@InjectInit
	private void init() {
		setTitle(getString(R.string.terms_title));
		setRightVisiable(false);
	}
}
