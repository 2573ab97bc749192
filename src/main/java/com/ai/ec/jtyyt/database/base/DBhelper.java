/*
 * Opens the SQLite database file in the app's database directory, applies a key, and runs
 * statements against it. createSql, operSql and selectSql each open their own connection through
 * getDatabase and close it in a finally block, so no connection outlives one call.
 * SQLite3.Exception is caught and printed rather than thrown. getDatabase returns null on failure,
 * and the callers then skip the work.
 */
package com.ai.ec.jtyyt.database.base;

import SQLite3.Database;
import SQLite3.TableResult;

import android.content.Context;

import com.ai.ec.jtyyt.util.Log;

import java.io.File;

public class DBhelper {
	private Context context;
	/**
	 * 当前的版本号
	 * 1：初始化版本
	 * 
	 */
	public static final int version = 1;
	
	/**
	 * 数据库名字
	 */
	public static final String DataBaseName = "ytyyt.db";
	
	/**
	 * 数据库密码
	 */
	public static final String DataBasePwd = "DB_PASSWORD_PLACEHOLDER";
	
	
	
	public DBhelper(Context context) {
		this.context=context;
	}
	
	/**
	 * 获取数据库文件，父目录不存在时先创建
	 */
	public File createDatabaseFile(){
		File dbFile = context.getDatabasePath(DataBaseName);
		// Creates the parent directory only when it is missing, so opening does not fail on a
		// first run.
		if (!dbFile.getParentFile().exists()) {
			dbFile.getParentFile().mkdirs();
		}
		return dbFile;
	}
	
	/**
	 * 得到数据库的实例，失败时返回null
	 */
	public Database getDatabase() {
		Database database=null;		
		try {
			database = new Database();
			// 6：读写并在不存在时创建
			database.open(createDatabaseFile().getPath(),6);
			// The key is applied right after open and before any statement runs.
			database.key(DataBasePwd);
		} catch (SQLite3.Exception e1) {
			e1.printStackTrace();
			database = null;
		}
		return database;		
	}
	
	/**
	 * 创建表
	 * @param version 参数为版本号
	 */
	public void createSql(int version){
		final Database database = getDatabase();
		if (database != null) {
			String[] tableSql = null;
				// Only version 0 selects the statements below, which create both tables and seed
				// version_code with one row of code 1.
				switch (version) {
					case 0:
						tableSql =this.tableSql;
				        break;
				}
				try {
					// The statements run in order on one connection; an exception stops the
					// remaining ones.
					for (String sql : tableSql) {
						Log.i(sql+"~~~ ");
						database.exec(sql,null);
						Log.i("create ok");
					}
				} catch (SQLite3.Exception e) {	
					e.printStackTrace();
				} finally {
					closeDatabase(database);
				}
		}
	}
	
	/**
	 * 做插入和更新操作
	 */
	public void operSql(String sql){
		final Database database = getDatabase();
		if (database != null) {
				try {
					Log.i(sql+"~~~ ");
					database.exec(sql,null);
					Log.i("ok");
				} catch (SQLite3.Exception e) {	
					e.printStackTrace();
				} finally {
					closeDatabase(database);
				}
		}
	}
	
	/**
	 * 查找数据
	 * @param sql
	 */
	public TableResult selectSql(String sql){
		final Database database = getDatabase();
		TableResult tableresult=null;
		if (database != null) {
			try {				
				tableresult=database.get_table(sql);
				Log.i("selectSql:"+sql+".~ok~");
			} catch (SQLite3.Exception e) {	
				e.printStackTrace();
			} finally {
				closeDatabase(database);
			}
		}
		return tableresult;
	}
	
	/**
	 * 关闭数据库
	 * 
	 * @param database
	 */
	public void closeDatabase(Database database) {
		try {
			database.close();
		} catch (SQLite3.Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 版本0时执行的建表语句
	 */
	private String[] tableSql = { 
			"CREATE TABLE select_menu(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"resourceId TEXT," +
				"resourceName TEXT," +
				"menuPath TEXT," +
				"parentResourceId TEXT," +
				"icon_address TEXT," +
				"staffCode TEXT)",
			"CREATE TABLE version_code(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"code INTEGER)",
			"insert into version_code (code) values (1)"
		};
	
	
}
