/*
 * Plain holder for one row of the version_code table.
 */
package com.ai.ec.jtyyt.database.bean;

public class VersionCode {
	
	public String id;
	public String code;

}
