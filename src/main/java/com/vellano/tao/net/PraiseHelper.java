/*
 * Tracks whether the current user has praised one good and toggles that with the server.
 * getPraiseResult loads the praise list and records mHasPraise and mPraiseId when it finds the
 * user's entry. like() reads that state to choose between unpraising and praising, and flips
 * mHasPraise on success. All state lives in one instance and results arrive through callbacks, so
 * getPraiseResult should complete before like() is called.
 */
package com.vellano.tao.net;

import com.android.pc.ioc.internet.ResponseEntity;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.GoodBean;
import com.vellano.tao.module.model.PraiseBean;

import java.util.ArrayList;

public class PraiseHelper {

	private GoodBean mGood;
	private boolean mHasPraise;

	private ArrayList<PraiseBean> mPraiseList = new ArrayList<PraiseBean>();
	/**
	 * Id of the user's own praise, which unPraiseGood needs to remove it; it is set by
	 * getPraiseResult or a successful praise and is not cleared after an unpraise.
	 */
	private String mPraiseId;

	/**
	 * Starts with mHasPraise false, so a like() call made before getPraiseResult always sends a
	 * praise.
	 */
	public PraiseHelper(GoodBean good) {
		this.mGood = good;
		mHasPraise = false;
	}

	/**
	 * Requests up to 1000 praises from page 1. The scan stops at the first entry whose Uid equals
	 * the current user id, so later entries are not added to mPraiseList. A null list reports
	 * false.
	 */
	public void getPraiseResult(final PraiseResultLister lister) {
		ServicerHelper.getInstance().getPraiseList(mGood,
				ModelManager.getInstance().getCurUserId(), 1, 1000,
				new ServicerHelper.NetResultList() {

					@Override
					public void Result(ResponseEntity entity,
							ArrayList<BaseBean> list, String resultStr,
							int errorCode) {
						if (list != null) {
							// Clearing first keeps repeated calls from piling up duplicate
							// entries.
							mPraiseList.clear();
							for (int i = 0; i < list.size(); i++) {
								// The cast assumes every item is a PraiseBean; any other type
								// throws ClassCastException.
								mPraiseList.add((PraiseBean) list.get(i));
								if (mPraiseList
										.get(i)
										.getUid()
										.equals(ModelManager.getInstance()
												.getCurUserId())) {
									mHasPraise = true;
									mPraiseId = mPraiseList.get(i)
											.getPraiseId();
									if (lister != null)
										lister.praiseResult(true);
									return;
								}
							}
						}
						// Also reached when no entry matches; mHasPraise is not reset here, so a
						// true value from earlier stays true.
						if (lister != null)
							lister.praiseResult(false);
					}
				});
	}

	/**
	 * 喜欢/取消喜欢
	 */
	public void like(final PraiseLister lister) {
		// The branch relies on mHasPraise, which only reflects the server after getPraiseResult or
		// an earlier successful like().
		if (mHasPraise) {
			ServicerHelper.getInstance().unPraiseGood(mGood,
					ModelManager.getInstance().getCurUserId(), mPraiseId,
					new ServicerHelper.NetResult() {

						@Override
						public void Result(ResponseEntity entity,
								BaseBean model, String resultStr, int errorCode) {
							boolean result = false;
							// Success needs status 0 and errorCode 0; model is not checked. The
							// second argument to the lister is always false here, because it names
							// the action tried (unpraise), not the outcome.
							if (entity.getStatus() == 0 && errorCode == 0) {
								result = true;
								mHasPraise = !mHasPraise;
							}
							if (lister != null)
								lister.result(result,false);
						}

					});
		} else {
			ServicerHelper.getInstance().praiseGood(mGood,
					ModelManager.getInstance().getCurUserId(), new ServicerHelper.NetResult() {

						@Override
						public void Result(ResponseEntity entity,
								BaseBean model, String resultStr, int errorCode) {
							boolean result = false;
							// model must be non-null because the new PraiseId is read from it; the
							// lister gets true as the second argument to mark a praise attempt.
							if (entity.getStatus() == 0 && errorCode == 0
									&& model != null) {
								result = true;
								mHasPraise = !mHasPraise;
								mPraiseId = ((PraiseBean) model).getPraiseId();
							}
							if (lister != null)
								lister.result(result,true);
						}
					});
		}
	}
	
	public interface PraiseResultLister {
		void praiseResult(boolean result);
	}

	public interface PraiseLister {
		void result(boolean result,boolean praised);
	}

}
