/*
 * Binds each ImageBean by downloading its image URL into the holder's img view. Before that, the
 * constructor sets the inherited downloader's image size to 1000.
 */
package com.vellano.tao.adapter;

import android.view.LayoutInflater;
import android.widget.ListView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.vellano.tao.module.model.ImageBean;

import java.util.ArrayList;

public class ShowImageAdapter extends LazyAdapter<ImageBean, ImageViewHolder> {
	ArrayList<ImageBean> dataList;
	LayoutInflater flater;

	public ShowImageAdapter(ListView listview, ArrayList<ImageBean> datas,
			int layout_id) {
		super(listview, datas, layout_id);
		//imageSize
		getImageDownloader().setImageSize(1000);
	}

	@Override
	public void deal(ImageBean data, ImageViewHolder viewHold, int position) {
		download(viewHold.img, data.getImageUrl());
	}

}
