// Stand-in for com.android.pc's ImageCache: only its parameters (memory share) are used.
package com.android.pc.ioc.image;

import android.content.Context;

public class ImageCache {

	public static class ImageCacheParams {
		float memPercent = 0.125f;

		public ImageCacheParams(Context ctx, String dir) {
		}

		public void setMemCacheSizePercent(float percent) {
			memPercent = percent;
		}
	}
}
