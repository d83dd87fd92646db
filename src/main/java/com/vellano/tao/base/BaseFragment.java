/*
 * Keeps the fragment's activity from onAttach, subscribes the fragment to the default EventBus
 * once its activity is created, and unsubscribes it in onDestroy. Subclasses override loadData to
 * fetch their page's data.
 */
package com.vellano.tao.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.android.pc.ioc.event.EventBus;

/**
 * Base of the app's fragments. After the subclass's view is injected the fragment is put on the
 * EventBus (a subclass that registered itself already is left as it is), and taken off in
 * onDestroy.
 */
public class BaseFragment extends Fragment {
	protected LayoutInflater inflater;
	protected Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Any failure to register is swallowed, so the fragment still starts.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistered in onDestroy rather than when the view goes away, so a fragment whose view
		// is torn down but which is not yet destroyed still receives events.
		EventBus.getDefault().unregister(this);
	}

	/** Called when the fragment's page is shown; loads or refreshes its data. */
	public void loadData() {
	}
}
