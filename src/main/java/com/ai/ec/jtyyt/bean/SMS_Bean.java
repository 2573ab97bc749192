/*
 * Serializable record of three strings; ifSend is text, not a boolean.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;

public class SMS_Bean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String msgnumber;
	public String randomCode;
	public String ifSend;
}
