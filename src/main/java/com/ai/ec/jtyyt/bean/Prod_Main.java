/*
 * Serializable record of one main offer instance, the element type of
 * Prod_item_Bean.mainProdOfferInstInfos; startDt, endDt and is3G are plain strings.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;

public class Prod_Main implements Serializable{
	private static final long serialVersionUID = 1L;
	public String prodOfferInstId;
	public String prodOfferId;
	public String prodOfferName;
	public String startDt;
	public String endDt;
	public String custId;
	public String roleName;
	public String custName;
	public String is3G;
}
