// Stand-in for com.android.pc's LazyAdapter: list adapter with one injected holder H per row and an image downloader.
package com.android.pc.ioc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.image.ImageDownloader;
import com.android.pc.util.Handler_Inject;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

public abstract class LazyAdapter<T, H> extends BaseAdapter {
	private final Context context;
	private final ArrayList<T> list;
	private final int layoutId;
	private final ImageDownloader downloader;

	public LazyAdapter(ListView listView, ArrayList<T> list, int layoutId) {
		context = listView.getContext();
		this.list = list;
		this.layoutId = layoutId;
		downloader = new ImageDownloader(context, 0);
	}

	public ImageDownloader getImageDownloader() {
		return downloader;
	}

	public void download(ImageView view, String url) {
		downloader.loadImage(url, view);
	}

	public abstract void deal(T data, H holder, int position);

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

	/** A new row gets a holder built by its (Context) constructor, its @InjectView fields found in the row. */
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(layoutId, parent, false);
			try {
				Class<?> h = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
				Object holder = h.getConstructor(Context.class).newInstance(context);
				Handler_Inject.injectFragment(holder, view);
				view.setTag(holder);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		deal(list.get(position), (H) view.getTag(), position);
		return view;
	}
}
