/*
 * Keeps two cached lists in local databases. Categories go to "categorydb" as TmpCategoryBean rows
 * and are converted to and from CategoryBean, while goods go to "gooddb" as GoodBean rows. Each
 * getter queries its database on every call and keeps the last result in a field. Setting
 * categories replaces the whole table, while setting goods saves the given beans without clearing
 * the table first.
 */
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
	private List<CategoryBean> mCategoryBeanCacheList;
	private List<GoodBean> mGoodCacheList;

	public static CacheManager getInstance() {
		if (mCacheManager == null) {
			mCacheManager = new CacheManager();
		}
		return mCacheManager;
	}

	public ArrayList<CategoryBean> getCategoryBeanCacheList() {
		Selector selector = Selector.from(TmpCategoryBean.class);
		selector.select(" * ");
		// The list that findAll returns is reused as the result: it is cleared and refilled below
		// with converted beans. A null result from findAll is returned as null.
		mCategoryBeanCacheList = Ioc.getIoc().getDb(null, "categorydb").findAll(selector);
		if (mCategoryBeanCacheList != null) {
			// A second query supplies the source rows, because the first list is about to be
			// emptied.
			List<TmpCategoryBean> tmpCategoryBeans = Ioc.getIoc().getDb(null, "categorydb").findAll(selector);
			mCategoryBeanCacheList.clear();
			for (int i = 0; i < tmpCategoryBeans.size(); i++) {
				CategoryBean model = new CategoryBean();
				model.setCategoryIcon(tmpCategoryBeans.get(i).getCategoryIcon());
				model.setCategoryId(tmpCategoryBeans.get(i).getCategoryId());
				model.setCategoryName(tmpCategoryBeans.get(i).getCategoryName());
				// The database id is copied too, so a round trip through setCategoryBeanCacheList
				// keeps the ids unchanged.
				model.setId(tmpCategoryBeans.get(i).getId());
				mCategoryBeanCacheList.add(model);
			}
			return (ArrayList<CategoryBean>) mCategoryBeanCacheList;
		} else {
			return null;
		}
	}

	public void setCategoryBeanCacheList(ArrayList<CategoryBean> mCategoryBeanCacheList) {
		DbUtils cateDbUtils = Ioc.getIoc().getDb(null, "categorydb");
		// Old rows are deleted first, so after the loop the table holds exactly the given list.
		cateDbUtils.deleteAll(TmpCategoryBean.class);
		Selector selector = Selector.from(TmpCategoryBean.class);
		selector.select(" * ");
		for (int i = 0; i < mCategoryBeanCacheList.size(); i++) {
			TmpCategoryBean tmpModel = new TmpCategoryBean();
			tmpModel.setCategoryIcon(mCategoryBeanCacheList.get(i).getCategoryIcon());
			tmpModel.setCategoryId(mCategoryBeanCacheList.get(i).getCategoryId());
			tmpModel.setCategoryName(mCategoryBeanCacheList.get(i).getCategoryName());
			tmpModel.setId(mCategoryBeanCacheList.get(i).getId());
			cateDbUtils.save(tmpModel);
		}
	}

	public List<GoodBean> getGoodCacheList() {
        Selector selector = Selector.from(GoodBean.class);
        selector.select(" * ");
        mGoodCacheList= Ioc.getIoc().getDb(null, "gooddb").findAll(selector);
		return mGoodCacheList;
	}

	public void setGoodCacheList(ArrayList<BaseBean> goodCacheList) {
        DbUtils goodUtils=Ioc.getIoc().getDb(null, "gooddb");
        // Saved without clearing the table first; how existing rows are handled is left to
        // saveAll.
        goodUtils.saveAll(goodCacheList);
	}

}
