package com.ai.ec.jtyyt.database.base;

import SQLite3.TableResult;

import android.content.Context;

/**
 * No method uses T. Every operation takes a Context and a raw SQL string.
 */
public interface IBaseDao<T> {
	
	/**
	 * 初始化数据库表
	 * @param context
	 * @param version 版本号
	 */
	public void initTable(Context context,int version);
	
	/**
	 * 做插入更新删除操作
	 * @param context
	 * @param sql
	 */
	public void saveOrUpdateOrDeleteSql(Context context, String sql);

	/**
	 * 查找
	 * @param context
	 * @param querysql
	 */
	public TableResult getPagingBySqlRawQuery(Context context,String querysql);
	
	/**
	 * 查询结果的行数
	 * @param context
	 * @param querysql
	 */
	public int findCountSql(Context context,String querysql);
}
