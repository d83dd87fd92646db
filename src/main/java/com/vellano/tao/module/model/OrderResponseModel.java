/*
 * Reports one change of an order's status as an old and a new status string, plus a flag for the
 * buyer or seller side.
 */
package com.vellano.tao.module.model;

// Event: an order moved from oldStatus to newStatus, on the buyer (buy) or seller side.
public class OrderResponseModel {

	private boolean buy;
	private String oldStatus = "";
	/**
	 * For example, an accepted order that is marked delivered has oldStatus "2" and newStatus
	 * "16"; both read "" until set.
	 */
	private String newStatus = "";

	public boolean isBuy() {
		return buy;
	}

	public void setBuy(boolean buy) {
		this.buy = buy;
	}

	public String getOldStatus() {
		return oldStatus;
	}

	public void setOldStatus(String oldStatus) {
		this.oldStatus = oldStatus;
	}

	public String getNewStatus() {
		return newStatus;
	}

	public void setNewStatus(String newStatus) {
		this.newStatus = newStatus;
	}
}
