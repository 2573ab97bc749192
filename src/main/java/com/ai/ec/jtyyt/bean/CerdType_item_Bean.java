/*
 * Serializable record of three strings; isDefault is held as text, not as a boolean.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;

public class CerdType_item_Bean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String certTypeCd;
	public String name;
	public String isDefault;
}
