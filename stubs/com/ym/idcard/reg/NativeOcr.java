// 替身：身份证 OCR 原生库（JNI）的识别部分 NativeOcr。
// 识别 = 取 NativeImage 从照片 COM 段读出的字段；照片里没有字段时 doImageBCR 返回 0（未识别）。
// 字段按 COM 段里的顺序连成链表，文本以 GBK、NUL 结尾写回（OcrEngine 用 ByteUtil.bytesToString 读）。
// 引擎、图像、字段句柄都是 NativeImage 小表里的序号；closeBCR 释放该引擎的全部句柄。
package com.ym.idcard.reg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ym.idcard.reg.NativeImage.Img;

import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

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
		long next = 0L;
		for (int i = KEYS.length - 1; i >= 0; i--) {
			String text = img.fields.get(KEYS[i]);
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
		Bitmap bmp = BitmapFactory.decodeByteArray(img.jpeg, 0, img.jpeg.length);
		if (bmp == null) {
			return 0;
		}
		int[] r = img.rect;
		try (FileOutputStream out = new FileOutputStream(new String(gbkPath, 0, n, GBK))) {
			Bitmap.createBitmap(bmp, r[0], r[1], r[2] - r[0], r[3] - r[1]).compress(Bitmap.CompressFormat.JPEG, 90, out);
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
