/*
 * One praise entry: its PraiseId and the Uid, NickName and PortraitUrl of who gave it, all
 * starting as "". PraiseHelper matches Uid against the current user and keeps PraiseId for
 * unpraising.
 */
package com.vellano.tao.module.model;

public class PraiseBean extends BaseBean {

	private String PraiseId = "";
	private String Uid = "";
	private String NickName = "";
	private String PortraitUrl = "";

	public String getPraiseId() {
		return PraiseId;
	}

	public void setPraiseId(String praiseId) {
		PraiseId = praiseId;
	}

	public String getUid() {
		return Uid;
	}

	public void setUid(String uid) {
		Uid = uid;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getPortraitUrl() {
		return PortraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		PortraitUrl = portraitUrl;
	}

}
