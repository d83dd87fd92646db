/*
 * attachTileBitmapDrawable runs in three steps. On the caller's thread it shows the placeholder
 * and calls onStartInitialization. A new thread then reads the file's bounds, picks a power-of-two
 * sample size and decodes the file. Finally the drawable and onEndInitialization are posted back
 * to the view's thread. onEndInitialization is called even when decoding returns null; in that
 * case the placeholder stays.
 */
package com.vellano.tao.view.gallery;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A large image file shown in an ImageView: decoded off the main thread, scaled down to at most
 * twice the screen size, with the placeholder shown meanwhile.
 */
public class TileBitmapDrawable extends BitmapDrawable {

	/**
	 * Private: instances come only from attachTileBitmapDrawable.
	 */
	private TileBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	public static void attachTileBitmapDrawable(final ImageView target, final String path,
			Drawable placeholder, final OnInitializeListener listener) {
		target.setImageDrawable(placeholder);
		if (listener != null) {
			listener.onStartInitialization();
		}
		final Resources res = target.getResources();
		new Thread() {
			@Override
			public void run() {
				BitmapFactory.Options o = new BitmapFactory.Options();
				// The first pass reads only the width and height, allocating no pixels.
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, o);
				int max = 2 * Math.max(res.getDisplayMetrics().widthPixels, res.getDisplayMetrics().heightPixels);
				o.inSampleSize = 1;
				// Doubles the sample size until the longer side fits. For example, a 4000 px image
				// on a 1080x1920 screen gives max 3840; 4000/1 is over that, so the size becomes
				// 2, and 2000 fits.
				while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > max) {
					o.inSampleSize *= 2;
				}
				o.inJustDecodeBounds = false;
				final Bitmap bitmap = BitmapFactory.decodeFile(path, o);
				// Views must be changed on their own thread, so the result is posted rather than
				// set from the decoding thread.
				target.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							target.setImageDrawable(new TileBitmapDrawable(res, bitmap));
						}
						if (listener != null) {
							listener.onEndInitialization();
						}
					}
				});
			}
		}.start();
	}

	public interface OnInitializeListener {
		void onStartInitialization();

		void onEndInitialization();
	}
}
