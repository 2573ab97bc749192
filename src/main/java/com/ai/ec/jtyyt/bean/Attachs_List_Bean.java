/*
 * Serializable wrapper whose attachs list holds Attachs_Bean entries and is null until assigned.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;
import java.util.List;

public class Attachs_List_Bean implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<Attachs_Bean> attachs;
}
