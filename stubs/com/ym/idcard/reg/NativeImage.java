// 替身：身份证 OCR 原生库（JNI）的 JPEG 解码部分 NativeImage。
// loadmemjpg 用 android.graphics.BitmapFactory 把 JPEG 解成像素（宽、高，按 RGB 记 3 个分量）；认字段在 NativeOcr。
// 句柄（long）是下面小表里的序号（从 1 起，0 = 无），NativeOcr 也用这张表。
package com.ym.idcard.reg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

public class NativeImage {
	private static final List<Object> table = new ArrayList<Object>();

	/** 一张载入的照片 */
	static final class Img {
		Bitmap bitmap;
		int width, height, component;
		int[] rect;
		long data, engine;

		Img copy(int[] r) {
			Img img = new Img();
			img.bitmap = bitmap;
			img.width = width;
			img.height = height;
			img.component = component;
			img.rect = r.clone();
			return img;
		}
	}

	static synchronized long put(Object o) {
		int i = table.indexOf(null);
		if (i < 0) {
			table.add(o);
			i = table.size() - 1;
		} else {
			table.set(i, o);
		}
		return i + 1;
	}

	static synchronized Object get(long handle) {
		return handle > 0 && handle <= table.size() ? table.get((int) handle - 1) : null;
	}

	static synchronized void free(long handle) {
		if (handle > 0 && handle <= table.size()) {
			table.set((int) handle - 1, null);
		}
	}

	/** 释放仍指向 o 的句柄 */
	static synchronized void free(Object o) {
		int i = table.indexOf(o);
		if (i >= 0) {
			table.set(i, null);
		}
	}

	public long createEngine() {
		return put(new Img());
	}

	public int initImage(long engine, int a, int b) {
		return get(engine) instanceof Img ? 1 : 0;
	}

	public int loadmemjpg(long engine, byte[] data, int len) {
		Img img = (Img) get(engine);
		Bitmap bitmap = img == null ? null : BitmapFactory.decodeByteArray(data, 0, len);
		if (bitmap == null) {
			return 0;
		}
		img.bitmap = bitmap;
		img.width = bitmap.getWidth();
		img.height = bitmap.getHeight();
		img.component = 3;
		img.rect = new int[] { 0, 0, img.width, img.height };
		return 1;
	}

	public long getImageDataEx(long engine) {
		Img img = (Img) get(engine);
		if (img == null || img.bitmap == null) {
			return 0L;
		}
		if (img.data == 0L) {
			img.data = put(img);
		}
		return img.data;
	}

	public int getImageWidth(long engine) {
		Img img = (Img) get(engine);
		return img == null ? 0 : img.width;
	}

	public int getImageHeight(long engine) {
		Img img = (Img) get(engine);
		return img == null ? 0 : img.height;
	}

	public int getImageComponent(long engine) {
		Img img = (Img) get(engine);
		return img == null ? 0 : img.component;
	}

	public void freeImage(long engine) {
		Img img = (Img) get(engine);
		if (img != null) {
			free(img.data);
			img.data = 0L;
		}
	}

	public void closeEngine(long engine) {
		freeImage(engine);
		free(engine);
	}
}
