/*
 * Lazily created singleton holding the current user and the in-memory category and channel lists.
 * The getters answer from memory when a list is filled and otherwise ask ServicerHelper to fetch
 * it. A fetched list is stored here only when someone calls the matching setter.
 */
package com.vellano.tao.manager;

import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.UserBean;
import com.vellano.tao.net.ServicerHelper;

import java.util.ArrayList;

public class ModelManager {

    private static ModelManager instance = null;
	private UserBean user=null;
    private ArrayList<BaseBean> mCategoryBeanList=null;
    private ArrayList<BaseBean> mChannelBeanList=null;
	public static ModelManager getInstance() {
		if (instance == null) {
			instance = new ModelManager();
		}
		return instance;
	}
	
	public UserBean getCurUser(){
		return user;
	}
	public void SetCurUser(UserBean user){
		this.user=user;
	}

    public synchronized void getCategorys(ServicerHelper.NetResultList callback){
        // A null list and an empty list both trigger a fetch.
        if(mCategoryBeanList==null || mCategoryBeanList.size() == 0){
            ServicerHelper.getInstance().getCategorys(callback);
        }else {
            // Served synchronously through the same callback, with only the list argument set.
            callback.Result(null,mCategoryBeanList,null,0);
        }
    }

    public void setCategorys(ArrayList<BaseBean> list){
        mCategoryBeanList = list;
    }

    public synchronized void getChannels(ServicerHelper.NetResultList callback){
        // Only null triggers a fetch; an empty list set through setChannels is served as it is.
        if(mChannelBeanList == null){
            ServicerHelper.getInstance().getChannels(callback);
        }else{
            callback.Result(null,mChannelBeanList,null,0);
        }
    }

    public void setChannels(ArrayList<BaseBean> list){
        mChannelBeanList = list;
    }

    public String getCurUserId(){
        // Returns "" when no user is set or the user has no uid, so the result is never null.
        return (user == null || user.getUid() == null) ? "" : user.getUid();
    }

}
