/*
 * Serializable record of identity-card data; dates such as effDate, expDate and bornDay and the
 * identityPic field are all held as Strings with no parsing or checks.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;

public class IdCard_Bean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String effDate;
	public String certOrg;
	public String expDate;
	public String signature;
	public String identityPic;
	public String partyName;
	public String bornDay;
	public String nation;
	public String gender;
	public String certNumber;
	public String certAddress;
}
