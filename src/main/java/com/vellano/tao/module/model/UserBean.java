/*
 * Holds a user's profile and login data on top of BaseBean's result fields; MultiUtil reads the
 * current user's nickname from it.
 */
package com.vellano.tao.module.model;

public class UserBean extends BaseBean {

	private String Uid = "";
	private String NickName = "";
	private String PortraitUrl = "";
	private String Sex = "";
	private String ProvinceCode = "";
	private String CityCode = "";
	private String Email = "";
	/**
	 * Telephone, Password and AutoLoginSign are the same three strings that DbUserBean stores for
	 * a login.
	 */
	private String Telephone = "";
	private String Password = "";
	/**
	 * Uid, Email, Telephone and AutoLoginSign have no setters. The nickname, avatar, sex, region
	 * codes and password can be overwritten in place.
	 */
	private String AutoLoginSign = "";

	public String getUid() {
		return Uid;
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

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getProvinceCode() {
		return ProvinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		ProvinceCode = provinceCode;
	}

	public String getCityCode() {
		return CityCode;
	}

	public void setCityCode(String cityCode) {
		CityCode = cityCode;
	}

	public String getEmail() {
		return Email;
	}

	public String getTelephone() {
		return Telephone;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getAutoLoginSign() {
		return AutoLoginSign;
	}
}
