/*
 * Lists users by nickname and avatar, and tapping a row opens that user's home page. The data list
 * is stored from the constructor, and the base class's count is set once from its size.
 */
package com.vellano.tao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.image.ImageDownloader;
import com.vellano.tao.activity.SomeOneHomeActivity;
import com.vellano.tao.module.model.UserBean;
import com.gogo.taojia.R;

import java.util.ArrayList;

public class UserAdapter extends CommonAdapter {
	ArrayList<UserBean> dataList;
	LayoutInflater flater;
	ImageDownloader iconDownloader = null;
	public UserAdapter(Context activity, ArrayList<UserBean> datas) {
		this.activity = activity;
		this.dataList = datas;
		flater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The count is fixed from the list size at construction, so later changes to the list are
		// not counted unless setCount is called again.
		setCount(datas.size());
		
		// Avatars load through a dedicated downloader created with 100, showing the round head
		// placeholder until they arrive.
		iconDownloader = new ImageDownloader(activity,100);
		iconDownloader.setLoadingImage(R.drawable.circle_ic_head);
	}

	@Override
	public View view(final int position, View convertView, ViewGroup parent) {

		View v = convertView;

		if (v == null) {
			v = flater.inflate(R.layout.fragment_search_user, parent, false);
		}

		TextView name = (TextView) v.findViewById(R.id.name);

		ImageView img = (ImageView) v.findViewById(R.id.img);

		name.setText(dataList.get(position).getNickName());
		
		iconDownloader.loadImage(dataList.get(position).getPortraitUrl(),img);
		
		v.setOnClickListener(new View.OnClickListener() { // 查看个人主页

					@Override
					public void onClick(View v) {
						// Sends the same extras as the avatar tap in ShowDataAdapter: the user's
						// id, name and avatar URL, tabIndex 0 and an empty address. The user is
						// read from dataList at tap time using the bound position.
						Intent intent = new Intent(activity,
								SomeOneHomeActivity.class);
						intent.putExtra("userid", dataList.get(position)
								.getUid());
						intent.putExtra("tabIndex", 0);
						intent.putExtra("userName", dataList.get(position)
								.getNickName());
						intent.putExtra("userImgUrl", dataList.get(position)
								.getPortraitUrl());
						intent.putExtra("userAddress", "");

						UserAdapter.this.activity.startActivity(intent);
					}
				});

		return v;
	}

}
