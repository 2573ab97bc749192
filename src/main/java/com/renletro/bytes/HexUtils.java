package com.renletro.bytes;

/**
 * 数据类型转换
 */
public class HexUtils {
	/**
	 * byte[]转hex String
	 * @param bytes	byte[]
	 * @return hex String
	 */
	public static String toHex(byte[] bytes) {
		return bytes != null ? toHexWithLength(bytes, bytes.length) : "null!";
	}

	/**
	 * byte[]转hex String
	 * @param bytes		byte[]
	 * @param length	byte[] length
	 * @return hex String
	 */
	public static String toHexWithLength(byte[] bytes, int length) {
		return bytes != null ? toHexRange(bytes, 0, length) : "null!";
	}

	/**
	 * byte[]转hex String
	 * @param bytes		byte[]
	 * @param offset	byte[] offset
	 * @param length	byte[] length
	 * @return hex String
	 */
	public static String toHexRange(byte[] bytes, int offset, int length) {
		if (bytes == null) {
			return "null!";
		}

		StringBuilder sb = new StringBuilder(length * 2);
		for (int i = 0; i < length; ++i) {
			sb.append("0123456789abcdef".charAt((bytes[offset + i] >> 4) & 0xf));
			sb.append("0123456789abcdef".charAt(bytes[offset + i] & 0xf));
		}
		return sb.toString();
	}
}
