/*
 * Hosts a Cordova web page given by the intent's "url" extra, with its title from "titleName", and
 * passes native results back into it. Page plugins call datasign, scanning or getGenerationInfos,
 * which store a JavaScript callback in returnFunction and start a signature, scanner or collection
 * screen. The matching return method builds a javascript: URL from that callback and the result,
 * and webViewLoad runs it through the handler. Links clicked in the page load back into the same
 * view, and loads with SSL errors are cancelled. Leaving through the header or the back key clears
 * the shared pay fields and finishes with RESULT_OK.
 */
package com.ai.ec.jtyyt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.bean.IdCard_Bean;
import com.ai.ec.jtyyt.scan.CaptureScannerActivity;
import com.ai.ec.jtyyt.util.Log;
import com.ai.ec.jtyyt.web.LocalWebViewClient;
import com.ai.ec.jtyyt.web.NobackWebView;
import com.ai.ec.jtyyt.web.base.BaseDroidGap;

import org.apache.cordova.DroidGap;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;

/**
 * Web页面
 */
public class PayWebViewActivity extends BaseDroidGap {
	String titleName;
	String url;
	String returnFunction;
	LinearLayout llHead;

	/**
	 * 初始化view
	 */
	public void initView() {
		handler = new MyHandler();
		setContentView(R.layout.activity_paywebview);
		llHead = (LinearLayout) findViewById(R.id.llHead);

		url = getIntent().getStringExtra("url");
		titleName = getIntent().getStringExtra("titleName");
		wv = (NobackWebView) findViewById(R.id.wv);
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		// Caching is off, so each load fetches the page again; text with no declared charset is
		// decoded as gb2312.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDefaultTextEncodingName("gb2312");
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		initHead();
		appView = wv;// javascript获取CordovaWebView
		webFunction();
		loadurl(wv, url, true);
	}

	/**
	 * 初始化头部导航
	 */
	public void initHead() {
		llHead.removeAllViews();
		View headView = addView(R.layout.yxsheader);
		llHead.addView(headView);
		setTitleNameHideSearch(titleName);
	}

	/**
	 * 加载Url
	 * 
	 * @param view
	 * @param url
	 * @param progress
	 */
	public void loadurl(final WebView view, final String url, boolean progress) {
		// Each call starts a new thread that posts loadUrl to the UI thread.
		Thread t = new Thread() {
			public void run() {
				runOnUiThread(() -> view.loadUrl(url));
			}
		};
		t.start();
	}

	/**
	 * 重载各操作方法
	 */
	public void webFunction() {
		// 创建Client，对网页操作有影响该Client处理
		BrowserLocalWebViewClient bl = new BrowserLocalWebViewClient(this);
		bl.setWebView(wv);
		wv.setWebViewClient(bl);

		// 当别的操作的时候
		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// Code 36866 is sent every time a page reaches full progress; the first-load flag
				// only decides which branch logs a line.
				if (progress == 100) {
					// 第一次载入页面
					if (isOneLoadLogin) {
						Log.e("第一次载入页面成功");
						handler.sendEmptyMessage(36866);
						isOneLoadLogin = false;
					} else {
						handler.sendEmptyMessage(36866);
					}
				}
			}
		});
	}

	/**
	 * Read only by the progress callback; it is cleared after the first full load or on any load
	 * error.
	 */
	private Boolean isOneLoadLogin = true; // 是否第一次加载

	// 处理Client
	public class BrowserLocalWebViewClient extends LocalWebViewClient {
		public BrowserLocalWebViewClient(DroidGap context) {
			super(context);
		}

		// 回调函数，对网页操作回调到这里进行操作
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		// 回调函数，对网页操作回调到这里进行操作
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		/**
		 * Returning true tells the WebView that the app handles the navigation itself; the URL is
		 * then loaded into this same view through loadurl, so clicked links stay here.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("shouldOverrideUrlLoading aaaaa~~" + url);
			loadurl(view, url, false);
			return true;
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			isOneLoadLogin = false;
			Log.e("onReceivedError" + description);
		}

		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			Log.e("onReceivedSslError handler.cancel()");
			// cancel() stops the load, so a page with any certificate error is not shown.
			handler.cancel();
		}
	}

	// 处理结果
	public class MyHandler extends CommonHandler {
		/**
		 * The switch has no cases, so every message is handled only by
		 * CommonHandler.handleMessage.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			}
		}
	}

	/**
	 * 点击导航条后退按钮
	 */
	public void goBack(View view) {
		// Clears the application-wide pay order and process values before RESULT_OK is returned to
		// the caller.
		CommonApplication.getInstance().payOrderId = "";
		CommonApplication.getInstance().payProcess = "";
		setResult(Activity.RESULT_OK);
		finish();
	}

	/**
	 * 点击手机的后退键实现导航条的点击效果
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Passing null is harmless because goBack never reads its view argument.
			goBack(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 电子签名
	 * @param cordova
	 * @param ethis
	 * @param functionName
	 */
	public void datasign(CordovaInterface cordova, CordovaPlugin ethis,
			String functionName) {
		// Request code 202; returnDatasign later reads the "signBase64" extra and calls this
		// function name with it.
		returnFunction = functionName;
		Intent it = new Intent(activity, SignActivity.class);
		cordova.startActivityForResult(ethis, it, 202);
	}

	/**
	 * 返回电子签名
	 * @param intent
	 */
	public void returnDatasign(Intent intent) {
		String signBase64 = intent.getExtras().getString("signBase64");
		// With returnFunction "sign" and signature "abc", this gives javascript:sign('abc').
		String jsValue = "javascript:" + returnFunction + "('" + signBase64
				+ "')";
		Log.e("jsValue~~" + jsValue);
		webViewLoad(jsValue);
	}

	/**
	 * 关闭webview
	 */
	public void closeWebview(){
		this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/**
	 * 条码扫描
	 * @param cordova
	 * @param ethis
	 * @param functionName
	 * @param prodId
	 */
	public void scanning(CordovaInterface cordova, CordovaPlugin ethis,
			String functionName, String prodId) {
		// The call is built now, with a placeholder as first argument and the escaped product id
		// as second; returnScanning swaps the placeholder for the scan text. Function "f" and
		// prodId "P1" give javascript:f('scanningValue_11111_temp','P1').
		returnFunction = "javascript:" + functionName
				+ "('scanningValue_11111_temp','" + escapeJsString(prodId) + "')";// 返回方法名
		Intent it = new Intent(activity, CaptureScannerActivity.class);
		cordova.startActivityForResult(ethis, it, 203);
	}

	/**
	 * 返回条码扫描
	 * @param intent
	 */
	public void returnScanning(Intent intent) {
		String scanResult = intent.getExtras().getString("scanResult");// 返回字符串
		// 转义反斜杠和单引号，避免扫描内容被当作脚本执行
		String safeResult = scanResult == null ? null
				: escapeJsString(scanResult);
		// Every occurrence of the placeholder is replaced, so the escaped scan text becomes the
		// first quoted argument.
		String jsValue = returnFunction.replace(
				"scanningValue_11111_temp", safeResult);
		Log.e("jsValue~~" + jsValue);
		webViewLoad(jsValue);
	}
	
	/**
	 * 获取采集信息
	 * @param cordova
	 * @param ethis
	 * @param functionName  返回方法名
	 * @param generationType  返回要获取的类型
	 */
	public void getGenerationInfos(CordovaInterface cordova, CordovaPlugin ethis,
			String functionName, String generationType) {
		returnFunction = functionName;
		// Stored on the activity before getGenerationInfosType runs, since that call receives only
		// the type.
		this.cordova = cordova;
		this.cp = ethis;
		getGenerationInfosType(generationType);
	}

	/**
	 * 返回信息
	 * @param intent
	 */
	public void returnGenerationInfos(Intent intent) {
		IdCard_Bean idcardBean = (IdCard_Bean) intent
				.getExtras().getSerializable("data");// 返回IdCard_Bean
		// A missing signature becomes an empty string, so the fifth argument is ''; other null
		// fields come back null from escapeJsString and are concatenated as the text null.
		if (idcardBean.signature == null) {
			idcardBean.signature = "";
		}
		String jsValue = "javascript:" + returnFunction + "('"
				+ escapeJsString(idcardBean.partyName) + "','"
				+ escapeJsString(idcardBean.certNumber) + "','"
				+ escapeJsString(idcardBean.certAddress) + "','"
				+ escapeJsString(idcardBean.identityPic) + "','"
				+ escapeJsString(idcardBean.signature) + "')";
		Log.e("jsValue~~" + jsValue);
		webViewLoad(jsValue);
	}

	/**
	 * 转义字符串，用于拼接到单引号包裹的js参数中
	 * @param value
	 */
	private static String escapeJsString(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first, so the backslashes added later for quotes and line breaks
		// are not doubled again: a'b becomes a\'b. The percent sign becomes the JavaScript escape
		// \x25, which still yields % inside the string.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("%", "\\x25").replace("\r", "\\r")
				.replace("\n", "\\n");
	}

	/**
	 * 会话失效
	 */
	public void sessionValid() {
		// -9999 is posted for CommonHandler to act on; MyHandler adds nothing for it.
		handler.sendEmptyMessage(-9999);
	}

	/**
	 * web中加载url
	 * @param jsValue
	 */
	public void webViewLoad(final String jsValue){
		// Posting to handler runs loadUrl on the thread that created handler in initView, whatever
		// thread calls webViewLoad.
		handler.post(new Runnable() {
            public void run() {
            	wv.loadUrl(jsValue);
            }
        });
	}
	
}
