/*
 * Shows the chosen categories, one category name per cell, from a list the owner can reach and
 * edit through getTypeList.
 */
package com.vellano.tao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellano.tao.module.model.CategoryBean;
import com.gogo.taojia.R;

import java.util.ArrayList;

/**
 * The categories chosen for a new post, one name per cell.
 */
public class NewTypeAdapter extends BaseAdapter {
	private ArrayList<CategoryBean> typeList = new ArrayList<CategoryBean>();

	/**
	 * Returns the live list, not a copy, so adding to it and calling notifyDataSetChanged shows
	 * the new cell.
	 */
	public ArrayList<CategoryBean> getTypeList() {
		return typeList;
	}

	public void setTypeList(ArrayList<CategoryBean> typeList) {
		// Replaces the old list by reference. The new list must not be null, because getCount
		// calls size on it.
		this.typeList = typeList;
	}

	@Override
	public int getCount() {
		return typeList.size();
	}

	@Override
	public Object getItem(int position) {
		return typeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// Inflating with parent and false applies the parent's layout params without attaching
			// the cell; a recycled cell skips this step and only has its text reset.
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_select_type, parent, false);
		}
		((TextView) v.findViewById(R.id.new_type)).setText(typeList.get(position).getCategoryName());
		return v;
	}
}
