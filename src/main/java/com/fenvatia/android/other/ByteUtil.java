/*
 * stringToBytes appends a zero terminator after the GBK bytes, and bytesToString decodes only up
 * to the first zero.
 */
package com.fenvatia.android.other;

import java.nio.charset.Charset;

/**
 * @description 与识别库交换的文本：GBK 编码，以 0 结尾
 */
public final class ByteUtil
{
  private static final Charset GBK = Charset.forName("GBK");

  public static byte[] stringToBytes(final String text)
  {
	byte[] bytes = text.getBytes(GBK);
	// The array is one byte longer than the encoded text, and Java zero-fills it, so the last byte
	// is the terminator.
	byte[] buffer = new byte[bytes.length + 1];
	System.arraycopy(bytes, 0, buffer, 0, bytes.length);
	return buffer;
  }

  public static String bytesToString(final byte[] buffer)
  {
	int length = 0;
	// Stops at the first zero byte or at the array end, so input with no terminator decodes in
	// full.
	while (length < buffer.length && buffer[length] != 0)
	{
	  length++;
	}
	return new String(buffer, 0, length, GBK);
  }
}
