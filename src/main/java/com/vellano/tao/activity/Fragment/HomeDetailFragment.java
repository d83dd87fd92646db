/*
 * Shows a paged list of goods for one category, search key and user, with an optional ad header
 * and pull-to-refresh. init (marked @InjectInit) builds a ShowDataAdapter over mGoodsdataList and
 * wires load-more, retry-after-failure and pull-to-refresh to getGoodList. It loads the first page
 * at once if a session id exists; otherwise the SessionIDLoadSucess event starts it. getGoodList
 * asks ServicerHelper for one page and merges the result into the shared list by pid, prepending
 * on refresh and appending otherwise. While mLoadCache is true, no request is sent at all.
 */
package com.vellano.tao.activity.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Inject;
import com.vellano.tao.activity.BuyDetailActivity;
import com.vellano.tao.activity.CircleDetailActivity;
import com.vellano.tao.adapter.RecyclerViewBaseAdapter;
import com.vellano.tao.adapter.ShowDataAdapter;
import com.vellano.tao.base.BaseFragment;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.AdBean;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.GoodBean;
import com.vellano.tao.module.model.RefreshModel;
import com.vellano.tao.module.model.SessionIDLoadSucess;
import com.vellano.tao.module.model.evenbus.GoodChange;
import com.vellano.tao.net.ServiceUtils;
import com.vellano.tao.net.ServicerHelper;
import com.vellano.tao.util.MultiUtil;
import com.vellano.tao.view.BannerView;
import com.vellano.tao.view.MyRecyclerView;
import com.gogo.taojia.R;

import java.util.ArrayList;

/**
 * The lint suppression covers the extra HomeDetailFragment(boolean) constructor; anything set only
 * through it or through direct field writes is lost when the system recreates the fragment with
 * the empty constructor.
 */
@SuppressLint("ValidFragment")
public class HomeDetailFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {
    private static final int BIGGER = 1;
    private static final int HEIGHT_THREADHOLD = 30;
    private static final int MSG_RESIZE = 1;
    private static final int SMALLER = 2;
    private boolean mLloadGood = false;
    private String mSearchKey = "";
    private String mCategeID = "";
    @InjectView
    MyRecyclerView lstTest;
    AppBarLayout appBarLayout;
    @InjectView
    SwipeRefreshLayout mSwipeRefreshLayout;
    private BannerView mBannerView;
    private boolean mHasHead = false;
    /**
     * Page size used by the two-argument getGoodList; load-more and retry pass the sizes reported
     * by the list view instead.
     */
    private final int PAPER_SIZE = 15;
    /**
     * The adapter holds this same list instance, so every change here must be followed by a notify
     * call on mAdapter to be shown.
     */
    private ArrayList<GoodBean> mGoodsdataList = new ArrayList<>();
    private ImageView ivMyAvater;
    /**
     * Read once, when the fragment object is built, and used only for the avatar in init.
     */
    private String userName = MultiUtil.getCurrentUserName();
    private View myBar;
    private TextView tvMyName;
    EventBus mEventBus = EventBus.getDefault();
    private View.OnClickListener commentBtnListener;
    private boolean mLoadCache;
    /**
     * Sent as the user filter on every goods request; the first newInstance overload and onCreate
     * both leave it as "" when no user is given.
     */
    private String mUserId;
    private ShowDataAdapter mAdapter;

    public HomeDetailFragment() {

    }

    private View.OnClickListener commentBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Adding 2 keeps the parity of the tag, so tag 0 gives 2 and opens
            // CircleDetailActivity, while tag 3 gives 5 and opens BuyDetailActivity; the tag must
            // be an Integer.
            int position = (Integer) arg0.getTag() + 2;

            if (position % 2 == 0) {

                final Intent intent = new Intent(HomeDetailFragment.this.getActivity(),
                        CircleDetailActivity.class);
                startActivity(intent);
            } else {
                final Intent intent = new Intent(HomeDetailFragment.this.getActivity(),
                        BuyDetailActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * Sets no arguments Bundle, so onCreate keeps the value set here.
     */
    public HomeDetailFragment(boolean loadGood) {
        mLloadGood = loadGood;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.inflater = inflater;

        View rootView = inflater.inflate(R.layout.activity_home_detail, container, false);
        // Binds the @InjectView fields to views inside rootView; init uses lstTest and
        // mSwipeRefreshLayout, so it needs them bound.
        Handler_Inject.injectFragment(this, rootView);
        return rootView;
    }

    /**
     * Writes loadGood, categeID and hasHead into the arguments so onCreate restores the same
     * values; appBarLayout lives only in the field, so a recreated instance has null there and
     * init skips the offset listener.
     */
    public static HomeDetailFragment newInstance(boolean loadGood, String categeID,
            AppBarLayout appBarLayout, boolean hashead) {

        HomeDetailFragment home = new HomeDetailFragment();
        home.mLloadGood = loadGood;
        home.mCategeID = categeID;
        home.mUserId = "";
        home.appBarLayout = appBarLayout;
        home.mHasHead = hashead;
        Bundle args = new Bundle();
        args.putBoolean("mLloadGood", loadGood);
        args.putString("mCategeID", home.mCategeID);
        args.putBoolean("mHasHead", home.mHasHead);
        home.setArguments(args);
        return home;
    }

    /**
     * This overload also keeps userId in the arguments; both are read back in onCreate.
     */
    public static HomeDetailFragment newInstance(boolean loadGood, String categeID, String userId,
            AppBarLayout appBarLayout, boolean hasHead) {

        HomeDetailFragment home = new HomeDetailFragment();
        home.mLloadGood = loadGood;
        home.mCategeID = categeID;
        home.mUserId = userId;
        home.appBarLayout = appBarLayout;
        home.mHasHead = hasHead;
        Bundle args = new Bundle();
        args.putBoolean("mLloadGood", loadGood);
        args.putString("mCategeID", home.mCategeID);
        args.putString("userId", userId);
        args.putBoolean("mHasHead", home.mHasHead);
        home.setArguments(args);
        return home;
    }

    /**
     * Needs init to have created mAdapter, because initData notifies it before sending the
     * request.
     */
    public void reloadDataByKey(String key) {
        mSearchKey = key;
        initData();

    }

    @InjectInit
    private void init() {
        myBar = View.inflate(getActivity(), R.layout.view_mine_bar, null);
        AbsListView.LayoutParams lpToolbar = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, MultiUtil
                        .dipToPx(getActivity(), 1000));
        myBar.setLayoutParams(lpToolbar);

        ivMyAvater = (ImageView)myBar.findViewById(R.id.ivMyAvater);
        ivMyAvater.setImageResource(MultiUtil.getAvaterResource(userName));

        // Any exception from registering is dropped, and init goes on to set up the list either
        // way.
        try {
            mEventBus.register(this);
        } catch (Exception e) {

        }
        mAdapter = new ShowDataAdapter(lstTest, getActivity(), mGoodsdataList, mLloadGood, mHasHead);
        mAdapter.setHasHead(mHasHead);
        if (mCategeID.equals("")) {

        } else {

        }
        lstTest.setLayoutManager(new LinearLayoutManager(getActivity()));
        lstTest.setAdapter(mAdapter);
        // Load-more always appends (addHeader false), using the page index and size that the list
        // view supplies.
        lstTest.setLoadingMoreLister(new MyRecyclerView.LoadingMoreLister() {
            @Override
            public void loadMore(int paperIndex, int papsize) {
                getGoodList(false, paperIndex, papsize);
            }
        });
        // Retrying after a failed page asks again for the page index the list reports as next,
        // with the list's own page size.
        mAdapter.setFailReLoadingLister(new RecyclerViewBaseAdapter.FailReLoadingLister() {

            @Override
            public void loadding() {
                getGoodList(false, lstTest.getLoadNextPaperIndex(), lstTest.LOAD_PAPERSIZE);
            }
        });

        // Refresh requests page 1 with addHeader true, so only items with unseen pids are added at
        // the top; the spinner is hidden right away rather than when the response arrives.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getGoodList(true, 1);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);

        }
        // Without a session id the first load waits for the SessionIDLoadSucess event handled
        // below.
        String sessionId = ServiceUtils.getsSessionId();
        if (sessionId != null && !"".equals(sessionId)) {
            initData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing boolean key reads as false, and a missing string key as "", matching the field
        // defaults.
        Bundle args = getArguments();
        if (args != null) {
            mLloadGood = args.getBoolean("mLloadGood");
            mCategeID = args.getString("mCategeID", "");
            mUserId = args.getString("userId", "");
            mHasHead = args.getBoolean("mHasHead");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in init, so offset changes stop reaching this fragment once
        // its view is gone.
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Runs only for pages built with a header; it asks for page 1 with 5 ads, casts every item to
     * AdBean and hands them to the adapter's header if both exist. A null list is ignored.
     */
    private void loadAds() {
        if (mHasHead) {
            ServicerHelper.getInstance().getAdList(2.012f, "", "", 1, 5,
                    new ServicerHelper.NetResultList() {

                        @Override
                        public void Result(ResponseEntity entity, ArrayList<BaseBean> list,
                                String resultStr, int errorCode) {
                            if (list != null) {
                                ArrayList<AdBean> adList = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    adList.add((AdBean)list.get(i));
                                }
                                if (mAdapter != null && mAdapter.getHeader() != null) {
                                    mAdapter.getHeader().setAdList(adList);
                                }

                            }

                        }
                    });
        }
    }

    /**
     * Fires after init has registered this fragment with the bus; it clears the list and reloads
     * page 1.
     */
    public void onEventMainThread(SessionIDLoadSucess sendEntity) {
        initData();
    }

    /**
     * Refreshes like a pull-down: page 1 with new items prepended, no ad reload.
     */
    public void onEventMainThread(RefreshModel sendEntity) {
        getGoodList(true, 1);

    }

    /**
     * Replaces only the first item with the same pid and redraws; if no item matches, nothing
     * changes.
     */
    public void onEventMainThread(GoodChange sendEntity) {
        for (int i = 0; i < mGoodsdataList.size(); i++) {
            String pid = sendEntity.getGoodBean().getPid();
            if (pid.equals(mGoodsdataList.get(i).getPid())) {
                mGoodsdataList.set(i, sendEntity.getGoodBean());
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Reloads the first page once a page is shown. Before that, init loads it, and a second
     * request would make the list end at page 1.
     */
    @Override
    public void loadData() {
        if (mAdapter != null && !mGoodsdataList.isEmpty()) {
            initData();
        }
    }

    /**
     * Clears and redraws first so old rows disappear at once; page 1 with addHeader false also
     * triggers loadAds.
     */
    private void initData() {
        mGoodsdataList.clear();
        mAdapter.notifyDataSetChanged();
        getGoodList(false, 1);
    }

    public void getGoodList(final boolean addHeader, int paper) {
        getGoodList(addHeader, paper, PAPER_SIZE);
    }

    /**
     * Type "1" is sent for goods pages and "2" otherwise; page and size go as strings, e.g. page 3
     * with size 15 sends "3" and "15".
     */
    public void getGoodList(final boolean addHeader, int paper, int papersize) {

        // Returning here means no callback runs, so the list's loading flag is not reset either.
        if (mLoadCache) {
            return;
        }

        String type = "2";
        if (mLloadGood) {
            type = "1";
        }
        // Ads are fetched only for a fresh first page, not for a refresh or a later page.
        if (addHeader == false && paper == 1) {
            loadAds();
        }
        ServicerHelper.getInstance().getGoodList(ModelManager.getInstance().getCurUserId(), type,
                mUserId, mSearchKey, mCategeID, "", "", "", "" + (paper), "" + papersize,
                new ServicerHelper.NetResultList() {

                    @Override
                    public void Result(ResponseEntity entity, ArrayList<BaseBean> list,
                            String resultStr, int errorCode) {

                        try {
                            // A page counts as loaded only when both the entity status and the
                            // error code are 0; anything else puts the adapter in its FAIL state.
                            if (entity.getStatus() == 0 && errorCode == 0) {
                                if (addHeader == true) {
                                    // prepend newer items in their original order
                                    for (int j = (list.size() - 1); j >= 0; j--) {
                                        GoodBean bean = (GoodBean)list.get(j);
                                        if (existInDataList(mGoodsdataList, bean) == false) {
                                            mGoodsdataList.add(0, bean);
                                        }

                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // The count before appending lets the adapter compare old and
                                    // new sizes: with 15 items and a 15-item page holding 2 known
                                    // pids, it gets 15, 28 and 15.
                                    int size = mGoodsdataList.size();
                                    for (int j = 0; j < list.size(); j++) {
                                        GoodBean bean = (GoodBean)list.get(j);
                                        if (existInDataList(mGoodsdataList, bean) == false) {

                                            mGoodsdataList.add(bean);
                                        }

                                    }
                                    mAdapter.setLoadMoreResult(size, mGoodsdataList.size(),
                                            papersize);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                mAdapter.setState(RecyclerViewBaseAdapter.FAIL);
                            }
                        } catch (Exception e) {
                        }

                        // Runs after success and failure alike, so load-more can fire again.
                        lstTest.setLoadingMore(false);

                    }
                });

    }

    /**
     * Linear scan by pid, so merging a page of m items into n costs up to n·m comparisons; a
     * duplicate pid inside one page is also skipped, because earlier items are already added.
     */
    protected boolean existInDataList(ArrayList<GoodBean> goodsdataList, GoodBean bean) {
        boolean result = false;
        for (int i = 0; i < goodsdataList.size(); i++) {

            if (goodsdataList.get(i).getPid().equals(bean.getPid())) {
                result = true;
                break;
            }

        }
        return result;
    }

    @Override
    public void onOffsetChanged(AppBarLayout arg0, int offset) {
        if (mSwipeRefreshLayout != null) {
            // Pull-to-refresh works only while the app bar is fully expanded (offset 0); any
            // collapse disables it, so the swipe gesture scrolls the bar instead.
            mSwipeRefreshLayout.setEnabled((offset == 0));
        }
    }

    /**
     * While true, getGoodList returns at once. HomeFragment sets this on pages built from cached
     * categories.
     */
    public void setLoadCache(boolean loadCache) {
        mLoadCache = loadCache;
    }

}
