package com.renletro.codec;

/**
 * 本类是编码解码抛出的异常基类
 * 
 * 
 */
public class CodecException extends Exception {
	/**
	 * Overrides the standard cause; getCause returns this field's value, or the standard cause when unset.
	 */
	private Throwable cause;
	@Override
	public Throwable getCause() {
		return cause != null ? cause : super.getCause();
	}
}
