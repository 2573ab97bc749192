/*
 * Serializable notice detail with id, name, text and createDate strings plus an attachs list of
 * the same Attachs_Bean type that Attachs_List_Bean holds.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;
import java.util.List;

public class Notice_Detail_Bean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String bulletinId;
	public String bulletinName;
	public String bulletinText;
	public String createDate;
	public List<Attachs_Bean> attachs;
}
