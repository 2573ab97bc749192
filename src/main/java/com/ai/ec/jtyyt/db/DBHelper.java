/*
 * Opens the SQLite database "cache.db" at version 1 and, on first creation, makes a cache table
 * with an autoincrement id and one row per cached URL holding its file path and HTTP header
 * values, all as text.
 */
package com.ai.ec.jtyyt.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * HTTP响应缓存库，表 cache 按 url 记下缓存文件及其 HTTP 头
 */
public class DBHelper extends SQLiteOpenHelper {
	/**
	 * 数据库名字
	 */
	public static final String DataBaseName = "cache.db";

	public SQLiteDatabase db;

	public DBHelper(Context context) {
		super(context, DataBaseName, null, 1);
		// Opening a writable database in the constructor means that building a DBHelper can create
		// the file and run onCreate right away.
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists cache (_id integer primary key autoincrement, url text, filepath text, lastmodify text, "
				+ "etag text, expires text, mimetype text, contentlength text, expiresstring text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
