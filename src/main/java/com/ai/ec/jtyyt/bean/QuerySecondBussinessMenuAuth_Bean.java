package com.ai.ec.jtyyt.bean;

import java.io.Serializable;

/**
 * Serializable holder for authTypeStr plus eight numbered rule strings, rule1 through rule8, each
 * null until set; a ninth rule needs a new field, since there is no list.
 */
public class QuerySecondBussinessMenuAuth_Bean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String authTypeStr;
	public String rule1;
	public String rule2;
	public String rule3;
	public String rule4;
	public String rule5;
	public String rule6;
	public String rule7;
	public String rule8;
}
