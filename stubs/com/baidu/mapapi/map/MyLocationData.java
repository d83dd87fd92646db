// Stand-in for the Baidu MyLocationData and its Builder.
package com.baidu.mapapi.map;

public class MyLocationData {
	public double latitude, longitude;
	public float accuracy, direction;

	public static class Builder {
		private final MyLocationData d = new MyLocationData();

		public Builder accuracy(float a) {
			d.accuracy = a;
			return this;
		}

		public Builder direction(float a) {
			d.direction = a;
			return this;
		}

		public Builder latitude(double a) {
			d.latitude = a;
			return this;
		}

		public Builder longitude(double a) {
			d.longitude = a;
			return this;
		}

		public MyLocationData build() {
			return d;
		}
	}
}
