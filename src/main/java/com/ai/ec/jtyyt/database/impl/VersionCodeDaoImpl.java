/*
 * Reads the stored SQLite schema version from version_code and steps it forward one version at a
 * time through forCode. A null query result makes it initialise the table and report version 1; a
 * table with no rows shows a message and reports 0.
 */
package com.ai.ec.jtyyt.database.impl;

import SQLite3.TableResult;

import android.content.Context;

import com.ai.ec.jtyyt.database.IVersionCodeDao;
import com.ai.ec.jtyyt.database.base.BaseDaoImpl;
import com.ai.ec.jtyyt.database.bean.VersionCode;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Log;

public class VersionCodeDaoImpl extends BaseDaoImpl<VersionCode> implements IVersionCodeDao{

	@Override
	public int selectVersionCode(Context context) {
		int code = 0;
		String sql = "select * from version_code";
		TableResult tableResult = getPagingBySqlRawQuery(context, sql);
		if(tableResult == null){
			initTable(context, 0);
			code = 1;
		}else{
			if(tableResult.rows.size() == 0){
				CommonUtil.getCommonUtil().showMessage(context, "sqlite版本号丢失..");
				return code;
			}
			String[] rowData = tableResult.rows.get(0);
			// A non-numeric value here throws NumberFormatException.
			code = Integer.valueOf(rowData[1]);
			Log.i("当前版本号~~~"+code);
			// The upper bound of 1 means only a stored 0 is stepped, to 1; any stored value of 1
			// or more is returned unchanged.
			for(int i = code+1; i <= 1; i++){
				forCode(i);
				code = i;
			}
		}
		return code;
	}
	
	/**
	 * Called once per version step, in ascending order.
	 */
	public void forCode(int code){
		Log.e("渐进~~~~"+code);
		switch(code){
		
		}
	}
}
