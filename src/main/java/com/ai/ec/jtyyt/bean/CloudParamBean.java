/*
 * Serializable result holder pairing status fields with a CloudParamDataBean payload.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;

public class CloudParamBean implements Serializable{
	private static final long serialVersionUID = 1L;
    /**
     * successed starts as false and code starts as 1, so an instance that was never filled in does
     * not read as successful.
     */
    public boolean successed=false;
	public int code=1;
    public CloudParamDataBean data;
}
