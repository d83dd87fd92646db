/*
 * Wraps one GoodBean reference, null until set, so it can be passed around as a single object.
 */
package com.vellano.tao.module.model.evenbus;

import com.vellano.tao.module.model.GoodBean;

public class GoodChange {
	private GoodBean goodBean;

	public GoodBean getGoodBean() {
		return goodBean;
	}

	public void setGoodBean(GoodBean goodBean) {
		this.goodBean = goodBean;
	}

}
