package com.ai.ec.jtyyt.database;

import android.content.Context;

import com.ai.ec.jtyyt.database.base.IBaseDao;
import com.ai.ec.jtyyt.database.bean.VersionCode;

/**
 * 版本相关操作的数据库
 */
public interface IVersionCodeDao extends IBaseDao<VersionCode>{
	/**
	 * 查询当前版本号
	 * @param context
	 */
	public int selectVersionCode(Context context);
	
}
