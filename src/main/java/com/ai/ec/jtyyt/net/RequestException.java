/*
 * Carries a numeric failure category alongside the message; the one-argument constructor uses
 * category 0, which Request.onFail handles like any category other than 7.
 */
package com.ai.ec.jtyyt.net;

/**
 * 请求失败：code 为失败类别（7 服务端拒绝，5/6 超时，8 网络读写，9 http状态），msg 为提示信息
 */
public class RequestException extends Exception {

	private static final long serialVersionUID = 1L;

	private int code;
	private String msg;

	public RequestException(int code, String msg) {
		super(msg);
		this.code = code;
		this.msg = msg;
	}

	public RequestException(String msg) {
		this(0, msg);
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
