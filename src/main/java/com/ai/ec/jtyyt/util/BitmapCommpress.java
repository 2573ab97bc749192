/*
 * Shrinks images before they are used elsewhere. A file is decoded at a reduced sample size
 * through CompressionImage.decodeSampled, then re-encoded as JPEG at falling quality until it fits
 * a size cap. CompressionImage.getSmallBitmap calls qualityCompress in the same way to build its
 * Base64 output.
 */
package com.ai.ec.jtyyt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片按比例与质量压缩
 */
public class BitmapCommpress {
	/**
	 * Eagerly built shared instance; the class keeps no other fields, so every caller shares the
	 * same stateless object.
	 */
	private static final BitmapCommpress bitmapCommpress = new BitmapCommpress();

	public static BitmapCommpress getBitmapCommpress() {
		return bitmapCommpress;
	}

	/**
	 * 位图转 JPEG 字节（质量 100）
	 */
	public byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 gives the largest JPEG for this bitmap. The array can be far bigger than the
		// 200K target used by proportion2qualityCompress.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 先按比例采样（长边不超过 1024），再降质量压到 200K 以内，返回压缩后的位图
	 */
	public Bitmap proportion2qualityCompress(String path) {
		Bitmap bitmap = CompressionImage.decodeSampled(path, 1024);
		if (bitmap == null) {
			return null;
		}
		// The compressed bytes are decoded again, so the returned bitmap carries the JPEG quality
		// loss that kept it under 200K.
		byte[] bytes = qualityCompress(bitmap, 200);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 小图的 Base64（见 CompressionImage.getSmallBitmap）
	 */
	public String getSmallBitmap(String path) {
		return CompressionImage.getCompressionImage().getSmallBitmap(path);
	}

	/**
	 * JPEG 质量从 90 起每次降 10，直到不超过 maxKb（最低 10）
	 */
	byte[] qualityCompress(Bitmap bitmap, int maxKb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// maxKb * 1024 turns the cap into bytes. For example, a 600K result at quality 90 is
		// re-encoded at 80, 70 and so on. The loop stops at quality 10 even if the output is still
		// over the cap, so the limit is not guaranteed.
		while (baos.size() > maxKb * 1024 && quality > 10) {
			quality -= 10;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return baos.toByteArray();
	}
}
