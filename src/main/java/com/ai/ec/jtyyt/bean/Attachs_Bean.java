/*
 * Serializable pair of public strings, name and noticeurl, with no logic.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;

public class Attachs_Bean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String name;
	public String noticeurl;
}
