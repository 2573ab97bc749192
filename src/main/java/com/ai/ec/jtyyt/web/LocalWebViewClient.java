package com.ai.ec.jtyyt.web;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ai.ec.jtyyt.util.Constants;

import org.apache.cordova.DroidGap;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

/**
 * 本地资源WEBVIEW的实现：各网页界面 BrowserLocalWebViewClient 的基类。
 * 页面引用的公共文件（Constants.jsMap / cssMap / imagesMap 中的文件名）从本地 assets 读取，
 * assets 中没有的照常从网络载入。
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

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		String name = Uri.parse(url).getLastPathSegment();
		for (Map<String, String> map : Arrays.asList(Constants.jsMap, Constants.cssMap, Constants.imagesMap)) {
			String path = map.get(name);
			if (path != null) {
				try {
					String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
					return new WebResourceResponse(mime, "UTF-8", ctx.getAssets().open(path));
				} catch (IOException e) {
					break;
				}
			}
		}
		return super.shouldInterceptRequest(view, url);
	}
}
