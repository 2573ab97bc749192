/*
 * Has no fields and no methods beyond its empty constructor.
 */
package com.ai.ec.jtyyt.util.des;

/**
 * DES加密工具，Const.des 持有一个实例；目前没有调用它的方法
 */
public class DES {

	public DES() {
	}
}
