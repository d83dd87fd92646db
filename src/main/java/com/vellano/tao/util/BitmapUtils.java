/*
 * Turns an image file into compressed JPEG bytes for upload.
 */
package com.vellano.tao.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {
	private static final int MAX_SIDE = 1024;

	// Image file as JPEG bytes, scaled down to about MAX_SIDE pixels for upload.
	public static byte[] bitmapToBytes(String filePath) throws IOException {
		// The file is decoded already subsampled, so a large photo is never loaded at full size.
		Bitmap b = FileUtils.decodeSampledBitmapFromFile(filePath, MAX_SIDE, MAX_SIDE);
		if (b == null)
			throw new IOException("not an image: " + filePath);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality is 85. Recycling right after compressing frees the pixel memory, since only the
		// bytes are returned.
		b.compress(Bitmap.CompressFormat.JPEG, 85, out);
		b.recycle();
		return out.toByteArray();
	}
}
