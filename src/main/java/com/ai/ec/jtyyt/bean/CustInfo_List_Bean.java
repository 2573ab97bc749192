/*
 * Serializable query result that pairs city and flag strings with a custInfos list of
 * CustInfo_item_Bean entries; the list is null until assigned.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;
import java.util.List;

public class CustInfo_List_Bean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String specifiesNumber;
	public String cityId;
	public String cityName;
	public String jumpAuthflag;
	public List<CustInfo_item_Bean> custInfos;
}
