/*
 * Converts between files, byte arrays, Base64 text and bitmaps, and reads EXIF rotation so photos
 * can be turned upright. readFile is the shared reader behind File2byte and encodeBase64File.
 * Several methods print a failure and return an empty or neutral value. encodeBase64File, getJsStr
 * and rotateBitmapByDegree let exceptions reach the caller.
 */
package com.ai.ec.jtyyt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件、Base64 与位图之间的转换
 */
public class FileOperationsJava {

	/**
	 * 字节写入文件 dirPath/fileName（目录不存在时创建）
	 */
	public void byte2File(byte[] buf, String dirPath, String fileName) {
		FileOutputStream fos = null;
		try {
			File dir = new File(dirPath);
			if (!dir.exists()) {
				// The result of mkdirs is not checked. If it fails, FileOutputStream throws an
				// IOException, which is printed and goes no further.
				dir.mkdirs();
			}
			// An existing file with the same name is overwritten.
			fos = new FileOutputStream(new File(dir, fileName));
			fos.write(buf);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读出整个文件，读不到时返回空数组
	 */
	public byte[] File2byte(String filePath) {
		try {
			return readFile(filePath);
		} catch (IOException e) {
			e.printStackTrace();
			// The empty array lets callers such as CompressionImage.decodeSampled carry on and end
			// with a null bitmap instead of an exception.
			return new byte[0];
		}
	}

	private byte[] readFile(String filePath) throws IOException {
		File file = new File(filePath);
		// The buffer is sized from file.length(). A missing file reports length 0, and
		// FileInputStream then throws FileNotFoundException.
		byte[] buf = new byte[(int) file.length()];
		FileInputStream fis = new FileInputStream(file);
		try {
			int read = 0;
			// read may return fewer bytes than requested, so the loop repeats until the buffer is
			// full. If the stream ends early, the remaining bytes stay zero.
			while (read < buf.length) {
				int n = fis.read(buf, read, buf.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
		} finally {
			fis.close();
		}
		return buf;
	}

	/**
	 * 文件内容转 Base64（每 76 字符换行）
	 */
	public String encodeBase64File(String path) throws Exception {
		// Base64.DEFAULT inserts line breaks into the output; getJsStr strips them.
		return Base64.encodeToString(readFile(path), Base64.DEFAULT);
	}

	/**
	 * 去掉换行，使 Base64 串可放进 JS 字符串字面量
	 */
	public String getJsStr(String str) {
		return str.replace("\r", "").replace("\n", "");
	}

	/**
	 * Base64 串转位图，不是图片时返回 null
	 */
	public Bitmap stringtoBitmap(String string) {
		try {
			// Malformed Base64 makes decode throw IllegalArgumentException, which is caught and
			// gives null. decodeByteArray itself returns null for bytes that are not an image.
			byte[] bytes = Base64.decode(string, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 照片 EXIF 里记录的旋转角度（0/90/180/270）
	 */
	public int getBitmapDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Mirrored and transposed orientations fall through to the default and count as 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 位图按角度旋转
	 */
	public Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Filtering smooths the result. For 90 or 270 degrees, the output's width and height are
		// swapped.
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}
}
