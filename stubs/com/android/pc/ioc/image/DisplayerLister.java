// Stand-in for com.android.pc's DisplayerLister: told on the main thread once a loaded bitmap is shown.
package com.android.pc.ioc.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface DisplayerLister {
	void finishLoader(Bitmap bitmap, ImageView imageView);
}
