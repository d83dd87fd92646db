/*
 * One comment, read-only: its id, the author's uid, nickname and avatar, the uid it answers
 * (ToUid), the text and the creation time, each "" when absent.
 */
package com.vellano.tao.module.model;

public class CommentBean extends BaseBean {

	private String CommentId = "";
	private String Uid = "";
	private String ToUid = "";
	private String NickName = "";
	private String PortraitUrl = "";
	private String Content = "";
	private String CreateDate = "";

	public String getCommentId() {
		return CommentId;
	}

	public String getUid() {
		return Uid;
	}

	public String getToUid() {
		return ToUid;
	}

	public String getNickName() {
		return NickName;
	}

	public String getPortraitUrl() {
		return PortraitUrl;
	}

	public String getContent() {
		return Content;
	}

	public String getCreateDate() {
		return CreateDate;
	}
}
