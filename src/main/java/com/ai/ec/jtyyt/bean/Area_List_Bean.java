/*
 * Serializable holder for a list of area entries in its public areaList field.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;
import java.util.List;

public class Area_List_Bean implements Serializable{
	/**
	 * The fixed serialVersionUID keeps Java serialization of these beans compatible between
	 * builds, but a renamed or retyped field still changes which values come back when an object
	 * is deserialized.
	 */
	private static final long serialVersionUID = 1L;
	public List<Area_item_Bean> areaList;
}
