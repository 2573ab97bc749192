/*
 * Serializable record of one area; every field is a public String with no default, so a field left
 * unset reads as null.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;

public class Area_item_Bean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String commonRegionId;
	public String regionCode;
	public String regionName;
	public String areaLevel;
	public String parentId;
	public String parentNodeId;
	public String isChannelArea;
	public String isAllRegionFlag;
}
