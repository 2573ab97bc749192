/*
 * Stores and reads a staff member's chosen home-page apps in the select_menu table by building SQL
 * text and passing it to the base DAO's execute, count and query helpers. Every string value goes
 * through escapeSql before it is placed inside quotes. Saving replaces one parent group: the rows
 * for that parent and staff are deleted first, then each selected entry is inserted.
 */
package com.ai.ec.jtyyt.database.impl;

import SQLite3.TableResult;

import android.content.Context;
import android.view.View;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.database.ISelectMenuDao;
import com.ai.ec.jtyyt.database.base.BaseDaoImpl;
import com.ai.ec.jtyyt.database.bean.SelectMenu;
import com.ai.ec.jtyyt.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SelectMenuDaoImpl extends BaseDaoImpl<SelectMenu> implements ISelectMenuDao{

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public boolean saveSelectMenuList(Context ctx, List<View> listSelectMenuView) {
		SelectMenu oneSelectMenu = (SelectMenu) listSelectMenuView.get(0).getTag(R.id.id0);
		delParentResourceId(ctx, oneSelectMenu.parentResourceId, oneSelectMenu.staffCode);
		
		// Inserts run one statement per view; description is not written.
		for (View pV : listSelectMenuView) {
			SelectMenu pSelectMenu = (SelectMenu) pV.getTag(R.id.id0);
			String sql="insert into select_menu (resourceId,resourceName,menuPath,parentResourceId,icon_address,staffCode) " +
					"values ('"+escapeSql(pSelectMenu.resourceId)+"','"+escapeSql(pSelectMenu.resourceName)+"','"+escapeSql(pSelectMenu.menuPath)+"'," +
					"'"+escapeSql(pSelectMenu.parentResourceId)+"','"+escapeSql(pSelectMenu.icon_address)+"','"+escapeSql(pSelectMenu.staffCode)+"')";
			// Result of each insert is not checked, so the method returns true regardless.
			saveOrUpdateOrDeleteSql(ctx, sql);
		}
		return true;
	}

	@Override
	public boolean delParentResourceId(Context ctx, String parentResourceId, String staffCode) {
		String delSql = "delete from select_menu where parentResourceId = '"+escapeSql(parentResourceId)+"' and staffCode = '"+escapeSql(staffCode)+"'";
		saveOrUpdateOrDeleteSql(ctx, delSql);
		return true;
	}
	@Override
	public boolean delResourceId(Context ctx, String resourceId, String staffCode) {
		String delSql = "delete from select_menu where resourceId = '"+escapeSql(resourceId)+"' and staffCode = '"+escapeSql(staffCode)+"'";
		saveOrUpdateOrDeleteSql(ctx, delSql);
		return true;
	}

	@Override
	public boolean getSelectMenu(Context ctx, String resourceId, String staffCode) {
		String sql = "select * from select_menu where resourceId = '"+escapeSql(resourceId)+"' and staffCode = '"+escapeSql(staffCode)+"'";
		int count = findCountSql(ctx, sql);Log.e("count~~~"+count);
		return count == 0 ? false : true;
	}
	
	@Override
	public List<SelectMenu> getSelectMenuList(Context ctx, String staffCode) {
		// Ordering by resourceId keeps the returned list in a stable order across calls.
		String sql = "select * from select_menu where staffCode = '"+escapeSql(staffCode)+"' order by resourceId";
		TableResult tableResult = getPagingBySqlRawQuery(ctx, sql);
		// A null result or zero rows both give null, not an empty list, so callers must check for
		// null.
		if(tableResult!=null&&tableResult.rows.size()!=0){
			List<SelectMenu> list = new ArrayList<SelectMenu>();
			for (String[] rowData : tableResult.rows) {
				// Columns are read by position from select *, so this mapping depends on the
				// table's column order: 0 id, then resourceId through staffCode in indexes 1 to 6.
				SelectMenu selectMenu = new SelectMenu(rowData[1], rowData[2], rowData[3], rowData[4], rowData[5], rowData[6]);
				selectMenu.id = rowData[0];
				list.add(selectMenu);
			}
			return list;
		}
		return null;
	}
}
