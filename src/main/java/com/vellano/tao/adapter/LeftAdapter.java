/*
 * Supplies CommonAdapter with one single-line row per string, using the activity_left_item layout
 * that the category and channel adapters also use.
 */
package com.vellano.tao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gogo.taojia.R;

import java.util.ArrayList;

public class LeftAdapter extends CommonAdapter {
	ArrayList<String> dataList;
	LayoutInflater flater;

	public LeftAdapter(Context activity, ArrayList<String> data) {
		this.activity = activity;
		this.dataList = data;
		flater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The row count is taken from the list size once, here.
		setCount(data.size());
	}

	@Override
	public View view(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled convertView keeps its layout; only its text is reset.
		if (convertView == null)
			v = flater
					.inflate(R.layout.activity_left_item, parent, false);
		TextView textView = (TextView) v.findViewById(R.id.left_item_txt);
		textView.setSingleLine();
		textView.setText(dataList.get(position));
		return v;
	}

}
