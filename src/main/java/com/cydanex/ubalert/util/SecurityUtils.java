package com.cydanex.ubalert.util;

import java.security.MessageDigest;

/**
 * Message digests of UTF-8 text, as lowercase hex.
 */
public class SecurityUtils {

	public static String md5(String text) {
		return digest("MD5", text);
	}

	public static String sha1(String text) {
		return digest("SHA-1", text);
	}

	private static String digest(String algorithm, String text) {
		try {
			byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// MD5, SHA-1 and UTF-8 are always present.
			throw new IllegalStateException(e);
		}
	}
}
