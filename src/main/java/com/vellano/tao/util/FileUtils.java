/*
 * Decodes image files at reduced size, and wraps BitmapUtils for callers that want null instead of
 * an exception.
 */
package com.vellano.tao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class FileUtils {

	// Decodes the file, subsampled by a power of 2 while both sides stay at least the requested size.
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// Reads only the image's dimensions; no pixels are loaded.
		BitmapFactory.decodeFile(path, o);
		o.inSampleSize = 1;
		// For a 4000x3000 file and 1024x1024, a sample of 2 gives 2000x1500, still large enough; 4
		// would give 1000 wide, so the sample stays 2.
		while (o.outWidth / (o.inSampleSize * 2) >= reqWidth && o.outHeight / (o.inSampleSize * 2) >= reqHeight)
			o.inSampleSize *= 2;
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, o);
	}

	// Upload bytes of an image file; null if it cannot be read.
	public static byte[] getImageData(String path) {
		try {
			return BitmapUtils.bitmapToBytes(path);
		} catch (Exception e) {
			// Any failure, including a file that is not an image, gives null.
			return null;
		}
	}
}
