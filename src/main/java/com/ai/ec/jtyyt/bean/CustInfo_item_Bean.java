/*
 * Serializable record of one customer, made only of public String fields plus a contactInfos list
 * of Contact_item_Bean entries, with no methods.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;
import java.util.List;

public class CustInfo_item_Bean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String identityCd;
	public String identityNum;
	public String identityName;
	public String userIdentityCd;
	public String userIdentityNum;
	public String userIdentityName;
	public String accountName;
	public String custId;
	public String userCustId;
	public String areaId;
	public String areaName;
	public String address;
	public String telNumber;
	public String certNum;
	public String custFlag;
	public String extCustId;
	public String userName;
	public String idCardNumber;
	public String isGov;
	/**
	 * CN is the field's literal name, and serialization matches fields by name, so renaming it
	 * drops the value held in objects written earlier.
	 */
	public String CN;
	public String partyName;
	public String accNbr;
	public String vipLevel;
	public String vipLevelName;
	public String custOther1;
	public String custOther2;
	public String custOther3;
	public String isSame;
	public String canRealName;
	public String certAddress;
	public String addressStr;
	public String mailAddressStr;
	public String identityPic;
	public String ifEncoded;
	public String segmentId;
	public String segmentName;
	/**
	 * contactInfos defaults to null, not an empty list, so code must check it before iterating.
	 */
	public List<Contact_item_Bean> contactInfos;
}
