/*
 * Decodes image files at a power-of-two sample size so the long side fits a limit. getSmallBitmap
 * goes further: it passes the decoded bitmap through BitmapCommpress.qualityCompress and returns
 * the result as a single-line Base64 string.
 */
package com.ai.ec.jtyyt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * 图片采样压缩
 */
public class CompressionImage {
	private static final CompressionImage compressionImage = new CompressionImage();

	public static CompressionImage getCompressionImage() {
		return compressionImage;
	}

	/**
	 * 按 2 的幂采样解码，长边不超过 1024，解不出时返回 null
	 */
	public Bitmap decodeFile(String path) {
		return decodeSampled(path, 1024);
	}

	/**
	 * 长边缩到 800 以内、按质量压成不超过 100K 的 JPEG，返回其 Base64；解不出时返回 null
	 */
	public String getSmallBitmap(String path) {
		Bitmap bitmap = decodeSampled(path, 800);
		if (bitmap == null) {
			return null;
		}
		return Base64.encodeToString(BitmapCommpress.getBitmapCommpress().qualityCompress(bitmap, 100), Base64.NO_WRAP);
	}

	/**
	 * Reads the whole file into memory, decodes only the bounds first, then decodes the pixels at
	 * the chosen sample size. An unreadable file yields an empty array, and the final decode then
	 * returns null.
	 */
	static Bitmap decodeSampled(String path, int maxSide) {
		byte[] data = new FileOperationsJava().File2byte(path);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		// Integer halving of the long side: a 3000x2000 image with maxSide 1024 tests 3000, 1500
		// and 750, giving sample 4 and a bitmap of about 750x500.
		while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
