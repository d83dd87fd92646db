/*
 * Holds one recommendation entry as five strings, namely id, title, ratio, image URL and link URL,
 * with plain getters and setters. Every field starts null, so readers must handle unset values,
 * and Ratio is kept as text without parsing.
 */
package com.vellano.tao.module.model;

public class RecommendAdBean extends BaseBean {

	private String RecommendId;
	private String Title;
	private String Ratio;
	private String ImageUrl;
	private String LinkUrl;
	public String getRecommendId() {
		return RecommendId;
	}
	public void setRecommendId(String recommendId) {
		RecommendId = recommendId;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getRatio() {
		return Ratio;
	}
	public void setRatio(String ratio) {
		Ratio = ratio;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	public String getLinkUrl() {
		return LinkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}
 
	
}
