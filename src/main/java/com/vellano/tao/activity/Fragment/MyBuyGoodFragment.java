/*
 * Lists the current user's buy orders for one status, 15 per page, in a MyRecyclerView inside a
 * SwipeRefreshLayout. init wires three triggers to loadData: scrolling to the end for more, the
 * adapter's retry after a failure, and swipe refresh. It then loads page 1. loadData and
 * reloadData handle results the same way. On success they append orders whose id is not yet in
 * mDataList and tell the adapter how many came back against the page size. On either outcome they
 * end the list's loading-more state. reloadData clears the list first, so its page 1 replaces the
 * list rather than extending it.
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
import com.vellano.tao.adapter.BuygoodAdapter;
import com.vellano.tao.adapter.RecyclerViewBaseAdapter;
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
public class MyBuyGoodFragment extends BaseFragment {

	
	/**
	 * The adapter is built over this very list, so the adds and clears here are what the screen
	 * shows after notifyDataSetChanged.
	 */
	private ArrayList<OrderBean> mDataList;
	private int mGoodsStatus;
	private BuygoodAdapter mBuygoodAdapter;
	/**
	 * Sent as the page size on every request, and also passed with each result to
	 * setLoadMoreResult.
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

	public MyBuyGoodFragment() {
	}

	public MyBuyGoodFragment(int goodsStatus){
		mGoodsStatus = goodsStatus;
		Bundle args = new Bundle();
		// This key must match the one read back in onCreate, spelling included.
		args.putInt("goodsStutus", goodsStatus);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Precondition: arguments must have been set. If the empty constructor was used and
		// nothing called setArguments, getArguments() returns null and this line throws.
		mGoodsStatus = getArguments().getInt("goodsStutus");
	}
	public int getGoodsStatus() {
		return mGoodsStatus;
	}
	
	@InjectInit
	private void init() {

		mDataList = new ArrayList<OrderBean>();
		mBuygoodAdapter = new BuygoodAdapter(mDataList, getActivity());
		mBuygoodAdapter.setHasHead(false);
		lv_buygood.setAdapter(mBuygoodAdapter);
		lv_buygood.setLayoutManager(
				new LinearLayoutManager(getActivity()));
		lv_buygood.setLoadingMoreLister(new MyRecyclerView.LoadingMoreLister() {

			@Override
			public void loadMore(int pageNo, int pageSize) {
				// MyRecyclerView supplies the page number. Its pageSize is ignored because
				// loadData always asks for PAPER_SIZE.
				loadData(mGoodsStatus, pageNo);
			}
		});
		
		mBuygoodAdapter.setFailReLoadingLister(new RecyclerViewBaseAdapter.FailReLoadingLister() {
			
			@Override
			public void loadding() {
				// The retry asks again for the page index that the list reports as next to load.
				loadData(mGoodsStatus, lv_buygood.getLoadNextPaperIndex());
			}
		});
		
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// Refresh fetches page 1 without clearing the list, so isExist skips orders
				// already shown and new ones are appended at the end. The spinner is stopped at
				// once, not when the response arrives.
				loadData(mGoodsStatus, 1);
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});
		loadData(mGoodsStatus, 1);
		
	}
	
	/**
	 * The list is cleared before page 1 is fetched. The status goes out as its decimal string,
	 * with 2 widened to "2|16" as in loadData.
	 */
	public void reloadData(int orderStatus) {
		mDataList.clear();
		mBuygoodAdapter.notifyDataSetChanged();
		
		String strBuzType = orderStatus == 2 ? "2|16" : "" + orderStatus;
		
		ServicerHelper.getInstance().getBuyOrderList(true, strBuzType, ModelManager.getInstance().getCurUserId(), 1, PAPER_SIZE, new ServicerHelper.NetResultList() {
			
			@Override
			public void Result(ResponseEntity entity, ArrayList<BaseBean> items,
					String resultStr, int errorCode) {
				
				// Failure is either a transport error code or a non-zero status in the response.
				// Either one puts the adapter in its FAIL state and leaves the list as it was.
				if (!(errorCode == 0 && entity.getStatus() == 0)) {
					mBuygoodAdapter.setState(RecyclerViewBaseAdapter.FAIL);// 加载状态出错
				} else {
					if (items != null) {
						for (int i = 0; i < items.size(); i++) {
							OrderBean bean = (OrderBean) items.get(i);
							if (!isExist(bean)) {
								mDataList.add(bean);
							}
						}
					}
					// The first number counts orders received, not orders added. For example, a
					// full page of 15 with 3 already present adds 12 but still reports 15 against
					// a page size of 15.
					mBuygoodAdapter.setLoadMoreResult(items == null ? 0 : items.size(), mDataList.size(), PAPER_SIZE);
					mBuygoodAdapter.notifyDataSetChanged();
				}
				// Runs on both success and failure, so the loading flag is cleared either way.
				lv_buygood.setLoadingMore(false);
			}
		});
	}
	
	public void loadData(int orderStatus, int pageNo) {
		// Status 2 goes out as the pair "2|16", and every other status as its decimal string: 5
		// becomes "5".
		String strBuzType = "" + orderStatus;
		if(orderStatus == 2){
			strBuzType = "2|16";
		}
		// The first argument is true here. MySellGoodFragment passes false to the same method.
		ServicerHelper.getInstance().getBuyOrderList(true, strBuzType, ModelManager.getInstance().getCurUserId(), pageNo, PAPER_SIZE, new ServicerHelper.NetResultList() {
			
			@Override
			public void Result(ResponseEntity entity, ArrayList<BaseBean> items,
					String resultStr, int errorCode) {
				
				if (!(errorCode == 0 && entity.getStatus() == 0)) {
					mBuygoodAdapter.setState(RecyclerViewBaseAdapter.FAIL);// 加载状态出错
				} else {
					if (items != null) {
						for (int i = 0; i < items.size(); i++) {
							OrderBean bean = (OrderBean) items.get(i);
							if (!isExist(bean)) {
								mDataList.add(bean);
							}
						}
					}
					mBuygoodAdapter.setLoadMoreResult(items == null ? 0 : items.size(), mDataList.size(), PAPER_SIZE);
					mBuygoodAdapter.notifyDataSetChanged();
				}
				lv_buygood.setLoadingMore(false);
			}
		});
	}
	
	/**
	 * Linear scan by order id, so one page costs up to list size × page size comparisons. A stored
	 * order with a null id makes equals throw.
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
