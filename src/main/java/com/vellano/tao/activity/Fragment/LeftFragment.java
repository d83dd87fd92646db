/*
 * Shows two lists in a side panel, categories and channels, each drawn by its own adapter from a
 * list the fragment keeps. View injection sends item clicks and long clicks from both lists to
 * clicks, which posts a FragmentEntity on the default EventBus. The fragment registers on the bus
 * in init and unregisters in onDestroy. While it is registered, a CategoryChange or ChannelChange
 * event makes it fetch that list again through ModelManager and refill the adapter in place, and a
 * SendEntity event only raises a counter.
 */
package com.vellano.tao.activity.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.ioc.view.listener.OnItemLongClick;
import com.android.pc.util.Handler_Inject;
import com.vellano.tao.activity.SendEntity;
import com.vellano.tao.adapter.CategoryAdapter;
import com.vellano.tao.adapter.ChannelAdapter;
import com.vellano.tao.base.BaseFragment;
import com.vellano.tao.logger.L;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.CategoryBean;
import com.vellano.tao.module.model.ChannelBean;
import com.vellano.tao.module.model.evenbus.CategoryChange;
import com.vellano.tao.module.model.evenbus.ChannelChange;
import com.vellano.tao.net.ServicerHelper;
import com.gogo.taojia.R;

import java.util.ArrayList;

public class LeftFragment extends BaseFragment{

	/**
	 * Both lists name the same method, clicks, for clicks and long clicks, so the parent argument
	 * is the only thing that tells which list fired.
	 */
	@InjectView(binders = @InjectBinder(listeners = { OnItemClick.class,
	OnItemLongClick.class }, method = "clicks"))
	ListView kinds_list;
	
	@InjectView(binders = @InjectBinder(listeners = { OnItemClick.class,
			OnItemLongClick.class }, method = "clicks"))
			ListView hotchannel_list;
	
	
	EventBus eventBus = EventBus.getDefault();
	
	private CategoryAdapter mCategoryAdapter;
	/**
	 * init builds the adapter over this same list object, so refreshCategorys changes its contents
	 * in place and never swaps in a new list.
	 */
	private ArrayList<CategoryBean> mCategoryList = new ArrayList<CategoryBean>();
	
	private ChannelAdapter mChannelAdapter;
	private ArrayList<ChannelBean> mChannelList = new ArrayList<ChannelBean>();


	/**
	 * Counts SendEntity events received while the fragment is registered on the bus.
	 */
	int num;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.activity_left, container, false);
		// Must run after inflation: it fills the @InjectView lists from this view, and init needs
		// them before it can attach adapters.
		Handler_Inject.injectFragment(this, view);
		return view;
	}
	
	@InjectInit
	private void init(){
		mCategoryAdapter = new CategoryAdapter(activity, mCategoryList);
		kinds_list.setAdapter(mCategoryAdapter);	
		
		mChannelAdapter = new ChannelAdapter(activity, mChannelList);
		hotchannel_list.setAdapter(mChannelAdapter);
		// Registration lets the onEventMainThread methods receive events, and onDestroy undoes it.
		// The adapters are set first, so a change event that arrives early finds them ready.
		eventBus.register(this);
	}
	
	
	
	public void clicks(AdapterView<?> parent, View view, int position, long id) {
		Fragment fragment = null;
		// Only positions 0 and 1 log anything. Every other position falls through to the post, and
		// fragment stays null on every path.
		switch(position){
		case 0:
			L.i("a");
			break;
		case 1:
			L.i("b");
			break;
		}
		FragmentEntity entity = new FragmentEntity();
		entity.setFragment(fragment);
		eventBus.post(entity);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		eventBus.unregister(this);		
	}
	
	
	public void onEventMainThread(SendEntity sendEntity){
		num++;
	}
	
	
	
	
	private void refreshCategorys(){
		ModelManager.getInstance().getCategorys(new ServicerHelper.NetResultList() {

			@Override
			public void Result(ResponseEntity entity, ArrayList<BaseBean> items, String resultStr,
					int errorCode) {

				// A null result keeps the current categories. A non-null result replaces them all,
				// so an empty list empties the panel.
				if (items != null) {

					mCategoryList.clear();
					for (int i = 0; i < items.size(); i++) {
						mCategoryList.add((CategoryBean)items.get(i));
					}
					// The adapter gets the size explicitly through setCount as well as the change
					// notice.
					mCategoryAdapter.setCount(mCategoryList.size());
					mCategoryAdapter.notifyDataSetChanged();
				}
			
			}
		});	
	}
	/**
	 * Each event starts its own network fetch. Two events in a row make two requests, and each one
	 * clears and refills the list when it returns.
	 */
	public void onEventMainThread(CategoryChange sendEntity) {
		refreshCategorys();
	}

	
	
	private void refreshChannels(){
		ModelManager.getInstance().getChannels(new ServicerHelper.NetResultList() {

			@Override
			public void Result(ResponseEntity entity, ArrayList<BaseBean> items, String resultStr,
					int errorCode) {

				// Same rule as for categories: null keeps the old channels, and any list, even an
				// empty one, replaces them.
				if (items != null) {

					mChannelList.clear();
					for (int i = 0; i < items.size(); i++) {
						mChannelList.add((ChannelBean)items.get(i));
					}
					mChannelAdapter.setCount(mChannelList.size());
					mChannelAdapter.notifyDataSetChanged();
				}
			
			}
		});	
	}
	public void onEventMainThread(ChannelChange sendEntity) {
		refreshChannels();
	}
	
}
