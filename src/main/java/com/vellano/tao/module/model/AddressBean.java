/*
 * Holds one saved address: its id, packed detail text, contact name and phone, coordinates as text
 * and region codes. It also has two flags that mark it as the default sender or the default
 * receiver.
 */
package com.vellano.tao.module.model;

// AddressDetail packs name^&*address^&* ^&*lat,lng^&*detail; the default flags are set locally from the list reply.
public class AddressBean extends BaseBean {

	private String AddressId = "";
	private String AddressDetail = "";
	private String Contacter = "";
	private String Telephone = "";
	/**
	 * Coordinates are kept as text, unlike AddressDetailBean's doubles, so a place picked on the
	 * map must be turned into strings before it is stored here.
	 */
	private String Latitude = "";
	private String Longitude = "";
	/**
	 * ProvinceCode and CityCode have getters but no setters, so they keep whatever value they were
	 * filled with, and read "" if never filled.
	 */
	private String ProvinceCode = "";
	private String CityCode = "";
	/**
	 * Both flags start false and change only through their setters.
	 */
	private boolean defaultSender;
	private boolean defaultReceiver;

	public String getAddressId() {
		return AddressId;
	}

	public void setAddressId(String addressId) {
		AddressId = addressId;
	}

	public String getAddressDetail() {
		return AddressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		AddressDetail = addressDetail;
	}

	public String getContacter() {
		return Contacter;
	}

	public void setContacter(String contacter) {
		Contacter = contacter;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getProvinceCode() {
		return ProvinceCode;
	}

	public String getCityCode() {
		return CityCode;
	}

	public boolean isDefaultSender() {
		return defaultSender;
	}

	public void setDefaultSender(boolean defaultSender) {
		this.defaultSender = defaultSender;
	}

	public boolean isDefaultReceiver() {
		return defaultReceiver;
	}

	public void setDefaultReceiver(boolean defaultReceiver) {
		this.defaultReceiver = defaultReceiver;
	}
}
