/*
 * Serves APK files from the app's files directory to an installer as read-only content streams.
 * openFile is the only operation that returns data. query, insert, delete and update do nothing
 * and return null or 0.
 */
package com.ai.ec.jtyyt.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把应用私有目录（getFilesDir）中拷出的APK以content://只读交给安装器，安装器凭Intent上的临时授权读取；
 * 只取Uri的文件名，读不到此目录之外的文件。
 */
public class ApkFileProvider extends ContentProvider {
	/**
	 * Authority string that content Uris use to reach this provider.
	 */
	public static final String AUTHORITY = "com.ai.ec.jtyyt.apkfile";

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getFilesDir(), new File(uri.getPath()).getName());
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// The same APK MIME type is returned for every Uri, so a receiving installer sees the
		// stream as a package archive.
		return "application/vnd.android.package-archive";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
