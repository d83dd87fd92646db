/*
 * Carries one flag, refreshGood, which is false when the object is created.
 */
package com.vellano.tao.module.model;

public class RefreshModel extends BaseBean {
	/**
	 * 刷新好物列表
	 */
	private boolean refreshGood;

	public boolean isRefreshGood() {
		return refreshGood;
	}

	public void setRefreshGood(boolean refreshGood) {
		this.refreshGood = refreshGood;
	}

}
