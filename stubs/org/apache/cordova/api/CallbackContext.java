/*
 * Replaces Apache Cordova Android 2.x's org.apache.cordova.api.CallbackContext (no registry serves the 2.x API).
 * Own small replacement: answers one page call (its callbackId) by loading
 * javascript:cordova.callbackFromNative("<callbackId>",<true|false>,"<message>") into the page.
 */
package org.apache.cordova.api;

import org.apache.cordova.DroidGap;
import org.json.JSONObject;

public class CallbackContext {

	private final String callbackId;
	private final DroidGap host;

	public CallbackContext(String callbackId, DroidGap host) {
		this.callbackId = callbackId;
		this.host = host;
	}

	public void success(String message) {
		send(true, message);
	}

	public void error(String message) {
		send(false, message);
	}

	private void send(boolean ok, String message) {
		host.loadUrl("javascript:cordova.callbackFromNative(" + quote(callbackId) + "," + ok + "," + quote(message) + ")");
	}

	/** JS 字符串；% 也转义，因为 javascript: 地址会按 URL 解码 */
	private static String quote(String s) {
		return JSONObject.quote(s).replace("%", "\\x25");
	}
}
