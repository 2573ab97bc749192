/*
 * Replaces Apache Cordova Android 2.x's org.apache.cordova.api.CordovaPlugin (no registry serves the 2.x API).
 * Own small replacement written from this app's callers (web/plugins/MyPlugin): the base of a plugin the page calls.
 */
package org.apache.cordova.api;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

	/** 插件所在的 DroidGap，由它创建插件时设定 */
	public CordovaInterface cordova;

	/** 页面的一次调用；返回 false 表示不认识该 action */
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		return false;
	}

	/** 经 cordova.startActivityForResult(this, ...) 启动的界面返回时调用 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
}
