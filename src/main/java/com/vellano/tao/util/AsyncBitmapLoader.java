/*
 * Loads image files into Bitmaps off the main thread, with an in-memory cache keyed by file path.
 * loadBitmap returns a cached Bitmap at once when its soft reference still holds one. Otherwise it
 * starts a worker thread that decodes the file through FileUtils at requestWidth by requestHeight
 * and caches the result. The thread then posts the Bitmap to a Handler, which passes it with the
 * ImageView to the caller's ImageCallBack.
 */
package com.vellano.tao.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncBitmapLoader {
    // 图片缓存
    private ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache = null;
    /**
     * Read by each worker thread when it runs, so setRequest changes the size of decodes that
     * start after it.
     */
    private int requestWidth = 80, requestHeight = 80;

    public AsyncBitmapLoader() {
        imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
    }

    public void setRequest(int width, int height) {
        requestWidth = width;
        requestHeight = height;
    }

    public Bitmap loadBitmap(final ImageView imageView, final String imageURL,
            final ImageCallBack imageCallBack) {
        // 如果缓存过就会从缓存中取出数据
        if (imageURL == null) {
            return null;
        }

        // A soft reference the garbage collector has cleared returns null and falls through to a
        // fresh load.
        if (imageCache.containsKey(imageURL)) {
            SoftReference<Bitmap> reference = imageCache.get(imageURL);
            Bitmap bitmap = reference.get();
            if (bitmap != null) {
                return bitmap;
            }
        }

        // Created on the calling thread, so imageLoad runs on that thread's Looper, and the
        // calling thread needs one.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                imageCallBack.imageLoad(imageView, (Bitmap) msg.obj);
            }
        };

        // 缓存中没有图像，则从文件中取出数据，并将取出的数据缓存到内存中
        new Thread() {
            public void run() {
                Bitmap bitmap = null;
                File flie = new File(imageURL);
                if (flie.exists()) {
                    bitmap = FileUtils.decodeSampledBitmapFromFile(imageURL,
                            requestWidth, requestHeight);
                }

                // A missing file still caches a reference to null and sends null to the callback;
                // a later call then sees null and loads again.
                imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));

                Message message = handler.obtainMessage(0, bitmap);
                handler.sendMessage(message);
            }
        }.start();
        // null means the image will come later through imageCallBack, or, for a null path, never.
        return null;
    }

    // 对外界开放的回调接口
    public interface ImageCallBack {
        // 注意 此方法是用来设置目标对象的图像资源
        public void imageLoad(ImageView imageView, Bitmap bitmap);
    }

}
