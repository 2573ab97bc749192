/*
 * Serializable wrapper whose picturesInfo list holds PicturesInfo_item_Bean entries and is null
 * until assigned.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;
import java.util.List;

public class PicturesInfo_Bean implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<PicturesInfo_item_Bean> picturesInfo;
}
