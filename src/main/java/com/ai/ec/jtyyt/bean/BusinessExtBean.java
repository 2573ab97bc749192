/*
 * Serializable holder for one public busiSerial string, null until assigned.
 */
package com.ai.ec.jtyyt.bean;

import java.io.Serializable;

public class BusinessExtBean implements Serializable{
	private static final long serialVersionUID = 1L;
    public String busiSerial;
}
