/*
 * Serializable list of notice items with a selection index and an interval.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;
import java.util.List;

public class Notice_List_Bean implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * selectIndex is a boxed Integer, so it stays null when unset instead of 0.
	 */
	public Integer selectIndex;
	public String intervalTime;
	public List<Notice_item_Bean> infoList;
}
