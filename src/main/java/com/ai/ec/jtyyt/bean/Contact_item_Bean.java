/*
 * Serializable record of one contact, the element type of CustInfo_item_Bean.contactInfos; all
 * five fields are strings, gender and headFlag included.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;

public class Contact_item_Bean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String contactType;
	public String contactMobilePhone;
	public String contactName;
	public String contactGender;
	public String headFlag;
}
