package com.renletro.encoding;

/**
 * hex编解码
 */
public class HexCodec {
	/**
	 * hex String转byte[]，大小写均可，两个字符一个字节
	 * @param hex	hex String
	 * @return byte[]
	 */
	public static byte[] decode(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
