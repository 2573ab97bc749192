/*
 * Resolves Uris returned by pickers and galleries to filesystem paths. File Uris are used as they
 * are. Primary external-storage documents are joined to the storage root. Media documents and
 * plain content Uris are resolved by querying the DATA column. Anything else gives null.
 */
package com.ai.ec.jtyyt.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把相册等返回的 Uri 转成文件路径
 */
public class ToolUtil {

	/**
	 * file: 与 content: Uri（含相册的文档 Uri）转成路径，转不出时返回 null
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// Document ids have the form type:id, for example primary:DCIM/a.jpg or image:42.
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			// Only the primary volume is resolved; documents on other volumes give null.
			if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && split.length == 2
					&& "primary".equalsIgnoreCase(split[0])) {
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			}
			if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length == 2) {
				// The numeric id is looked up among external images. A non-numeric id makes
				// parseLong throw NumberFormatException to the caller.
				return queryData(context, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						Long.parseLong(split[1])));
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return queryData(context, uri);
		}
		return null;
	}

	private static String queryData(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			// Reads only the DATA column of the first row. A null cursor, no rows or a provider
			// exception all give null, and the cursor is closed in every case.
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
