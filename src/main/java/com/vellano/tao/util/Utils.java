/*
 * Helpers for showing server times, reading the screen width and finding the file path of a picked
 * image.
 */
package com.vellano.tao.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;

public class Utils {

	// Server time "yyyyMMdd HHmmss" as "yyyy-MM-dd HH:mm"; other text is shown as it is.
	public static String getStringDate(String createDate) {
		// A null time gives "" rather than an error.
		if (createDate == null)
			return "";
		try {
			// The seconds are dropped; text that does not parse, such as plain words, comes back
			// unchanged.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new SimpleDateFormat("yyyyMMdd HHmmss").parse(createDate));
		} catch (Exception e) {
			return createDate;
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	// File path of a picked image; null if the provider does not give one.
	public static String getPath(Activity activity, Uri uri) {
		// A file URI already holds the path.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		// Otherwise the media DATA column is queried; a null cursor or an empty result gives null,
		// and the cursor is always closed.
		Cursor c = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c == null)
			return null;
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
