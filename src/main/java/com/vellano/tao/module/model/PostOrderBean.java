/*
 * Holds the OrderId string as a BaseBean subtype; it stays null until set.
 */
package com.vellano.tao.module.model;

/**
 * 订单post返回结果实体
 */
public class PostOrderBean extends BaseBean {

	private String OrderId;

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

}
