/*
 * Holds one PortraitUrl string in a BaseBean subtype; it stays null until set.
 */
package com.vellano.tao.module.model;

public class UserIconBean extends BaseBean {
	private String PortraitUrl;

	public String getPortraitUrl() {
		return PortraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		PortraitUrl = portraitUrl;
	}
 
	
}
