/*
 * Hashes the UTF-8 bytes of a string with MD5 and renders the 16-byte digest as lowercase hex.
 */
package com.ai.ec.jtyyt.util.des;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MDPassword {

	/**
	 * @return 32位小写十六进制MD5（UTF-8编码）
	 */
	public static String getPassword32(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking makes signed bytes non-negative, so -1 prints as ff. %02x pads small
				// values, so 0x0a prints as 0a.
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a null str, is rethrown as IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
