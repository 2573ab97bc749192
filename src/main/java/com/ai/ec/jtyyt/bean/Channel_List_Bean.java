/*
 * Serializable wrapper whose channelList holds Channel_item_Bean entries and is null until
 * assigned.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;
import java.util.List;

public class Channel_List_Bean implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<Channel_item_Bean> channelList;
}
