/*
 * Replaces Apache Cordova Android 2.x's org.apache.cordova.api.CordovaInterface (no registry serves the 2.x API).
 * Own small replacement written from this app's callers: what a plugin may ask of the Activity hosting it.
 */
package org.apache.cordova.api;

import android.app.Activity;
import android.content.Intent;

public interface CordovaInterface {

	/** 插件所在的 Activity */
	Activity getActivity();

	/** 启动界面；其结果交回给 plugin 的 onActivityResult */
	void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode);
}
