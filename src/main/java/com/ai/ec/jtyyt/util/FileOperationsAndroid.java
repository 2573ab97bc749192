/*
 * Creates directories under external storage or a fallback path, deletes a single file, and
 * recursively deletes image files in a directory tree while keeping any file whose name contains
 * avatar.png; the methods share no state.
 */
package com.ai.ec.jtyyt.util;

import android.os.Environment;

import java.io.File;

public class FileOperationsAndroid {

	public FileOperationsAndroid() {

	}

	/**
	 * 在sdcard文件中创建文件夹,/
	 * 
	 * @param dirPath 如：/folder1/folder2/folder3
	 */
	public String createFile(String dirPath) {
		String path = "";
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {

			// With storage mounted, dirPath "a/b" becomes the external root plus "/a/b/";
			// otherwise it becomes "/data/data/a/b/".
			path = Environment.getExternalStorageDirectory() + "/" + dirPath
					+ "/";

		} else {
			path = "/data/data/" + dirPath + "/";
		}
		File file = new File(path);
		// An existing directory returns its path unchanged, while a failed mkdirs returns null, so
		// callers must check for null.
		if (file.exists()) {
			Log.e(path + " 失败，目标目录已经存在");
			return path;
		}
		// 结尾是否以"/“结束
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		if (file.mkdirs()) {
			Log.e(path + "成功！");
		} else {
			Log.e(path + "失败！");
			path = null;
		}
		return path;
	}

	// 删除文件
	public boolean deleteFile(String Path) {
		String filePath = Path;
		boolean flag = false;
		File file = new File(filePath);
		if (file.isFile() && file.exists()) {
			flag = file.delete();
		}
		return flag;
	}

	/*
	 * 递归删除目录及子目录下的图片文件（avatar.png 除外）
	 */
	public void RecursionDeleteFile(File file) {
		if (file.isFile()) {
			String pInput = file.getName();
			// Takes the text after the last dot, lower-cased, so "Photo.PNG" gives "png"; a name
			// without a dot yields the whole name, and indexOf also matches extensions that merely
			// contain one of these words.
			String tmpName = pInput.substring(pInput.lastIndexOf(".") + 1,
					pInput.length()).toLowerCase();
			if (pInput.indexOf("avatar.png") >= 0)
				;
			else if ((tmpName.indexOf("jpeg") >= 0)
					|| (tmpName.indexOf("png") >= 0)
					|| (tmpName.indexOf("bmp") >= 0)
					|| (tmpName.indexOf("jpg") >= 0))
				file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length == 0) {
				return;
			}
			for (File f : childFile) {
				RecursionDeleteFile(f);
			}
		}
	}
}
