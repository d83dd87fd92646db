/*
 * Shows a recommendation feed in a pull-to-refresh RecyclerView, 15 items per request. init builds
 * the adapter over mList and loads page 1 only if a session id already exists. Otherwise the first
 * load is left to onEventMainThread(SessionIDLoadSucess). Pull-down and RefreshModel fetch page 1
 * and put unseen items at the front, and pull-up fetches the next page and appends. Items are
 * matched by image URL, and every response ends with end() resetting the pull header and footer.
 */
package com.vellano.tao.activity.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.util.Handler_Inject;
import com.vellano.tao.activity.BuyDetailActivity;
import com.vellano.tao.activity.CircleDetailActivity;
import com.vellano.tao.adapter.RecommendAdapter;
import com.vellano.tao.base.BaseFragment;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.RecommendBean;
import com.vellano.tao.module.model.RefreshModel;
import com.vellano.tao.module.model.SessionIDLoadSucess;
import com.vellano.tao.net.ServiceUtils;
import com.vellano.tao.net.ServicerHelper;
import com.gogo.taojia.R;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class RecommendFragment extends BaseFragment {

    
    private LinearLayoutManager mLayoutManager;
    private ArrayList<RecommendBean> mList;
    private RecommendAdapter mAdapter;
    private final int PAPER_SIZE = 15;
    @InjectView(pull = true, down = true)
	RecyclerView recommendList;
	
	/**
	 * The arguments bundle is empty, but setting it keeps getArguments() non-null for this
	 * fragment.
	 */
	public static RecommendFragment newInstance(){
        Bundle args = new Bundle();
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.activity_recommend, container, false);
		Handler_Inject.injectFragment(this, view);
		return view;
	}
	
	EventBus mEventBus = EventBus.getDefault();
	
	@InjectInit
	private void init(){
	    mList = new ArrayList<RecommendBean>();
	    mAdapter = new RecommendAdapter(getActivity(),mList);
	    mLayoutManager = new LinearLayoutManager(getActivity());
	    recommendList.setLayoutManager(mLayoutManager);
	    recommendList.setAdapter(mAdapter);
	    String sessionId = ServiceUtils.getsSessionId();
	    // A null or empty session id skips the first load. A later SessionIDLoadSucess event
	    // starts it through initData.
	    if(!(sessionId==null||"".equals(sessionId))){
	        initData();
	    }
	    
	}
	public void onEventMainThread(SessionIDLoadSucess sendEntity){
        initData();
    }
	public void onEventMainThread(RefreshModel sendEntity){
        getRecommendlist(true, 1);
    }
	
	private void initData() {
	    getRecommendlist(false,1);
    }
	
	/**
	 * isrefresh picks where new items go: true prepends them and false appends them. pageNO is
	 * sent as given with PAPER_SIZE.
	 */
	public void getRecommendlist(final boolean isrefresh, final int pageNO){
	    ServicerHelper.getInstance().getRecommendList(ModelManager.getInstance().getCurUserId(),pageNO,
	            PAPER_SIZE, new ServicerHelper.NetResultList() {

            	@Override
            	public void Result(ResponseEntity entity, ArrayList<BaseBean> items, String resultStr, int errorCode) {
            		
            		try {
            			// Both codes must be 0. On failure mList is left untouched and only end()
            			// runs.
            			if (entity.getStatus() == 0 && errorCode == 0) {
            				if(isrefresh){
            				    // Walking the page backwards while inserting at index 0 keeps the
            				    // server's order. With [A,B,C], none known, C goes in first and A
            				    // last, giving A,B,C at the top ahead of older items.
            				    for (int i = (items.size()-1); i >= 0; i--) {
            				        RecommendBean eachtopic = (RecommendBean) items.get(i);
            				        if(!existInDataList(mList, eachtopic)){
            				        	mList.add(0,eachtopic);
            				        }
            				    }
            				    mAdapter.notifyDataSetChanged();
            				}else{
            				    // Appends in server order and skips items whose image URL is
            				    // already held.
            				    for (int i = 0; i < items.size(); i++) {
            				        RecommendBean eachtopic = (RecommendBean) items.get(i);
            				        if(!existInDataList(mList, eachtopic)){
            				        	mList.add(eachtopic);
            				        }
            				    }
            				    mAdapter.notifyDataSetChanged();
            				}
                        }
                    } catch (Exception e) {
                    }    
            		// Runs whether the try block finished or threw. A null entity or items is
            		// caught by the empty catch, so the pull indicators always stop.
            		end();
            	}
	    });
	}
	
	/**
	 * Matches on getRecomImageUrl, so two items sharing one image count as the same item. Each
	 * check walks the whole list, and a held item with a null URL makes equals throw.
	 */
	protected boolean existInDataList( ArrayList<RecommendBean> goodsdataList,RecommendBean bean ) {
        boolean result = false;
        for (int i = 0; i < goodsdataList.size(); i++) {
            RecommendBean eachBean = goodsdataList.get(i);
            if (eachBean.getRecomImageUrl().equals(bean.getRecomImageUrl())) {
                result = true;
                break;
            }
        }
        return result;
    }
	
	@InjectPullRefresh
	private void call(int refreshType) {
		switch (refreshType) {
		case 1:// load the next page
		    // The page is derived from the item count with integer division: 30 items gives
		    // 30/15+1 = 3, and 32 items also gives 32/15+1 = 3.
		    getRecommendlist(false, mList.size() / PAPER_SIZE + 1);
			break;
		case 2:// refresh from the first page
		    getRecommendlist(true, 1);
			break;
		}
	}
	
	/**
	 * Completes both the footer and header refresh, then switches each gesture off and on again.
	 */
	private void end() {
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().headerUnable();
		PullToRefreshManager.getInstance().headerEnable();
		PullToRefreshManager.getInstance().footerUnable();
		PullToRefreshManager.getInstance().footerEnable();
	}
	
    private View.OnClickListener commentBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view's tag must be an Integer, or the cast throws. Adding 2 keeps parity, so
            // even tags open CircleDetailActivity and odd ones BuyDetailActivity. For example, tag
            // 3 gives 5, which is odd, so BuyDetailActivity opens. Neither intent carries extras.
            int position = (Integer) v.getTag() + 2;
            if(position%2==0){
                Intent intent = new Intent(RecommendFragment.this.getActivity()
                        ,CircleDetailActivity.class);
                RecommendFragment.this.startActivity(intent);
            }else{
                Intent intent = new Intent(RecommendFragment.this.getActivity()
                        ,BuyDetailActivity.class);
                RecommendFragment.this.startActivity(intent);
            }
          
        }
    };
	
	
}
