package com.ai.ec.jtyyt.database;

import android.content.Context;
import android.view.View;

import com.ai.ec.jtyyt.database.base.IBaseDao;
import com.ai.ec.jtyyt.database.bean.SelectMenu;

import java.util.List;

/**
 * 常用功能相关操作的数据库
 */
public interface ISelectMenuDao extends IBaseDao<SelectMenu>{

	/**
	 * 保存常用功能
	 * @param context
	 * @param applicationView
	 */
	public boolean saveSelectMenuList(Context context,List<View> applicationView);

	/**
	 * 获取常用功能
	 * @param context
	 * @param staffCode
	 */
	public List<SelectMenu> getSelectMenuList(Context context,String staffCode);

	/**
	 * 获取常用功能-单条
	 * @param context
	 * @param staffCode
	 * @param resourceId
	 */
	public boolean getSelectMenu(Context context,String staffCode,String resourceId);

	/**
	 * 删除常用功能-子功能
	 * @param context
	 * @param staffCode
	 * @param resourceId
	 */
	public boolean delResourceId(Context context,String staffCode,String resourceId);


	/**
	 * 删除常用功能-父功能
	 * @param context
	 * @param staffCode
	 * @param parentResourceId
	 */
	public boolean delParentResourceId(Context context,String staffCode,String parentResourceId);

}
