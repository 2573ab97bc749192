/*
 * Serializable notice summary holding only bulletinId and bulletinName, two fields that
 * Notice_Detail_Bean also declares.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;

public class Notice_item_Bean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String bulletinId;
	public String bulletinName;
}
