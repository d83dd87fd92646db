package com.vellano.tao.net;

import com.android.pc.ioc.internet.ResponseEntity;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.GoodBean;
import com.vellano.tao.module.model.PraiseBean;

import java.util.ArrayList;

/**
 * Tracks whether the current user has liked mGood, and the praise id needed to undo that like.
 */
public class PraiseHelper {

	private GoodBean mGood;
	private boolean mHasPrase;

	private ArrayList<PraiseBean> mPraseList = new ArrayList<PraiseBean>();
	private String mPraseId;

	public PraiseHelper(GoodBean good) {
		this.mGood = good;
		mHasPrase = false;
	}

	/**
	 * Requests up to 1000 praises from page 1. The scan stops at the first entry whose Uid equals
	 * the current user id, so later entries are not added to mPraseList. A null list reports
	 * false.
	 */
	public void getPraseReulst(final PraseReulstLister lister) {
		ServicerHelper.getInstance().getPraiseList(mGood,
				ModelManager.getInstance().getCurUserId(), 1, 1000,
				new ServicerHelper.NetResultList() {

					@Override
					public void Result(ResponseEntity entity,
							ArrayList<BaseBean> list, String resultStr,
							int errorCode) {
						if (list != null) {
							mPraseList.clear();
							for (int i = 0; i < list.size(); i++) {
								mPraseList.add((PraiseBean) list.get(i));
								if (mPraseList
										.get(i)
										.getUid()
										.equals(ModelManager.getInstance()
												.getCurUserId())) {
									mHasPrase = true;
									mPraseId = mPraseList.get(i)
											.getPraiseId();
									if (lister != null)
										lister.praseReulst(true);
									return;
								}
							}
						}
						if (lister != null)
							lister.praseReulst(false);
					}
				});
	}

	/**
	 * 喜欢/取消喜欢
	 */
	public void like(final PraseLister lister) {
		// The branch relies on mHasPrase, which only reflects the server after getPraseReulst or
		// an earlier successful like().
		if (mHasPrase) {
			ServicerHelper.getInstance().unPraiseGood(mGood,
					ModelManager.getInstance().getCurUserId(), mPraseId,
					new ServicerHelper.NetResult() {

						@Override
						public void Result(ResponseEntity entity,
								BaseBean model, String resultStr, int errorCode) {
							boolean result = false;
							// Unpraise counts as success on status 0 and errorCode 0; model is not
							// checked.
							if (entity.getStatus() == 0 && errorCode == 0) {
								result = true;
								mHasPrase = !mHasPrase;
							}
							if (lister != null)
								lister.reulst(result,false);
						}

					});
		} else {
			ServicerHelper.getInstance().praiseGood(mGood,
					ModelManager.getInstance().getCurUserId(), new ServicerHelper.NetResult() {

						@Override
						public void Result(ResponseEntity entity,
								BaseBean model, String resultStr, int errorCode) {
							boolean result = false;
							// Praise also requires a model, because its PraiseId is kept for a
							// later unpraise.
							if (entity.getStatus() == 0 && errorCode == 0
									&& model != null) {
								result = true;
								mHasPrase = !mHasPrase;
								mPraseId = ((PraiseBean) model).getPraiseId();
							}
							if (lister != null)
								lister.reulst(result,true);
						}
					});
		}
	}
	
	public interface PraseReulstLister {
		void praseReulst(boolean result);
	}

	public interface PraseLister {
		void reulst(boolean result,boolean praised);
	}

}
