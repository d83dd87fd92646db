/*
 * Hides or shows the soft keyboard for an EditText.
 */
package com.vellano.tao.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

// Soft keyboard control; safe to call from any thread (runs on the view's thread).
public class InputTools {

	public static void HideKeyboard(final EditText v) {
		// Posting defers the call until the view's queue runs it, so the window token is read at
		// that moment, not when this method is called.
		v.post(() -> imm(v).hideSoftInputFromWindow(v.getWindowToken(), 0));
	}

	public static void ShowKeyboard(final EditText v) {
		// SHOW_IMPLICIT asks for the keyboard without forcing it.
		v.post(() -> imm(v).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT));
	}

	private static InputMethodManager imm(EditText v) {
		return (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
