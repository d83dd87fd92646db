/*
 * Holds one good or dynamic post as string fields with getters and setters, and is Serializable so
 * it can be passed whole. Most fields start as "" or "0", so readers rarely meet null; CreateDate
 * and DeliverTypeMask are the exceptions. Image entries are kept as JSON text and turned into
 * ImageBean objects only when getImages is called, fresh on each call. The kind is stored as text
 * in PidType, which setType writes from the shared TYPE_GOOD and TYPE_DYNAMIC ints.
 */
package com.vellano.tao.module.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

public class GoodBean extends BaseBean implements Serializable {

	private String CoverImageMinUrl = "";
	private String ImageNum = "";
	// JSON array text holding the image entries
	private String Images = "";

	/**
	 * These ints are static and not final, so setTYPE_GOOD and setTYPE_DYNAMIC change the value
	 * seen by every instance and by every later setType call.
	 */
	public static int TYPE_GOOD = 1;
	public static int TYPE_DYNAMIC = 2;

	private String Pid = "";
	private String PidType = "";

	private String Title = "";
	private String Content = "";
	private String AddressDetail = "";
	private String Longitude = "";
	private String Latitude = "";
	// 联系人
	private String Contacter = "";
	private String Telephone = "";
	private String Feature = "";
	/**
	 * CreateDate and DeliverTypeMask have no default, so their getters return null until they are
	 * set, unlike the other string fields.
	 */
	private String CreateDate;
	private String DeliverTypeMask;

	/**
	 * GoodsNetInf.saveGoods fills this from the user's id before sending the good.
	 */
	private String Uid = "";
	private String NickName = "";
	private String PortraitUrl = "";
	/**
	 * Starts as an empty array, not null; the getter returns this same array, so writing into it
	 * changes the bean.
	 */
	private String[] CategoryIds = new String[] {};
	private String[] ChannelIds = new String[] {};
	/**
	 * Counts and amounts are kept as decimal text starting at "0"; the setters store whatever
	 * string they get, with no numeric check.
	 */
	private String OrdersNum = "0";
	private String CommentsNum = "0";
	private String PraisesNum = "0";
	private String Price = "0";
	private String Fee = "0";

	private String CoverImageUrl = "";

	public String getCoverImageMinUrl() {
		return CoverImageMinUrl;
	}

	public void setCoverImageMinUrl(String coverImageMinUrl) {
		this.CoverImageMinUrl = coverImageMinUrl;
	}

	public String getImageNum() {
		return ImageNum;
	}

	public void setImageNum(String imageNum) {
		this.ImageNum = imageNum;
	}

	/**
	 * Parses Images on every call into a new list, so changing a returned list does not change the
	 * bean.
	 */
	public ArrayList<ImageBean> getImages() {

		ArrayList<ImageBean> imagesList = new ArrayList<ImageBean>();
		// Any exception, such as malformed JSON or a missing key, ends the loop silently; entries
		// parsed before it stay, so a bad third entry gives a list of two.
		try {
			JSONArray jsonArray = new JSONArray(Images);

			for (int i = 0; i < jsonArray.length(); i++) {

				ImageBean bean = new ImageBean();
				// Each entry must carry all four keys; note the URL key is "ImagesUrl", stored
				// through setImageUrl.
				bean.setImageId(jsonArray.getJSONObject(i).getString("ImageId"));
				bean.setImageUrl(jsonArray.getJSONObject(i).getString(
						"ImagesUrl"));
				bean.setImagesMinUrl(jsonArray.getJSONObject(i).getString("ImagesMinUrl"));
				bean.setIsDefault(jsonArray.getJSONObject(i).getString(
						"IsDefault"));
				imagesList.add(bean);
			}
		} catch (Exception e) {
		}
		return imagesList;
	}

	public String getPid() {
		return Pid;
	}

	public void setPid(String pid) {
		this.Pid = pid;
	}

	public String getPidType() {
		return PidType;
	}

	public void setPidType(String pidType) {
		this.PidType = pidType;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getAddressDetail() {
		return AddressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		this.AddressDetail = addressDetail;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getContacter() {
		return Contacter;
	}

	public void setContacter(String contacter) {
		this.Contacter = contacter;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		this.Telephone = telephone;
	}

	public String getFeature() {
		return Feature;
	}

	public void setFeature(String feature) {
		this.Feature = feature;
	}

	public String getDeliverTypeMask() {
		return DeliverTypeMask;
	}

	public void setDeliverTypeMask(String deliverTypeMask) {
		DeliverTypeMask = deliverTypeMask;
	}

	public String getUid() {
		return Uid;
	}

	public void setUid(String uid) {
		this.Uid = uid;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		this.NickName = nickName;
	}

	public String getPortraitUrl() {
		return PortraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		PortraitUrl = portraitUrl;
	}

	/**
	 * Static accessors: setting a type here affects every GoodBean and every caller reading it
	 * afterwards.
	 */
	public static int getTYPE_GOOD() {
		return TYPE_GOOD;
	}

	public static void setTYPE_GOOD(int tYPE_GOOD) {
		TYPE_GOOD = tYPE_GOOD;
	}

	public static int getTYPE_DYNAMIC() {
		return TYPE_DYNAMIC;
	}

	public static void setTYPE_DYNAMIC(int tYPE_DYNAMIC) {
		TYPE_DYNAMIC = tYPE_DYNAMIC;
	}

	public String[] getCategoryIds() {
		return CategoryIds;
	}

	public void setCategoryIds(String[] categoryIds) {
		CategoryIds = categoryIds;
	}

	public String[] getChannelIds() {
		return ChannelIds;
	}

	public void setChannelIds(String[] channelIds) {
		ChannelIds = channelIds;
	}

	public String getOrdersNum() {
		return OrdersNum;
	}

	public void setOrdersNum(String ordersNum) {
		OrdersNum = ordersNum;
	}

	public String getCommentsNum() {
		return CommentsNum;
	}

	public void setCommentsNum(String commentsNum) {
		CommentsNum = commentsNum;
	}

	public String getPraisesNum() {
		return PraisesNum;
	}

	public void setPraisesNum(String praisesNum) {
		PraisesNum = praisesNum;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		this.Price = price;
	}

	public String getFee() {
		return Fee;
	}

	public void setFee(String fee) {
		this.Fee = fee;
	}

	public String getCoverImageUrl() {
		return CoverImageUrl;
	}

	/**
	 * Returns CoverImageUrl in every case, including null or "", so it gives the same value as
	 * getCoverImageUrl.
	 */
	public String getImageUrl() {
		if (CoverImageUrl != null && !CoverImageUrl.equals(""))
			return CoverImageUrl;
		return CoverImageUrl;
	}

	public void setCoverImageUrl(String coverImageUrl) {
		this.CoverImageUrl = coverImageUrl;
	}
	
	/**
	 * Stores the int as decimal text; for example setType(TYPE_DYNAMIC) with the default value 2
	 * sets PidType to "2".
	 */
	public void setType(int type){
		this.setPidType(type + "");
	}

}
