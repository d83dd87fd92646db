/*
 * Shows the stored search-history strings, one per row, and reports a tapped row's text through
 * SearchLister. It extends CommonAdapter. The constructor sets the inherited activity field and
 * passes data.size() to setCount, and view() builds each row. Rows are reused when a convertView
 * is given, and only the text and click handler are replaced.
 */
package com.vellano.tao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gogo.taojia.R;

import java.util.ArrayList;

public class SearchHistoryAdapter extends CommonAdapter {
    ArrayList<String> dataList;
    LayoutInflater flater;
    private SearchLister mSearchLister;

    public SearchHistoryAdapter(Context activity, ArrayList<String> data) {
        super();
        this.activity = activity;
        dataList = data;
        flater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The count is taken from the list once, here, at construction.
        setCount(data.size());
    }

    public void setSearchLister(SearchLister o) {
        mSearchLister = o;
    }

    @Override
    public View view(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and the layout is inflated only when there is none to
        // reuse.
        View v = convertView;
        if (v == null) {
            // 没有view缓存的情况下，算出需要显示的view;
            v = flater.inflate(R.layout.activity_seach_history_item, parent, false);
        }
        TextView textView = (TextView) v.findViewById(R.id.left_item_txt);
        textView.setSingleLine();
        textView.setText(dataList.get(position));
        // The key is read for this position on each bind and replaces the old listener, so a
        // reused row reports its current text.
        final String key = dataList.get(position);
        v.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, the tap is ignored.
                if (mSearchLister != null) {
                    mSearchLister.searchKey(key);
                }
            }
        });
        return v;
    }

    public interface SearchLister {
        public void searchKey(String key);
    }
}
