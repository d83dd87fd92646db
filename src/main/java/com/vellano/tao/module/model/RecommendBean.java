/*
 * One recommendation as sent by the server: its picture, author avatar, nickname and uid, title,
 * text and a detail page URL, each read-only and "" when absent.
 */
package com.vellano.tao.module.model;

public class RecommendBean extends BaseBean {

	private String RecomImageUrl = "";
	private String PortraitUrl = "";
	private String NickName = "";
	private String Title = "";
	private String Content = "";
	private String DetailUrl = "";
	private String Uid = "";

	public String getRecomImageUrl() {
		return RecomImageUrl;
	}

	public String getPortraitUrl() {
		return PortraitUrl;
	}

	public String getNickName() {
		return NickName;
	}

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	public String getDetailUrl() {
		return DetailUrl;
	}

	public String getUid() {
		return Uid;
	}
}
