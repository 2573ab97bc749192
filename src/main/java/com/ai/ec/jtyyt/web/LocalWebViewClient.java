/*
 * Only stores the owning DroidGap and, after setWebView is called, the page's NobackWebView. It
 * overrides none of the WebViewClient callbacks.
 */
package com.ai.ec.jtyyt.web;

import android.webkit.WebViewClient;

import org.apache.cordova.DroidGap;

/**
 * 本地资源WEBVIEW的实现：各网页界面 BrowserLocalWebViewClient 的基类。
 */
public class LocalWebViewClient extends WebViewClient {

	private final DroidGap ctx;
	private NobackWebView appView;

	public LocalWebViewClient(DroidGap ctx) {
		this.ctx = ctx;
	}

	public void setWebView(NobackWebView appView) {
		this.appView = appView;
	}
}
