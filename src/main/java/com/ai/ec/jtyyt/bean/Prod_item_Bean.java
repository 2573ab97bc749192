/*
 * Serializable record of one product instance; it nests a Prod_FeeType object and a list of
 * Prod_Main entries, so these beans form a tree under Prod_List_Bean.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;
import java.util.List;

public class Prod_item_Bean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String prodInstId;
	public String extProdInstId;
	public String prodStateCd;
	public String prodStateName;
	public String productId;
	public String productName;
	public String corProdInstId;
	public String accNbr;
	public String areaId;
	public String prodClass;
	public String zoneNumber;
	/**
	 * feeType is a nested object, not a string, so readers must check it for null before reading
	 * feeType.feeType or feeTypeName.
	 */
	public Prod_FeeType feeType;
	public String stopRecordCd;
	public String stopRecordName;
	public List<Prod_Main> mainProdOfferInstInfos;
}
