/*
 * Lists the current user's sell orders for one status, 15 per page, in a MyRecyclerView with swipe
 * refresh, and reuses the buy-order layout. Paging, retry after failure and pull-to-refresh all
 * feed loadData, and init starts with page 1. Both loadData and reloadData call getBuyOrderList
 * with false as the first argument. On success they add orders not already held, matched by order
 * id, and report the count to the adapter. reloadData empties the list before its page 1, while
 * the other paths only append.
 */
package com.vellano.tao.activity.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Inject;
import com.vellano.tao.adapter.RecyclerViewBaseAdapter;
import com.vellano.tao.adapter.SellgoodAdapter;
import com.vellano.tao.base.BaseFragment;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.OrderBean;
import com.vellano.tao.net.ServicerHelper;
import com.vellano.tao.view.MyRecyclerView;
import com.gogo.taojia.R;

import java.util.ArrayList;

/**
 * The order status comes in through the constructor, which also keeps it in the arguments, so a
 * fragment the system rebuilds with the empty constructor reads it back in onCreate.
 */
@SuppressLint("ValidFragment")
public class MySellGoodFragment extends BaseFragment {

	
	/**
	 * Owned by this fragment and handed to SellgoodAdapter by reference. Every add or clear must
	 * be followed by notifyDataSetChanged for the rows to match.
	 */
	private ArrayList<OrderBean> mDataList;
	private int mGoodsStatus;
	private SellgoodAdapter mSellgoodAdapter;
	/**
	 * Request size for every page, and the third argument to setLoadMoreResult.
	 */
	private final int PAPER_SIZE = 15;
	@InjectView
	MyRecyclerView lv_buygood;
	@InjectView
	SwipeRefreshLayout mSwipeRefreshLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_mybugygood, container, false);
		Handler_Inject.injectFragment(this, view);
		return view;
	}

	public MySellGoodFragment() {
	}

	public MySellGoodFragment(int goodsStatus){
		mGoodsStatus = goodsStatus;
		Bundle args = new Bundle();
		// Saved under the same key that onCreate reads, so a fragment rebuilt from its arguments
		// gets the status back.
		args.putInt("goodsStutus", goodsStatus);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overwrites the status set by the constructor with the saved copy. A fragment built with
		// the empty constructor and no arguments throws here, because getArguments() is null.
		mGoodsStatus = getArguments().getInt("goodsStutus");
	}
	public int getGoodsStatus() {
		return mGoodsStatus;
	}
	
	@InjectInit
	private void init() {

		mDataList = new ArrayList<OrderBean>();
		mSellgoodAdapter = new SellgoodAdapter(mDataList, getActivity());
		mSellgoodAdapter.setHasHead(false);
		lv_buygood.setAdapter(mSellgoodAdapter);
		lv_buygood.setLayoutManager(
				new LinearLayoutManager(getActivity()));
		lv_buygood.setLoadingMoreLister(new MyRecyclerView.LoadingMoreLister() {

			@Override
			public void loadMore(int pageNo, int pageSize) {
				// Loads whatever page index MyRecyclerView asks for, always with the fixed
				// PAPER_SIZE.
				loadData(mGoodsStatus, pageNo);
			}
		});
		
		mSellgoodAdapter.setFailReLoadingLister(new RecyclerViewBaseAdapter.FailReLoadingLister() {
			
			@Override
			public void loadding() {
				// The retry reuses the list's own next-page index, so it does not move paging
				// forward.
				loadData(mGoodsStatus, lv_buygood.getLoadNextPaperIndex());
			}
		});
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// Page 1 is fetched without clearing, so only unseen orders are appended, at the
				// bottom. setRefreshing(false) runs right away, before any response.
				loadData(mGoodsStatus, 1);
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});
		loadData(mGoodsStatus, 1);
		
	}
	/**
	 * The list is emptied and the adapter notified before the request goes out, so the screen is
	 * blank until page 1 arrives. The status 2 → "2|16" mapping matches loadData.
	 */
	public void reloadData(int orderStatus) {
		mDataList.clear();
		mSellgoodAdapter.notifyDataSetChanged();
		
		String strBuzType = "" + orderStatus;
		if(orderStatus == 2){
			strBuzType = "2|16";
		}
		// false as the first argument is the only difference from MyBuyGoodFragment's call.
		ServicerHelper.getInstance().getBuyOrderList(false, strBuzType, ModelManager.getInstance().getCurUserId(), 1, PAPER_SIZE, new ServicerHelper.NetResultList() {
			
			@Override
			public void Result(ResponseEntity entity, ArrayList<BaseBean> items,
					String resultStr, int errorCode) {
				
				// Both errorCode and the response status must be 0. Otherwise the adapter goes to
				// FAIL and mDataList keeps what it had.
				if (!(errorCode == 0 && entity.getStatus() == 0)) {
					mSellgoodAdapter.setState(RecyclerViewBaseAdapter.FAIL);// 加载状态出错
				} else {
					if (items != null) {
						for (int i = 0; i < items.size(); i++) {
							OrderBean bean = (OrderBean) items.get(i);
							if (!isExist(bean)) {
								mDataList.add(bean);
							}
						}
					}
					// Passes the raw page count, nulls counted as 0, with the total held and the
					// page size. A page of 15 whose orders were all already present still reports
					// 15.
					mSellgoodAdapter.setLoadMoreResult(items == null ? 0 : items.size(), mDataList.size(), PAPER_SIZE);
					mSellgoodAdapter.notifyDataSetChanged();
				}
				// Clears the loading-more flag after either outcome.
				lv_buygood.setLoadingMore(false);
			}
		});
	}
	
	public void loadData(int orderStatus, int pageNo) {
		String strBuzType = "" + orderStatus;
		if(orderStatus == 2){
			strBuzType = "2|16";
		}
		ServicerHelper.getInstance().getBuyOrderList(false, strBuzType, ModelManager.getInstance().getCurUserId(), pageNo, PAPER_SIZE, new ServicerHelper.NetResultList() {
			
			@Override
			public void Result(ResponseEntity entity, ArrayList<BaseBean> items,
					String resultStr, int errorCode) {
				if (!(errorCode == 0 && entity.getStatus() == 0)) {
					mSellgoodAdapter.setState(RecyclerViewBaseAdapter.FAIL);// 加载状态出错
				} else {
					if (items != null) {
						for (int i = 0; i < items.size(); i++) {
							OrderBean bean = (OrderBean) items.get(i);
							if (!isExist(bean)) {
								mDataList.add(bean);
							}
						}
					}
					mSellgoodAdapter.setLoadMoreResult(items == null ? 0 : items.size(), mDataList.size(), PAPER_SIZE);
					mSellgoodAdapter.notifyDataSetChanged();
				}
				lv_buygood.setLoadingMore(false);
			}
		});
	}
	
	/**
	 * Compares by getOrderId with a linear walk. A held order whose id is null makes equals throw.
	 */
	private boolean isExist(OrderBean bean) {
		boolean result = false;
		for (int i = 0; i < mDataList.size(); i++) {
			OrderBean eachBean = mDataList.get(i);
			if (eachBean.getOrderId().equals(bean.getOrderId())) {
				result = true;
				break;
			}
		}
		return result;
	}
}
