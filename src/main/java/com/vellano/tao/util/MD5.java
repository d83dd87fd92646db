/*
 * Hashes bytes with MD5 and returns 32 lowercase hex digits.
 */
package com.vellano.tao.util;

import java.security.MessageDigest;

/**
 * MD5 digest as lowercase hex: the request checksum.
 */
public class MD5 {

	public static String getMD5(byte[] data) {
		try {
			StringBuilder s = new StringBuilder();
			// %02x pads each byte to two digits, so 0x0a prints as "0a".
			for (byte b : MessageDigest.getInstance("MD5").digest(data))
				s.append(String.format("%02x", b));
			return s.toString();
		} catch (Exception e) {
			// Wrapped as unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
