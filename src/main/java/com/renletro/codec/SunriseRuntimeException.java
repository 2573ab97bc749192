/*
 * Unchecked exception for runtime failures, built with or without a message.
 */
package com.renletro.codec;

/**
 * 底层框架运行异常。
 * 
 * 
 */
public class SunriseRuntimeException extends RuntimeException {

	public SunriseRuntimeException() {
		super();
	}

	public SunriseRuntimeException(final String s) {
		super(s);
	}

}
