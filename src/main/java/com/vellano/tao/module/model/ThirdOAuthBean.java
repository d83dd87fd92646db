/*
 * Holds the pair of third-party authorization URLs as BaseBean fields; both are null until set and
 * are stored without any checking.
 */
package com.vellano.tao.module.model;

public class ThirdOAuthBean extends BaseBean{
	/**
	 *  第三方授权URL
	 */
	private String OAuthUrl;
	/**
	 *   第三方授权成功以后的返回URL
	 */
	private String OAuthSuccessUrl;
	
	public String getOAuthUrl() {
		return OAuthUrl;
	}
	public void setOAuthUrl(String oAuthUrl) {
		OAuthUrl = oAuthUrl;
	}
	public String getOAuthSuccessUrl() {
		return OAuthSuccessUrl;
	}
	public void setOAuthSuccessUrl(String oAuthSuccessUrl) {
		OAuthSuccessUrl = oAuthSuccessUrl;
	}
}
