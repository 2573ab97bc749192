/*
 * Serializable holder for one choice in a select list; the fields are public and may be set
 * directly or through the three-argument constructor.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;

/**
 * 选择列表的一项：id 为取值，name 为显示文字，tag 为附加标记（如证件类型的isDefault）
 */
public class Select_item_Bean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String tag;

	public Select_item_Bean() {
	}

	public Select_item_Bean(String id, String name, String tag) {
		this.id = id;
		this.name = name;
		this.tag = tag;
	}
}
