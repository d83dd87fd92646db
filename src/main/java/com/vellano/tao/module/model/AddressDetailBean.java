/*
 * Holds a place picked on the map: a name, an address line, and its latitude and longitude as
 * doubles. It is Serializable, so it can go into a Bundle or an Intent extra as one object.
 */
package com.vellano.tao.module.model;

import java.io.Serializable;

// A place picked on the map (not a server bean).
public class AddressDetailBean implements Serializable {

	private String name = "";
	private String address = "";
	/**
	 * Both coordinates default to 0.0, so an unset place reads as latitude 0, longitude 0 rather
	 * than as missing.
	 */
	private double latitude;
	private double longitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
