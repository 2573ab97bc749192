/*
 * Implements the generic data-access calls by building a fresh DBhelper for each call and passing
 * the SQL through. Each failure is caught and printed, so callers see no exception, only a null
 * result or a count of zero.
 */
package com.ai.ec.jtyyt.database.base;

import SQLite3.TableResult;

import android.content.Context;

public class BaseDaoImpl<T> implements IBaseDao<T> {
	DBhelper dbHelper;

	public void getDao(Context context) {
		try {
			dbHelper = new DBhelper(context);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void initTable(Context context, int version) {
		try {
			DBhelper dbHelper = new DBhelper(context);			
			dbHelper.createSql(version);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void saveOrUpdateOrDeleteSql(Context context, String sql) {
		try {
			DBhelper dbHelper = new DBhelper(context);
			dbHelper.operSql(sql);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public TableResult getPagingBySqlRawQuery(Context context, String querysql) {
		TableResult tableResult=null;
		try {
			DBhelper dbHelper = new DBhelper(context);
			tableResult=dbHelper.selectSql(querysql);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return tableResult;
	}

	@Override
	public int findCountSql(Context context, String querysql) {
		TableResult tableResult=null;
		try {
			DBhelper dbHelper = new DBhelper(context);
			tableResult=dbHelper.selectSql(querysql);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Counts the rows of the full result; a failed open or query gives 0, and a select
		// returning 3 rows gives 3.
		if(tableResult==null){
			return 0;
		}
		return tableResult.rows.size();
	}	
	
}
