/*
 * Plain holder for one home-page app entry as stored in the select_menu table, with public fields
 * that the DAO fills and reads directly. The id is never set by a constructor; callers assign it
 * after building the object.
 */
package com.ai.ec.jtyyt.database.bean;

/**
 * 首页应用
 */
public class SelectMenu {
	
	public String id;               //主键
	public String resourceId;       //应用ID
	public String resourceName;     //名称
	public String menuPath;         //action
	public String parentResourceId; //父ID
	public String icon_address;     //图片地址
	public String staffCode;        //账号
	public String description;      //描述

	public SelectMenu(){
		
	}
	/**
	 * Sets every field except id.
	 */
	public SelectMenu(String resourceId, String resourceName, String menuPath, String parentResourceId,
			String icon_address, String staffCode, String description) {
		super();
		this.resourceId = resourceId;
		this.resourceName = resourceName;
		this.menuPath = menuPath;
		this.parentResourceId = parentResourceId;
		this.icon_address = icon_address;
		this.staffCode = staffCode;
		this.description = description;
	}
	/**
	 * Leaves description null; SelectMenuDaoImpl uses this form when reading rows back, so
	 * description is never loaded.
	 */
	public SelectMenu(String resourceId, String resourceName, String menuPath, String parentResourceId,
			String icon_address, String staffCode) {
		super();
		this.resourceId = resourceId;
		this.resourceName = resourceName;
		this.menuPath = menuPath;
		this.parentResourceId = parentResourceId;
		this.icon_address = icon_address;
		this.staffCode = staffCode;
	}

}
