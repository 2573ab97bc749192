package com.renletro.codec;

/**
 * 本类是编码解码抛出的异常基类
 * 
 * 
 */
public class CodecException extends Exception {
	/**
	 * Overrides the standard cause, so getCause returns only this field's value.
	 */
	private Throwable cause;
	@Override
	public Throwable getCause() {
		return cause;
	}
}
