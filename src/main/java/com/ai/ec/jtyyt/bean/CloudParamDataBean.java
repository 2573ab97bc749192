/*
 * Serializable payload of five public strings; timestamp is held as text, and businessExt is a
 * plain String rather than a BusinessExtBean.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;

public class CloudParamDataBean implements Serializable{
	private static final long serialVersionUID = 1L;
    public String appId;
    public String nonce;
    public String timestamp;
    public String signature;
    public String businessExt;
}
