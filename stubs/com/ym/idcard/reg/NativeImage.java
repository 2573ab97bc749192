// 替身：身份证 OCR 原生库（JNI）的 JPEG 解码部分 NativeImage。
// 不解像素，只读 JPEG 的标记段：SOF 给出宽、高、分量数；COM（注释）段里 UTF-8 的
// "name=…"、"cardNo=…"、"address=…"（可选 sex、ethnicity、birth、authority、period）各占一行，就是照片上能认出的字段。
// 句柄（long）是下面小表里的序号（从 1 起，0 = 无），NativeOcr 也用这张表。
package com.ym.idcard.reg;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NativeImage {
	private static final List<Object> table = new ArrayList<Object>();

	/** 一张载入的照片 */
	static final class Img {
		byte[] jpeg;
		int width, height, component;
		int[] rect;
		long data, engine;
		final Map<String, String> fields = new LinkedHashMap<String, String>();

		Img copy(int[] r) {
			Img img = new Img();
			img.jpeg = jpeg;
			img.width = width;
			img.height = height;
			img.component = component;
			img.rect = r.clone();
			img.fields.putAll(fields);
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
		if (img == null || len < 4 || (data[0] & 0xff) != 0xff || (data[1] & 0xff) != 0xd8) {
			return 0;
		}
		img.fields.clear();
		int i = 2;
		while (i + 4 <= len && (data[i] & 0xff) == 0xff) {
			int m = data[i + 1] & 0xff;
			int n = ((data[i + 2] & 0xff) << 8) | (data[i + 3] & 0xff);
			if (m == 0xda || m == 0xd9 || n < 2 || i + 2 + n > len) {
				break;
			}
			if (m == 0xfe) {
				for (String line : new String(data, i + 4, n - 2, StandardCharsets.UTF_8).split("\r?\n")) {
					int eq = line.indexOf('=');
					if (eq > 0) {
						img.fields.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
					}
				}
			} else if (m >= 0xc0 && m <= 0xcf && m != 0xc4 && m != 0xc8 && m != 0xcc && n >= 8) {
				img.height = ((data[i + 5] & 0xff) << 8) | (data[i + 6] & 0xff);
				img.width = ((data[i + 7] & 0xff) << 8) | (data[i + 8] & 0xff);
				img.component = data[i + 9] & 0xff;
			}
			i += 2 + n;
		}
		img.jpeg = data;
		img.rect = new int[] { 0, 0, img.width, img.height };
		return img.width > 0 && img.height > 0 ? 1 : 0;
	}

	public long getImageDataEx(long engine) {
		Img img = (Img) get(engine);
		if (img == null || img.jpeg == null) {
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
