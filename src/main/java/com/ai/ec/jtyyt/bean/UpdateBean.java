package com.ai.ec.jtyyt.bean;

import java.io.Serializable;

/**
 * isForce and versionNum are Strings, not boolean or number types.
 */
public class UpdateBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String versionNum;
	public String versionName;
	public String versionLog;
	public String updateLink;
	public String appName;
	public String isForce;
	public String platformName;
}
