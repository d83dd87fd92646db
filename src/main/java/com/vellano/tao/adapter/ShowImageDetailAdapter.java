/*
 * Adds nothing to ShowImageAdapterEx: the constructor passes the context and image list on
 * unchanged.
 */
package com.vellano.tao.adapter;

import android.content.Context;

import com.vellano.tao.module.model.ImageBean;

import java.util.ArrayList;

/** ShowDataAdapter's name for the image strip of a post: ShowImageAdapterEx. */
public class ShowImageDetailAdapter extends ShowImageAdapterEx {
	public ShowImageDetailAdapter(Context context, ArrayList<ImageBean> list) {
		super(context, list);
	}
}
