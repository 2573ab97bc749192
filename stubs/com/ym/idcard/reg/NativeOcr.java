// 替身：身份证 OCR 原生库（JNI）的识别部分 NativeOcr。
// 识别 = 在照片（NativeImage 解出的像素，按 rect 取的区域）里找二维码（ZXing），码里的文本每行一项：
// "name=…"、"cardNo=…"、"address=…"（可选 sex、ethnicity、birth、authority、period）。
// 照片里没有二维码或码里没有这些字段时 doImageBCR 返回 0（未识别）；找到码却读不出（看不清）时返回 3（模糊）。
// 字段按 KEYS 的顺序连成链表，文本以 GBK、NUL 结尾写回（OcrEngine 用 ByteUtil.bytesToString 读）。
// 引擎、图像、字段句柄都是 NativeImage 小表里的序号；closeBCR 释放该引擎的全部句柄。
package com.ym.idcard.reg;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ym.idcard.reg.NativeImage.Img;

import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeOcr {
	private static final Charset GBK = Charset.forName("GBK");
	private static final String[] KEYS = { "name", "sex", "ethnicity", "birth", "address", "cardNo", "authority", "period" };
	private static final int[] IDS = { 1, 4, 11, 5, 6, 3, 7, 9 };
	private static byte[] license = new byte[0];

	/** 识别出的一个字段 */
	static final class Field {
		int id;
		byte[] text;
		long next;
		Img img;
	}

	private static long own(long engine, Object o) {
		((List<Object>) NativeImage.get(engine)).add(o);
		return NativeImage.put(o);
	}

	public int startBCR(long[] handles, byte[] a, byte[] b, int n, byte[] licenseInfo) {
		license = licenseInfo.clone();
		handles[0] = NativeImage.put(new ArrayList<Object>());
		return 1;
	}

	public void closeBCR(long[] handles) {
		Object owned = NativeImage.get(handles[0]);
		if (owned instanceof List) {
			for (Object o : (List<Object>) owned) {
				NativeImage.free(o);
			}
			NativeImage.free(handles[0]);
		}
	}

	public long loadImageMem(long engine, long imageData, int width, int height, int depth) {
		Object data = NativeImage.get(imageData);
		if (!(data instanceof Img) || !(NativeImage.get(engine) instanceof List)) {
			return 0L;
		}
		Img img = ((Img) data).copy(new int[] { 0, 0, width, height });
		img.engine = engine;
		return own(engine, img);
	}

	public long DupImage(long image, int[] rect) {
		Img img = (Img) NativeImage.get(image);
		Img dup = img.copy(rect);
		dup.engine = img.engine;
		return own(img.engine, dup);
	}

	public int doImageBCR(long engine, long image, long[] fields) {
		Img img = (Img) NativeImage.get(image);
		int[] r = img.rect;
		int w = r[2] - r[0], h = r[3] - r[1];
		int[] pixels = new int[w * h];
		img.bitmap.getPixels(pixels, 0, w, r[0], r[1], w, h);
		Map<String, String> found = new HashMap<String, String>();
		fields[0] = 0L;
		try {
			String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
			for (String line : text.split("\r?\n")) {
				int eq = line.indexOf('=');
				if (eq > 0) {
					found.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		} catch (ChecksumException | FormatException e) {
			return 3;
		} catch (NotFoundException e) {
			return 0;
		}
		long next = 0L;
		for (int i = KEYS.length - 1; i >= 0; i--) {
			String text = found.get(KEYS[i]);
			if (text != null && text.length() > 0) {
				Field f = new Field();
				f.id = IDS[i];
				f.text = text.getBytes(GBK);
				f.next = next;
				f.img = img;
				next = own(engine, f);
			}
		}
		fields[0] = next;
		return next == 0L ? 0 : 1;
	}

	/** 头像在身份证正面右侧 */
	public void getheadImgRect(long field, int[] rect) {
		int[] r = ((Field) NativeImage.get(field)).img.rect;
		int w = r[2] - r[0], h = r[3] - r[1];
		rect[0] = r[0] + w * 62 / 100;
		rect[1] = r[1] + h * 15 / 100;
		rect[2] = r[0] + w * 92 / 100;
		rect[3] = r[1] + h * 75 / 100;
	}

	public int SaveImage(long engine, long image, byte[] gbkPath) {
		Img img = (Img) NativeImage.get(image);
		int n = 0;
		while (n < gbkPath.length && gbkPath[n] != 0) {
			n++;
		}
		int[] r = img.rect;
		try (FileOutputStream out = new FileOutputStream(new String(gbkPath, 0, n, GBK))) {
			Bitmap.createBitmap(img.bitmap, r[0], r[1], r[2] - r[0], r[3] - r[1]).compress(Bitmap.CompressFormat.JPEG, 90, out);
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}

	public void freeImage(long engine, long[] images) {
		NativeImage.free(images[0]);
	}

	public void freeBField(long engine, long field, int flag) {
		while (NativeImage.get(field) instanceof Field) {
			long next = ((Field) NativeImage.get(field)).next;
			NativeImage.free(field);
			field = next;
		}
	}

	public int getFieldId(long field) {
		return ((Field) NativeImage.get(field)).id;
	}

	public long getNextField(long field) {
		return ((Field) NativeImage.get(field)).next;
	}

	public void getFieldText(long field, byte[] buffer, int len) {
		byte[] text = ((Field) NativeImage.get(field)).text;
		int n = Math.min(text.length, len - 1);
		System.arraycopy(text, 0, buffer, 0, n);
		buffer[n] = 0;
	}

	public int LicenseStr(byte[] buffer) {
		int n = Math.min(license.length, buffer.length);
		System.arraycopy(license, 0, buffer, 0, n);
		return n;
	}
}
