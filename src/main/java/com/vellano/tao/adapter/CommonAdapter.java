/*
 * Base for list adapters that build rows from the position alone: the owner sets the row count,
 * and getView hands each row to the subclass's view().
 */
package com.vellano.tao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter whose row count is set by the owner (setCount) and whose rows come from view().
 */
public abstract class CommonAdapter extends BaseAdapter {
	protected Context activity;
	/**
	 * Not tied to any data list, so the owner must call setCount whenever its data size changes,
	 * or the list keeps showing the old number of rows.
	 */
	private int count;

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers take row data from their own lists, not from the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return view(position, convertView, parent);
	}

	public abstract View view(int position, View convertView, ViewGroup parent);
}
