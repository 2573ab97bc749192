/*
 * Serializable pair of a fee-type code and its name, used as the feeType field of Prod_item_Bean.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;

public class Prod_FeeType implements Serializable{
	public String feeType;
	public String feeTypeName;
	private static final long serialVersionUID = 1L;
}
