/*
 * Shows category names as a multi-select list. mSelect holds the positions of the chosen entries
 * in typeList. Tapping a name calls select, which toggles that position and redraws, and getView
 * styles each name as selected or not from mSelect. init marks as selected the categories already
 * present in a given list, and getSelectList maps the stored positions back to beans.
 */
package com.vellano.tao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellano.tao.module.model.CategoryBean;
import com.gogo.taojia.R;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class SelectTypeAdapter extends BaseAdapter {

	private ArrayList<CategoryBean> typeList;
	private Context context;
	/**
	 * Positions into typeList, kept in the order they were selected and never repeated. They stay
	 * valid only while typeList keeps its order.
	 */
	private ArrayList<Integer> mSelect;

	public SelectTypeAdapter(Context context, ArrayList<CategoryBean> typeList) {
		super();
		this.context = context;
		this.typeList = typeList;
		mSelect = new ArrayList<Integer>();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// 没有view缓存的情况下，算出需要显示的view;
			LayoutInflater flater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = flater.inflate(R.layout.activity_select_type, parent, false);
		}
		TextView txt = (TextView) v.findViewById(R.id.new_type);

		String type = typeList.get(position).getCategoryName();
		txt.setText(type);
		// The int position is boxed to Integer, so the check compares by value.
		if (mSelect.contains(position)) {
			ColorStateList color = context.getResources().getColorStateList(
					R.color.type_select);
			txt.setTextColor(color);
			txt.setBackgroundResource(R.drawable.btn_shape);
		} else {
			txt.setTextColor(Color.BLACK);
			txt.setBackgroundResource(R.color.white);
		}

		txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				select(position);
			}
		});
		return v;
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

	/**
	 * 清除保存的所选项目
	 */
	public void clear() {
		// Does not notify, so the rows keep their selected style until the next redraw.
		mSelect.clear();
	}

	public void select(int pos) {
		if (mSelect.contains(pos)) {
			// Boxing pos makes remove work by value, not by index. With [3, 0], deselecting 0
			// removes the element 0; remove(0) with an int would drop 3 instead.
			mSelect.remove(Integer.valueOf(pos));
		} else {
			mSelect.add(pos);
		}
		notifyDataSetChanged();
	}

	public void init(ArrayList<CategoryBean> mHasSelTypeList) {
		for (int i = 0; i < typeList.size(); i++) {
			// Matches by CategoryBean.equals, and the second check stops duplicates when init is
			// called twice. It does not notify.
			if (mHasSelTypeList.contains(typeList.get(i)) && !mSelect.contains(i)) {
				mSelect.add(i);
			}
		}
	}

	public ArrayList<CategoryBean> getSelectList() {
		ArrayList<CategoryBean> list = new ArrayList<CategoryBean>();
		// Follows the order of selection: tapping 2 and then 0 gives [bean 2, bean 0].
		for (int i = 0; i < mSelect.size(); i++) {
			list.add(typeList.get(mSelect.get(i)));
		}
		return list;
	}
}
