/*
 * Backs a grid of picked local image paths. Each non-empty path shows a decoded thumbnail with
 * delete and cover controls. An empty or null path shows the add control instead, and one at
 * position 9 is hidden completely. The chosen cover path is kept in coverPath. Tapping a thumbnail
 * changes it, and deleting the cover moves it to another picture. Adding and deleting are passed
 * to an optional UploadPicLister, which owns changes to pathList; this adapter never edits the
 * list itself.
 */
package com.vellano.tao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.vellano.tao.util.FileUtils;
import com.gogo.taojia.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class UploadPicAdapter extends BaseAdapter {
	private ArrayList<String> pathList;
	private Context context;
	// 放置图片占位的sd卡图片的cache
	private HashMap<String, SoftReference<Bitmap>> imageCache = null;
	// 当前封面的path
	private String coverPath = "";

	// default 80
	private int requestWidth = 80;
	private int requestHeight = 80;

	public UploadPicAdapter(Context context, ArrayList<String> pathlist) {
		super();
		this.context = context;
		this.pathList = pathlist;
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	/**
	 * Returns a copy of the paths without the final entry, so the list needs at least one entry.
	 * Changing the copy does not change the adapter.
	 */
	public ArrayList<String> getPics() {
		ArrayList<String> pathList2 = new ArrayList<String>();
		pathList2.addAll(pathList);
		pathList2.remove(pathList2.size() - 1);
		return pathList2;
	}

	/**
	 * upload receives the row view of the tapped add control, and delete receives the path to
	 * remove.
	 */
	public interface UploadPicLister {
		public void upload(View v);

		public void delete(String path);
	}

	private UploadPicLister mUploadPicLister;

	public void setUploadPicLister(UploadPicLister mUploadPicLister) {
		this.mUploadPicLister = mUploadPicLister;
	}

	/**
	 * 设置图片的显示大小
	 * 
	 * @param width
	 * @param height
	 */
	public void setRequest(int width, int height) {
		// Cached bitmaps are keyed by path alone, so a new size only applies to paths decoded
		// after this call.
		this.requestWidth = width;
		this.requestHeight = height;
	}

	/**
	 * 获取当前封面的path
	 * 
	 * @return
	 */
	public String getCover() {
		return coverPath;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = mInflater.inflate(R.layout.activity_new_uploadimg, parent,
					false);
		}
		final String path = pathList.get(position);

		// 加载选中图片的view
		final View add = v.findViewById(R.id.iv_add);
		final ImageView iv = (ImageView) v.findViewById(R.id.iv);
		final View rb = v.findViewById(R.id.rb_cover);
		// 设置封面的点击事件
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the current cover again does nothing, which avoids a needless refresh.
				if (!coverPath.equals(path)) {
					coverPath = path;
					notifyDataSetChanged();
				}
			}
		});

		// 加载图片
		final View mView = v;
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mUploadPicLister != null) {
					mUploadPicLister.upload(mView);
				}
			}
		});

		final ImageButton delete = (ImageButton) v
				.findViewById(R.id.iv_delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Placeholder slots have an empty or null path, so their delete button is ignored.
				if (mUploadPicLister != null && path!=null && !"".equals(path)) {
					mUploadPicLister.delete(path);
					// 如果删除的是封面，就重新选一个封面
					if (path.equals(coverPath)) {
						// getPics still includes the deleted path unless the listener removed it.
						// Skipping entries equal to the old cover stops it being chosen again. If
						// no other picture exists, coverPath becomes empty.
						ArrayList<String> pics = getPics();
						for (int i = 0; i < pics.size(); i++) {
							if (!pics.get(i).equals(coverPath)) {
								coverPath = pics.get(i);
								return;
							}
						}
						coverPath = "";
					}
				}
			}
		});
		if (path != null && !"".equals(path)) {

			// 获取图片
			Bitmap bitmap = null;
			// The cache is keyed by path only. Soft references let the bitmaps be reclaimed under
			// memory pressure; a reclaimed one is decoded again.
			if (imageCache.containsKey(path)) {
				SoftReference<Bitmap> bitmapRef = imageCache.get(path);
				bitmap = bitmapRef.get();
			}
			if (bitmap == null) {
				bitmap = FileUtils.decodeSampledBitmapFromFile(path,
						requestWidth, requestHeight);
				imageCache.put(path, new SoftReference<Bitmap>(bitmap));
			}
			iv.setImageBitmap(bitmap);
			iv.setVisibility(View.VISIBLE);
			delete.setVisibility(View.VISIBLE);
			rb.setVisibility(View.VISIBLE);
			add.setVisibility(View.INVISIBLE);
		} else {
			iv.setImageDrawable(null);
			iv.setVisibility(View.INVISIBLE);
			add.setVisibility(View.VISIBLE);
			delete.setVisibility(View.INVISIBLE);
			rb.setVisibility(View.INVISIBLE);
			// A placeholder at position 9 is hidden with GONE, while at any other position it
			// stays visible.
			if (position == 9) {
				v.setVisibility(View.GONE);
			} else {
				v.setVisibility(View.VISIBLE);
			}

		}

		// 设置选中的图片的状态
		if (isCoverPath(position, path)) {
			rb.setVisibility(View.VISIBLE);
		} else {
			rb.setVisibility(View.INVISIBLE);
		}

		return v;
	}

	private final boolean isCoverPath(int pos, String path) {
		// 如果当前是图片加载控件是，不能为选中
		if (path.equals("")) {
			return false;
		}
		// 如果都是图片，如果所有图片都没有封面的选中，则选中第1个
		if (("".equals(coverPath)) && pos == 0 && getCount() > 1) {
			return true;
		}
		// 如果当前图片等于封面的图片则返回true
		if (path.equals(coverPath)) {
			return true;
		}
		return false;
	}

	public void setCoverPath(String coverpath) {
		this.coverPath = coverpath;
	}

	@Override
	public int getCount() {
		return pathList.size();
	}

	@Override
	public Object getItem(int position) {
		return pathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
