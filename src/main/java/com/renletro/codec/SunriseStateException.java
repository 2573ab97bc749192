/*
 * Unchecked exception for a bad system state, built with or without a message.
 */
package com.renletro.codec;

/**
 * 底层系统状态异常
 * 
 * 
 */
public class SunriseStateException extends SunriseRuntimeException {

	public SunriseStateException() {
		super();
	}

	public SunriseStateException(String message) {
		super(message);
	}


}
