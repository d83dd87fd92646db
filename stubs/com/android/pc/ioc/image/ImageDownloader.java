// Stand-in for com.android.pc's ImageDownloader: loads http, file:// or local-path images into ImageViews.
package com.android.pc.ioc.image;

import android.content.Context;
import android.widget.ImageView;

public class ImageDownloader {
	private int size, loading;

	public ImageDownloader(Context ctx) {
	}

	/** size: wanted width in px, the image is scaled down by powers of 2 to about it; 0 = as is. */
	public ImageDownloader(Context ctx, int size) {
		this.size = size;
	}

	public void setLoadingImage(int resId) {
		loading = resId;
	}

	public void setImageSize(int size) {
		this.size = size;
	}

	public void loadImage(String url, ImageView view) {
		loadImage(url, view, null);
	}

	public void loadImage(String url, ImageView view, DisplayerLister lister) {
		ImageLoadManager.instance().load(url, view, loading, size, lister);
	}
}
