/*
 * Supplies CommonAdapter with one row per category, showing the category name on a single line and
 * loading the category icon through ImageDownloader.
 */
package com.vellano.tao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.image.ImageDownloader;
import com.vellano.tao.module.model.CategoryBean;
import com.gogo.taojia.R;

import java.util.ArrayList;

public class CategoryAdapter extends CommonAdapter {
	ArrayList<CategoryBean> dataList;
	LayoutInflater flater;
	ImageDownloader loader;

	public CategoryAdapter(Context activity, ArrayList<CategoryBean> data) {
		this.activity = activity;
		this.dataList = data;
		flater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The row count is taken from the list size once, here at construction.
		setCount(data.size());

		loader = new ImageDownloader(activity);
	}

	@Override
	public View view(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Reuses convertView when it is given; otherwise inflates activity_left_item against
		// parent without attaching it, so the parent's layout params apply.
		if (convertView == null)
			v = flater
					.inflate(R.layout.activity_left_item, parent, false);
	    
		TextView textView = (TextView) v.findViewById(R.id.left_item_txt);
		textView.setSingleLine();
		textView.setText(dataList.get(position).getCategoryName());

		ImageView img = (ImageView) v.findViewById(R.id.left_item_img);
		// Reused rows get the new category's icon requested on every call.
		loader.loadImage(dataList.get(position).getCategoryIcon(), img);
		return v;
	}
}
