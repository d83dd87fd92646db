/*
 * Holds the stored login of one user: a row id, the phone number, the auto-login sign and the
 * password, the same three strings that UserBean carries.
 */
package com.vellano.tao.db;

// Row of the logged-in user, kept for auto login.
public class DbUserBean {

	private int id;
	/**
	 * The strings start empty, so the getters return "" rather than null unless a setter is passed
	 * null.
	 */
	private String telephone = "";
	private String autoLoginSign = "";
	private String password = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAutoLoginSign() {
		return autoLoginSign;
	}

	public void setAutoLoginSign(String autoLoginSign) {
		this.autoLoginSign = autoLoginSign;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
