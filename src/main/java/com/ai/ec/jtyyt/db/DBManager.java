/*
 * Lazily created singleton that wraps DBHelper's database and reads and writes rows of the cache
 * table, keyed by url.
 */
package com.ai.ec.jtyyt.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ai.ec.jtyyt.application.CommonApplication;

public class DBManager {
	private static DBManager dbManager ;
	private String catchTable = "cache";
	public DBHelper dbHelp;
	/**
	 * All public access goes through getInstance, whose synchronized check stops two threads from
	 * building separate instances.
	 */
	private Object syncObject = new Object(); 
	
	private DBManager(){
		// Any failure creating the helper is printed and swallowed, leaving dbHelp null so later
		// calls fail instead of the constructor.
		try {
			dbHelp = new DBHelper(CommonApplication.getInstance().getApplicationContext());
		} catch (Throwable e) {
			e.printStackTrace();
		}		
	}
	public static synchronized DBManager getInstance(){
		if(dbManager == null){
			dbManager = new DBManager();
		}
		return dbManager;
	}
	
	public Cursor selectByUrl(String url) {
		// Newest rows come first because results are sorted by _id descending; contentlength and
		// expiresstring are stored but not returned here.
		return dbHelp.db.query(catchTable, new String[] {"_id","url","filepath","lastmodify","etag","expires","mimetype"}, "url=?",
				new String[] {String.valueOf(url)}, null, null, "_id desc");
	}
	
	public long insert(String url,String filepath,String lastmodify,String etag,String expires,String contentlength,String expiresstring,String mimetype){
		long result = 0;
		ContentValues contentValues = new ContentValues();
		contentValues.put("url", url);
		contentValues.put("filepath", filepath);
		contentValues.put("lastmodify", lastmodify);
		contentValues.put("etag", etag);
		contentValues.put("expires", expires);
		contentValues.put("expiresstring", expiresstring);
		contentValues.put("contentlength", contentlength);
		contentValues.put("mimetype", mimetype);
	    // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
	    result = dbHelp.db.insert(catchTable, null,contentValues);
		return result;
	}

}
