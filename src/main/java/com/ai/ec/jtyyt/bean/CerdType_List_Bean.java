/*
 * Serializable wrapper whose data list holds CerdType_item_Bean entries and is null until
 * assigned.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;
import java.util.List;

public class CerdType_List_Bean implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<CerdType_item_Bean> data;
}
