/*
 * Shows search results in a pull-to-refresh list in one of three modes, users, goods or dynamic,
 * chosen by type. init builds the adapter for that mode and registers the fragment on the default
 * EventBus, and onDestroy unregisters it. search(key) stores the key, empties the lists and
 * requests page 1; a pull asks for the next page. Each response from ServicerHelper is merged into
 * mUserInfolist or mGoodsdataList, skipping rows whose uid or pid is already listed, and then the
 * adapter is refreshed and end() resets the pull-to-refresh state. GoodChange events replace a
 * listed good in place.
 */
package com.vellano.tao.activity.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.util.Handler_Inject;
import com.vellano.tao.activity.SendEntity;
import com.vellano.tao.adapter.CommonAdapter;
import com.vellano.tao.adapter.MainAdapter;
import com.vellano.tao.adapter.UserAdapter;
import com.vellano.tao.base.BaseFragment;
import com.vellano.tao.logger.L;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.GoodBean;
import com.vellano.tao.module.model.UserBean;
import com.vellano.tao.module.model.evenbus.GoodChange;
import com.vellano.tao.net.ServicerHelper;
import com.gogo.taojia.R;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class SearchResultFragment extends BaseFragment {
	@InjectView(down = true, pull = true)
	ListView lstShow;

	private CommonAdapter mAdapter = null;
	EventBus eventBus = EventBus.getDefault();
	private MainAdapter mGoodsAdapter;
	int num;

	public static final int USERS = 0;
	public static final int GOODS = 1;
	public static final int DYNAMIC = 2;
	private static SearchResultFragment sSearchUserFragment, sSearchSellFragment,
	sSearchDynamicFragment;
	private ArrayList<GoodBean> mGoodsdataList = new ArrayList<GoodBean>();
	private ArrayList<UserBean> mUserInfolist = new ArrayList<UserBean>();
	private int type;
	private String mKey;

	public SearchResultFragment() {

	}
	public SearchResultFragment(int type) {
		this.type = type;
	}

	/**
	 * Reads type from the arguments only when they exist, so an instance made with the int
	 * constructor keeps its field value.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			type = getArguments().getInt("type");
		}
	}

	/**
	 * Stores type in the field and in the arguments, so onCreate restores the same value when the
	 * fragment is recreated from its arguments.
	 */
	public static SearchResultFragment getInstance(int type) {
		SearchResultFragment frag = new SearchResultFragment();
	    frag.type = type;
	    Bundle args = new Bundle();
	    args.putInt("type", type);
	    frag.setArguments(args);
		return frag;
	}
	


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.fragment_searchresult,
				container, false);
		// 绑定xml界面
		Handler_Inject.injectFragment(this, rootView);
		return rootView;
	}

	/**
	 * Replaces the first listed good whose pid matches the event's good and stops; if no pid
	 * matches, the list and adapter are left as they are.
	 */
	public void onEventMainThread(GoodChange sendEntity) {
		for (int i = 0; i < mGoodsdataList.size(); i++) {
			String pid = sendEntity.getGoodBean().getPid();
			if(pid.equals(mGoodsdataList.get(i).getPid())){
				mGoodsdataList.set(i, sendEntity.getGoodBean());
				mGoodsAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@InjectInit
	private void init() {
		// Users get a UserAdapter over mUserInfolist in mAdapter; goods and dynamic share a
		// MainAdapter over mGoodsdataList. Any other type leaves both adapters null, which is why
		// clear() checks them.
		switch (type) {
		case USERS:
			mAdapter = new UserAdapter(getActivity(), mUserInfolist);
			lstShow.setAdapter(mAdapter);
			break;
		case GOODS:
		case DYNAMIC:
			mGoodsAdapter = new MainAdapter(getActivity(), mGoodsdataList);
			lstShow.setAdapter(mGoodsAdapter);
			break;

		default:
			break;
		}
		// Any exception thrown by register is swallowed.
		try {
			eventBus.register(this);
		} catch (Exception e) {
		}
	}
	
	
	
	public void clicks(AdapterView<?> parent, View view, int position, long id) {
		Fragment fragment = null;
		switch (position) {
		case 0: {
			L.i("a");
		break;
		}
		case 1: {
			L.i("b");
		break;
		}
		}
		FragmentEntity mEntity = new FragmentEntity();
		mEntity.setFragment(fragment);
		eventBus.post(mEntity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		eventBus.unregister(this);
	}

	public void onEventMainThread(SendEntity sendEntity) {
	}

	/**
	 * Goods and dynamic use the same request and differ only in the first argument, "1" or "2";
	 * users go to getUserlist. Each uses the key from the last search().
	 */
	private void loadData(int paperIndex) {
		switch (type) {
		case USERS:
			getUserlist(paperIndex,mKey);
			break;
		case GOODS:
			getGoodList("1",paperIndex,mKey);
			break;

		case DYNAMIC:
			getGoodList("2",paperIndex,mKey);
			break;
		default:
			break;
		}
	}

	private void getUserlist(int paperIndex,String key) {
		ServicerHelper.getInstance().getUserList(
				ModelManager.getInstance().getCurUserId(), key, paperIndex,
				30, new ServicerHelper.NetResultList() {
					@Override
					public void Result(ResponseEntity r,
							ArrayList<BaseBean> obj, String resultStr,
							int errorCode) {
						try {
							// Rows are merged only when both the response status and the errorCode
							// are 0. Any exception in this block, such as a failed UserBean cast,
							// is swallowed, and end() still runs.
							if (r.getStatus() == 0 && errorCode == 0) {
								for (int i = 0; i < obj.size(); i++) {
									UserBean bean = (UserBean) obj.get(i);
									if (!existInDataList(
											mUserInfolist, bean)) {
										mUserInfolist.add(bean);
									}
								}
								// The CommonAdapter is told its row count explicitly before
								// notifying, unlike the MainAdapter.
								mAdapter.setCount(mUserInfolist.size());
								mAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
						}
						end();

					}
				});
	}

	@InjectPullRefresh
	private void call(int type) {

		// end() runs here right after the request is sent, and again when its response arrives.
		switch (type) {
		case 1:
			L.i("", "call Pull");
			// Next page number comes from how many rows are loaded, users at 30 per page and
			// goods at 15. With 30 goods loaded it is 30/15+1 = 3. With 20 loaded it is 2, so
			// page 2 is fetched again and items already listed are dropped by pid (users by uid).
			loadData((this.type == USERS ? mUserInfolist.size() / 30
					: mGoodsdataList.size() / 15)
					+ 1);
			end();
			break;
		case 2:
			L.i("", "call DOWN");
			end();
			break;
		default:
			break;
		}

	}

	/**
	 * The key must be set before loadData reads it, and clear() must run first so that page 1 of
	 * the new key is not merged with rows from the old one.
	 */
	public void search(String key) {
		this.mKey = key;
		this.clear();
		this.loadData(1);
	}
	/**
	 * Empties both lists whatever the type, touching only adapters that exist.
	 */
	public void clear() {
		mUserInfolist.clear();
		if (mAdapter != null) {
			mAdapter.setCount(0);
			mAdapter.notifyDataSetChanged();
		}
		mGoodsdataList.clear();
		if (mGoodsAdapter != null) {
			mGoodsAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * A linear scan by pid, so merging a page of 15 into n listed goods costs up to 15n
	 * comparisons.
	 */
	protected boolean existInDataList(ArrayList<GoodBean> goodsdataList,
			GoodBean bean) {
		for (int i = 0; i < goodsdataList.size(); i++) {
			if (goodsdataList.get(i).getPid().equals(bean.getPid())) {
				return true;
			}
		}
		return false;
	}

	protected boolean existInDataList(ArrayList<UserBean> goodsdataList,
			UserBean bean) {
		for (int i = 0; i < goodsdataList.size(); i++) {
			if (goodsdataList.get(i).getUid().equals(bean.getUid())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Asks for 15 goods per page, matching the divisor of 15 in call(); the page number is sent as
	 * a string, so page 3 is sent as "3".
	 */
	public void getGoodList( String type, int paper, String key) {
		ServicerHelper.getInstance().getGoodList(
				ModelManager.getInstance().getCurUserId(), type,  "",
				 key, "", "", "", "", "" + paper,
				"15",
				new ServicerHelper.NetResultList() {
					@Override
					public void Result(ResponseEntity r,
							ArrayList<BaseBean> obj, String resultStr,
							int errorCode) {
						try {
							if (r.getStatus() == 0 && errorCode == 0) {
								for (int i = 0; i < obj.size(); i++) {
									GoodBean bean = (GoodBean) obj.get(i);
									if (!existInDataList(
											mGoodsdataList, bean)) {
										mGoodsdataList.add(bean);
									}
								}
								mGoodsAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
						}
						end();

					}
				});
	}

	/**
	 * Marks refresh complete for the footer and then the header, then turns each off and back on,
	 * so both end up enabled. It acts on the PullToRefreshManager singleton, not on lstShow.
	 */
	private void end() {
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().headerUnable();
		PullToRefreshManager.getInstance().headerEnable();
		PullToRefreshManager.getInstance().footerUnable();
		PullToRefreshManager.getInstance().footerEnable();
	}
}
