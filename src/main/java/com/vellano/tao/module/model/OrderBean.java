/*
 * One order as shown in a list: status code and text, product, count, prices, delivery type,
 * address id, message, cover and avatar images, nickname and creation time. All of these are
 * read-only strings.
 */
package com.vellano.tao.module.model;

// Status: 1 ordered, 2 accepted, 4 not supported, 8 cancelled, 16 delivered, 32 done; CreateTime "yyyyMMdd HHmmss".
public class OrderBean extends BaseBean {

	private String OrderId = "";
	/**
	 * A string, not a number, so a status check must compare text such as "2"; OrderResponseModel
	 * carries the same codes when a status changes.
	 */
	private String Status = "";
	private String StatusDescription = "";
	private String ProductName = "";
	private String ProductCount = "";
	/**
	 * The amounts are strings. NumberUtil.parseFloat turns them into numbers, and gives 0 for
	 * empty or bad text.
	 */
	private String Price = "";
	private String Fee = "";
	private String TotalAmount = "";
	private String DeliverType = "";
	private String AddressId = "";
	private String Message = "";
	private String CoverImageUrl = "";
	private String PortraitUrl = "";
	private String NickName = "";
	/**
	 * Utils.getStringDate reads this format, turning the "HHmmss" time part into "HH:mm" and
	 * dropping the seconds.
	 */
	private String CreateTime = "";

	public String getOrderId() {
		return OrderId;
	}

	public String getStatus() {
		return Status;
	}

	public String getStatusDescription() {
		return StatusDescription;
	}

	public String getProductName() {
		return ProductName;
	}

	public String getProductCount() {
		return ProductCount;
	}

	public String getPrice() {
		return Price;
	}

	public String getFee() {
		return Fee;
	}

	public String getTotalAmount() {
		return TotalAmount;
	}

	public String getDeliverType() {
		return DeliverType;
	}

	public String getAddressId() {
		return AddressId;
	}

	public String getMessage() {
		return Message;
	}

	public String getCoverImageUrl() {
		return CoverImageUrl;
	}

	public String getPortraitUrl() {
		return PortraitUrl;
	}

	public String getNickName() {
		return NickName;
	}

	public String getCreateTime() {
		return CreateTime;
	}
}
