/*
 * Parses a reply once into code and data strings; execute uses the code to choose between success,
 * session-out and failure.
 */
package com.ai.ec.jtyyt.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应答报文 {"code": ..., "data": ...}
 */
public class Response {

	private String code;
	private String data;

	/**
	 * 不是JSON时code为null，data为原文
	 */
	public Response(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// 数字0也取为"0"
			code = json.isNull("code") ? null : json.get("code").toString();
			// When data is an object or an array, toString gives its JSON text.
			data = json.isNull("data") ? null : json.get("data").toString();
		} catch (JSONException e) {
			// When parsing fails, code stays null, which execute treats as a failure carrying this
			// raw text.
			data = result;
		}
	}

	public String getCode() {
		return code;
	}

	public String getData() {
		return data;
	}
}
