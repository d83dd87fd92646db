// Stand-in for com.android.pc's ImageLoaderEx: screen-wide image loading into ImageViews.
package com.android.pc.ioc.image;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoaderEx {
	private static final ImageLoaderEx instance = new ImageLoaderEx();
	private int size;

	public static ImageLoaderEx getInstance() {
		return instance;
	}

	public void init(Context ctx, String dir) {
		size = ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public void loadImg(ImageView view, String url) {
		loadImg(view, 0, url);
	}

	public void loadImg(ImageView view, int loadingRes, String url) {
		ImageLoadManager.instance().load(url, view, loadingRes, size, null);
	}
}
