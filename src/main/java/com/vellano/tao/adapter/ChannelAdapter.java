/*
 * Supplies CommonAdapter with one single-line row per channel, showing only its name in the
 * activity_left_item layout that the category and string lists also use.
 */
package com.vellano.tao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellano.tao.module.model.ChannelBean;
import com.gogo.taojia.R;

import java.util.ArrayList;

public class ChannelAdapter extends CommonAdapter {

	ArrayList<ChannelBean> dataList;
	LayoutInflater flater;

	public ChannelAdapter(Context activity, ArrayList<ChannelBean> data) {
		this.activity = activity;
		this.dataList = data;
		flater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The row count comes from the list size once, at construction.
		setCount(data.size());
	}

	@Override
	public View view(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled convertView is reused as it is; only its text is replaced.
		if (convertView == null)
			v = flater
					.inflate(R.layout.activity_left_item, parent, false);
		TextView textView = (TextView) v.findViewById(R.id.left_item_txt);

		textView.setSingleLine();
		textView.setText(dataList.get(position).getChannelName());
		return v;
	}

}
