/*
 * Holds one ImageView marked for the ioc library's @InjectView; the constructor ignores its
 * context.
 */
package com.vellano.tao.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.android.pc.ioc.inject.InjectView;

public class ImageViewHolder {
	@InjectView
	public ImageView img;

	public ImageViewHolder(Context context) {
	}
}
