package com.vellano.tao.manager;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.DbUtils;
import com.android.pc.ioc.db.sqlite.Selector;
import com.vellano.tao.db.TmpCategoryBean;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.CategoryBean;
import com.vellano.tao.module.model.GoodBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责缓存各数据列表
 * 
 */
public class CacheManager {

	private static CacheManager mCacheManager;
	private List<CategoryBean> mCategoryBeanCaheList;
	private List<GoodBean> mGoodCaheList;

	public static CacheManager getInstance() {
		if (mCacheManager == null) {
			mCacheManager = new CacheManager();
		}
		return mCacheManager;
	}

	public ArrayList<CategoryBean> getCategoryBeanCahceList() {
		Selector selector = Selector.from(TmpCategoryBean.class);
		selector.select(" * ");
		mCategoryBeanCaheList = Ioc.getIoc().getDb(null, "categorydb").findAll(selector);
		if (mCategoryBeanCaheList != null) {
			List<TmpCategoryBean> tmpCategoryBeans = Ioc.getIoc().getDb(null, "categorydb").findAll(selector);
			mCategoryBeanCaheList.clear();
			for (int i = 0; i < tmpCategoryBeans.size(); i++) {
				CategoryBean model = new CategoryBean();
				model.setCategoryIcon(tmpCategoryBeans.get(i).getCategoryIcon());
				model.setCategoryId(tmpCategoryBeans.get(i).getCategoryId());
				model.setCategoryName(tmpCategoryBeans.get(i).getCategoryName());
				model.setId(tmpCategoryBeans.get(i).getId());
				mCategoryBeanCaheList.add(model);
			}
			return (ArrayList<CategoryBean>) mCategoryBeanCaheList;
		} else {
			return null;
		}
	}

	public void setCategoryBeanCaheList(ArrayList<CategoryBean> mCategoryBeanCaheList) {
		DbUtils cateDbUtils = Ioc.getIoc().getDb(null, "categorydb");
		cateDbUtils.deleteAll(TmpCategoryBean.class);
		Selector selector = Selector.from(TmpCategoryBean.class);
		selector.select(" * ");
		for (int i = 0; i < mCategoryBeanCaheList.size(); i++) {
			TmpCategoryBean tmpModel = new TmpCategoryBean();
			tmpModel.setCategoryIcon(mCategoryBeanCaheList.get(i).getCategoryIcon());
			tmpModel.setCategoryId(mCategoryBeanCaheList.get(i).getCategoryId());
			tmpModel.setCategoryName(mCategoryBeanCaheList.get(i).getCategoryName());
			tmpModel.setId(mCategoryBeanCaheList.get(i).getId());
			cateDbUtils.save(tmpModel);
		}
	}

	public List<GoodBean> getGoodCaheList() {
        Selector selector = Selector.from(GoodBean.class);
        selector.select(" * ");
        mGoodCaheList= Ioc.getIoc().getDb(null, "gooddb").findAll(selector);
		return mGoodCaheList;
	}

	public void setGoodCaheList(ArrayList<BaseBean> goodCaheList) {
        DbUtils goodUtils=Ioc.getIoc().getDb(null, "gooddb");
        goodUtils.saveAll(goodCaheList);
	}

}
