/*
 * Turns text into numbers without ever throwing.
 */
package com.vellano.tao.net;

// Lenient number parsing: bad or empty text gives the default (0).
public class NumberUtil {

	public static int parseInt(String s) {
		return parseInt(s, 0);
	}

	public static int parseInt(String s, int defaultValue) {
		try {
			// Trims first, so " 12 " gives 12; null, "" or "1.5" throw inside the try and give
			// defaultValue.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static float parseFloat(String s) {
		try {
			// Likewise " 3.5" gives 3.5f, while null or "abc" give 0.
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
