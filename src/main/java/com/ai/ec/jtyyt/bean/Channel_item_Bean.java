/*
 * Serializable record of one channel made only of public String fields with no defaults, so
 * identifiers such as id and areaId are compared as text and any unset field reads as null.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;

public class Channel_item_Bean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String cityName;
	public String provinceName;
	public String areaName;
	public String chnNbr;
	public String operatorsNbr;
	public String operatorsId;
	public String operatorsName;
	public String zoneNumber;
	public String areaId;
	public String subType;
	public String objType;
	public String type;
	public String pic_ctrl;
	public String isStrBusi;
}
