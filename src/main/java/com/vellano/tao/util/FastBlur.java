/*
 * Blurs a bitmap into an ImageView. It shrinks the bitmap, runs three rounds of horizontal and
 * vertical averaging on its pixel array, and shows the small result; src is left unchanged.
 */
package com.vellano.tao.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

// Box blur of a downscaled copy (3 passes each way, close to a Gaussian).
public class FastBlur {
	private static final int SCALE = 8, RADIUS = 3;

	public static void blur(Context context, Bitmap src, ImageView target) {
		// Shrinks by SCALE but keeps at least one pixel per side, so 800x600 becomes 100x75; the
		// copy is mutable so setPixels can write to it.
		Bitmap b = Bitmap.createScaledBitmap(src, Math.max(1, src.getWidth() / SCALE), Math.max(1, src.getHeight() / SCALE), true)
				.copy(Bitmap.Config.ARGB_8888, true);
		int w = b.getWidth(), h = b.getHeight();
		int[] p = new int[w * h];
		b.getPixels(p, 0, w, 0, 0, w, h);
		for (int i = 0; i < 3; i++) {
			// Horizontal pass: w pixels per line, pixel step 1, line step w. The second call swaps
			// these to walk the columns.
			pass(p, w, h, 1, w);
			pass(p, h, w, w, 1);
		}
		b.setPixels(p, 0, w, 0, 0, w, h);
		target.setImageBitmap(b);
	}

	// Averages each of m lines of n pixels (pixel step s, line step ls) over a window of +-RADIUS.
	private static void pass(int[] p, int n, int m, int s, int ls) {
		int[] line = new int[n];
		// line holds a copy of the line, so each average reads the original neighbours, not pixels
		// already replaced.
		for (int l = 0; l < m; l++) {
			for (int i = 0; i < n; i++)
				line[i] = p[l * ls + i * s];
			for (int i = 0; i < n; i++) {
				// The window is cut off at the edges, so c is 7 inside the line and 4 at either
				// end.
				int lo = Math.max(0, i - RADIUS), hi = Math.min(n - 1, i + RADIUS), c = hi - lo + 1;
				int[] sum = new int[4];
				// Each of the four 8-bit channels, alpha included, is summed on its own; at most 7
				// times 255 per sum.
				for (int k = lo; k <= hi; k++)
					for (int ch = 0; ch < 4; ch++)
						sum[ch] += (line[k] >>> (ch * 8)) & 0xff;
				int v = 0;
				for (int ch = 0; ch < 4; ch++)
					v |= (sum[ch] / c) << (ch * 8);
				p[l * ls + i * s] = v;
			}
		}
	}
}
