/*
 * Lists cities grouped by initial letter. Each row shows the city name, and the first row of each
 * letter also shows that letter as a header. The letter comes from the first character of the
 * city's pinyin, and the section lookup scans for the first row with the same letter. The list
 * must therefore already be sorted by letter for each group to get exactly one header.
 * updateListView swaps in a new list and refreshes the view.
 */
package com.vellano.tao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellano.tao.util.CityDBUtil;
import com.gogo.taojia.R;

import java.util.List;

public class CitySortAdapter extends BaseAdapter  {
	private Context mContext;
	private List<CityDBUtil.CityData> mCitys;


	public CitySortAdapter(Context context,List<CityDBUtil.CityData> citys) {
		mContext = context;
		mCitys = citys;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param citys
	 */
	public void updateListView(List<CityDBUtil.CityData> citys) {
		this.mCitys = citys;
		notifyDataSetChanged();
	}

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (mCitys != null) ? mCitys.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mCitys != null) ? mCitys.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_city_item,
					null);
			viewHolder.tv_head = (TextView) convertView
					.findViewById(R.id.tv_head);
			viewHolder.tv_body = (TextView) convertView
					.findViewById(R.id.tv_body);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Example: for Anshan, Baoding, Beijing, row 2 has section 'B', whose first row is 1, so
		// row 2 hides its header.
		int section = getSectionForPosition(position);
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			viewHolder.tv_head.setVisibility(View.VISIBLE);
			viewHolder.tv_head
					.setText(getSortLetters(position));
		} else {
			viewHolder.tv_head.setVisibility(View.GONE);
		}

		viewHolder.tv_body.setText(mCitys.get(position).getCityName());

		return convertView;
	}

	/**
	 * 获取第一个汉字的拼音首字母
	 * 
	 * @param position
	 */
	public String getSortLetters(int position) {
		// 先拿到拼音
		String sortStr = mCitys.get(position).getCityPY().substring(0, 1).toUpperCase();
		// 正则表达式匹配是否是字母
		String sortLetter = null;
		// The pinyin must not be empty, or substring throws. Anything outside A to Z after
		// uppercasing, such as a digit, is grouped under "#".
		if (sortStr.matches("[A-Z]")) {
			sortLetter = sortStr.toUpperCase();
		} else {
			sortLetter = "#";
		}
		return sortLetter;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的char ascii值
	 */
	public int getSectionForPosition(int position) {
			// Returns the letter's char code, for example 66 for 'B'.
			return getSortLetters(position).charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// A linear scan on every call, so each bound row costs a pass over the list; -1 means no
		// row has that letter.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = getSortLetters(i);
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	class ViewHolder {
		TextView tv_head;
		TextView tv_body;

	}

}
