// Stand-in for the Baidu BDLocation: a fix from system properties taojia.lat/lng/city (default Tiananmen Square, Beijing; empty city = none).
package com.baidu.location;

public class BDLocation {
	private final double lat = Double.parseDouble(System.getProperty("taojia.lat", "39.913200"));
	private final double lng = Double.parseDouble(System.getProperty("taojia.lng", "116.410200"));
	private final String city;

	BDLocation(boolean needAddress) {
		String c = System.getProperty("taojia.city", "北京市");
		city = needAddress && !c.isEmpty() ? c : null;
	}

	public float getRadius() {
		// Always 30 m here; in the Baidu SDK this is the accuracy radius of each fix and varies.
		return 30f;
	}

	// no compass here
	public float getDirection() {
		return 0f;
	}

	public double getLatitude() {
		return lat;
	}

	public double getLongitude() {
		return lng;
	}

	public String getCity() {
		return city;
	}
}
