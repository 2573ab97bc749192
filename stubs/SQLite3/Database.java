/*
 * Replacement for javasqlite's SQLite3.Database (not served by any registry): hands on to
 * Android's own android.database.sqlite.SQLiteDatabase. Plain SQLite has no encryption, so
 * key() is kept but does nothing. Only the members database/** and SQLiteOperDemoActivity call.
 */
package SQLite3;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class Database {

	private SQLiteDatabase db;

	/**
	 * @param mode 2 读写（否则只读），4 不存在时创建；6 = 读写并创建
	 */
	public void open(String path, int mode) throws Exception {
		int flags = (mode & 2) != 0 ? SQLiteDatabase.OPEN_READWRITE : SQLiteDatabase.OPEN_READONLY;
		if ((mode & 4) != 0) {
			flags |= SQLiteDatabase.CREATE_IF_NECESSARY;
		}
		try {
			db = SQLiteDatabase.openDatabase(path, null, flags);
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		}
	}

	/** 无加密：不做任何事 */
	public void key(String key) throws Exception {
	}

	public void exec(String sql, Callback cb) throws Exception {
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		}
	}

	public TableResult get_table(String sql) throws Exception {
		TableResult result = new TableResult();
		try {
			Cursor cursor = db.rawQuery(sql, null);
			try {
				while (cursor.moveToNext()) {
					String[] row = new String[cursor.getColumnCount()];
					for (int i = 0; i < row.length; i++) {
						row[i] = cursor.getString(i);
					}
					result.rows.add(row);
				}
			} finally {
				cursor.close();
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		}
		return result;
	}

	public void close() throws Exception {
		if (db != null) {
			db.close();
		}
	}
}
