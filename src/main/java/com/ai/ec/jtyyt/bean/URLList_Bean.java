/*
 * Serializable wrapper whose data list holds URL_Bean entries and is null until assigned.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;
import java.util.List;

public class URLList_Bean implements Serializable{
	private static final long serialVersionUID = 1L;
    public List<URL_Bean> data;
}
