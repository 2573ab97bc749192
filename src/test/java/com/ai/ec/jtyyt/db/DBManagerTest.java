/*
 * Stores three cache rows in the DBManager singleton, two of them for the same url and one for
 * another url. It then checks that a lookup by url returns only the matching rows, with their
 * stored file path and etag, and that an unknown url returns none.
 */
package com.ai.ec.jtyyt.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	@Test
	public void cachedResponseFoundByUrl() {
		DBManager manager = DBManager.getInstance();
		String url = "http://127.0.0.1:18080/app/main/notice";
		manager.insert(url, "/cache/1.json", "Mon, 01 Jan 2024 00:00:00 GMT", "\"e1\"", "0", "10", "", "application/json");
		manager.insert("http://127.0.0.1:18080/other", "/cache/2.json", null, null, null, null, null, "text/html");
		manager.insert(url, "/cache/3.json", "Tue, 02 Jan 2024 00:00:00 GMT", "\"e3\"", "0", "12", "", "application/json");

		Cursor cursor = manager.selectByUrl(url);
		// 同一url的记录按 _id 倒序，最新的在前
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("/cache/3.json", cursor.getString(cursor.getColumnIndex("filepath")));
		assertEquals("\"e3\"", cursor.getString(cursor.getColumnIndex("etag")));
		cursor.close();
		// An unknown url gives a cursor with zero rows.
		assertEquals(0, manager.selectByUrl("http://127.0.0.1:18080/none").getCount());
	}
}
