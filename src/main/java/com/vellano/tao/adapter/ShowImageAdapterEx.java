/*
 * Shows a list of images. For each ImageBean it inflates a showimg row and hands the image URL and
 * the row's image view to an ImageDownloader, which the adapter creates once and shares across all
 * rows.
 */
package com.vellano.tao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.pc.ioc.image.ImageDownloader;
import com.vellano.tao.module.model.ImageBean;
import com.gogo.taojia.R;

import java.util.ArrayList;

/**
 * One downloaded image per row (layout showimg), from ImageBean.getImageUrl().
 */
public class ShowImageAdapterEx extends BaseAdapter {
	private Context context;
	private ArrayList<ImageBean> list;
	private ImageDownloader imageDownloader;

	public ShowImageAdapterEx(Context context, ArrayList<ImageBean> list) {
		this.context = context;
		this.list = list;
		// One downloader is made per adapter and shared by every row.
		imageDownloader = new ImageDownloader(context, 0);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// Inflated without a parent, so the layout params of the row's root in the XML are not
			// applied.
			v = View.inflate(context, R.layout.showimg, null);
		}
		// This runs for recycled rows too, so a reused row's image view gets the URL of its new
		// position.
		imageDownloader.loadImage(list.get(position).getImageUrl(), (ImageView) v.findViewById(R.id.img));
		return v;
	}
}
