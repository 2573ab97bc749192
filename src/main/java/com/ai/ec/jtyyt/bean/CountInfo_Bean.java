/*
 * Serializable set of counters held as strings.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;

public class CountInfo_Bean implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Each counter starts as the string "0", so a field the caller never sets reads as zero rather
	 * than null.
	 */
	public String totalFee="0";
	public String completedOrderCnt="0";
	public String terminalSalesCnt="0";
	public String custOrderCnt="0";
}
