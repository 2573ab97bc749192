package com.ai.ec.jtyyt.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.apache.cordova.DroidGap;

/**
 * 各网页界面布局中的 WebView（R.id.wv），界面把它赋给 DroidGap 的 appView。
 * 返回键不在网页历史中后退，而是交给所在的 Activity（onKeyDown → common.callReturnBack()）；
 * 页面通过 _cordovaNative.exec(service, action, argsJson, callbackId) 调用所在 DroidGap 的插件。
 */
public class NobackWebView extends WebView {

	public NobackWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof DroidGap) {
			addJavascriptInterface(context, "_cordovaNative");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyCode != KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode, event);
	}
}
