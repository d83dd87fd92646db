// Stand-in for com.android.pc's ImageLoadManager: decodes images off the main thread and keeps them in memory.
package com.android.pc.ioc.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoadManager {
	private static final ImageLoadManager instance = new ImageLoadManager();
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	/** The key each view waits for (main thread only), so a recycled view shows only its latest image. */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private LruCache<String, Bitmap> cache = cache(0.125f);

	public static ImageLoadManager instance() {
		return instance;
	}

	public void addImageCache(ImageCache.ImageCacheParams params) {
		cache = cache(params.memPercent);
	}

	private static LruCache<String, Bitmap> cache(float percent) {
		return new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() * percent)) {
			@Override
			protected int sizeOf(String key, Bitmap b) {
				return b.getByteCount();
			}
		};
	}

	void load(final String url, final ImageView view, int loadingRes, final int size, final DisplayerLister lister) {
		wanted.remove(view);
		final String key = size + ":" + url;
		Bitmap b = url == null ? null : cache.get(key);
		if (b != null) {
			show(view, b, lister);
			return;
		}
		if (loadingRes != 0)
			view.setImageResource(loadingRes);
		if (url == null || url.length() == 0)
			return;
		wanted.put(view, key);
		final Handler main = new Handler(Looper.getMainLooper());
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap d = decode(url, size);
				if (d != null)
					cache.put(key, d);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (key.equals(wanted.get(view))) {
							wanted.remove(view);
							if (d != null)
								show(view, d, lister);
						}
					}
				});
			}
		});
	}

	private static void show(ImageView view, Bitmap b, DisplayerLister lister) {
		view.setImageBitmap(b);
		if (lister != null)
			lister.finishLoader(b, view);
	}

	private static Bitmap decode(String url, int size) {
		try {
			InputStream in;
			if (url.startsWith("http")) {
				URLConnection c = new URL(url).openConnection();
				c.setConnectTimeout(15000);
				c.setReadTimeout(30000);
				in = c.getInputStream();
			} else
				in = new FileInputStream(url.startsWith("file://") ? url.substring(7) : url);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			byte[] d = out.toByteArray();
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(d, 0, d.length, o);
			o.inJustDecodeBounds = false;
			o.inSampleSize = 1;
			while (size > 0 && o.outWidth / (o.inSampleSize * 2) >= size)
				o.inSampleSize *= 2;
			return BitmapFactory.decodeByteArray(d, 0, d.length, o);
		} catch (IOException e) {
			return null;
		}
	}
}
