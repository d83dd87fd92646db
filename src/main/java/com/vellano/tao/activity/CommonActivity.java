/*
 * Provides the shared title bar for the screens derived from it. The injection library inflates
 * activity_common as the parent layout and fills the Views holder with its title, left and right
 * text views. Subclasses override setTopInfo and call the protected setters to fill in the title,
 * the left item and the right item. It also reports resume and pause to MobclickAgent, and it
 * closes the screen when the back item is tapped.
 */
package com.vellano.tao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.gogo.taojia.R;
import com.umeng.analytics.MobclickAgent;

@InjectPLayer(R.layout.activity_common)
public class CommonActivity extends Activity {
	/**
	 * Filled by the injection library. Every setter below dereferences these fields, so none may
	 * run before injection.
	 */
	@InjectAll
	protected Views v;

	class Views {
		TextView tv_title, tv_back, tv_go;
	}
	
	@InjectInit
	private void init() {
		}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the MobclickAgent.onPause call in onPause, so every resume report has a
		// matching pause report.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@InjectMethod({ @InjectListener(ids = { R.id.tv_back }, listeners = OnClick.class) })
	private void baseClick(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			finish();
			break;
		}
	}

	/**
	 * Empty hook. Subclasses override it and call it from their own init to fill the title bar.
	 */
	protected void setTopInfo() {

	}

	protected void setTitle(String strTitle) {
		v.tv_title.setText(strTitle);
	}

	protected void setLeftTextAndDrawable(String strText, Drawable drawable) {
		v.tv_back.setText(strText);
		if (drawable != null) {
			// setCompoundDrawables draws nothing unless bounds are set, so the drawable is sized
			// to its minimum width and height. A null drawable leaves any existing icon on tv_back
			// unchanged.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			v.tv_back.setCompoundDrawables(drawable, null, null, null);
		}

	}

	protected void setRightTextAndDrawable(String strText, Drawable drawable) {
		v.tv_go.setText(strText);
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			v.tv_go.setCompoundDrawables(drawable, null, null, null);
		}else{
			// Unlike the left setter, a null drawable here clears any icon already on tv_go.
			v.tv_go.setCompoundDrawables(null, null, null, null);
		}
	}

	@SuppressLint("NewApi")
	protected void setRightBGDrawable(Drawable drawable) {
		// A null drawable makes tv_go INVISIBLE, so it keeps its space. Otherwise the drawable
		// becomes tv_go's left compound icon and the text is cleared.
		if (v.tv_go != null) {
			if (drawable == null) {
				v.tv_go.setVisibility(View.INVISIBLE);
			} else {
				v.tv_go.setVisibility(View.VISIBLE);
				setRightTextAndDrawable("", drawable);
			}
		}
	}

	@SuppressLint("NewApi")
	protected void setLeftBGDrawable(Drawable drawable) {
		v.tv_back.setText("");
		// View.setBackground needs API 16, which is why NewApi is suppressed on this method.
		v.tv_back.setBackground(drawable);
	}

	protected void setRightVisiable(boolean bShow) {
		// GONE removes tv_go from the layout, whereas setRightBGDrawable(null) only makes it
		// INVISIBLE.
		v.tv_go.setVisibility(bShow ? View.VISIBLE : View.GONE);
		v.tv_go.invalidate();
	}
	


}
