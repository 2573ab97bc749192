/*
 * Serializable record of six public strings linking an order to a customer, number and
 * certificate; picFlag is held as text.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;

public class PicturesInfo_item_Bean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String orderInfo;
	public String picFlag;
	public String certNumber;
	public String accNbr;
	public String custName;
	public String certType;
}
