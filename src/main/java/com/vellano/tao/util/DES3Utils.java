/*
 * Encrypts and decrypts UTF-8 text with triple DES under one fixed key.
 */
package com.vellano.tao.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (DESede/ECB/PKCS5Padding) of UTF-8 text with the app's key: the encoding of request payloads.
 */
public class DES3Utils {

	private static final byte[] KEY = "TaoJia-Vellano-3DES-Key!".getBytes();

	public static byte[] encodeToByte(String text) throws Exception {
		// PKCS5 padding rounds the output up to the next 8-byte block: 5 bytes of text give 8, and
		// exactly 8 bytes give 16.
		return cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
	}

	public static String decodeByByte(byte[] data) throws Exception {
		// Throws if the data is not made of whole 8-byte blocks or if its padding does not check
		// out.
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), "UTF-8");
	}

	private static Cipher cipher(int mode) throws Exception {
		// A new Cipher is made on every call, so no call shares cipher state with another.
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(KEY, "DESede"));
		return c;
	}
}
