/*
 * Hosts the sales web pages in a WebView and acts as the native side of their JavaScript bridge.
 * On start it copies the application's login cookies into the WebView, chooses a portal URL from
 * the launching Intent's "data" value and the selected menu, and loads it through loadurl. When
 * the first load reaches 100% progress, the handler runs commonJs, which builds staff, customer
 * and product JSON from shared application state and passes it to common.callOrderServer. Native
 * tasks such as ID-card OCR, signing, scanning, photos, calendars and customer lookup save a
 * callback name in returnFunction, then answer by building a "javascript:" URL with
 * jsString-escaped arguments and loading it through webViewLoad. Because that one field is shared,
 * only one native request can be waiting for its callback at a time.
 */
package com.ai.ec.jtyyt.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.bean.Area_item_Bean;
import com.ai.ec.jtyyt.bean.Channel_item_Bean;
import com.ai.ec.jtyyt.bean.CustInfo_List_Bean;
import com.ai.ec.jtyyt.bean.CustInfo_item_Bean;
import com.ai.ec.jtyyt.bean.IdCard_Bean;
import com.ai.ec.jtyyt.bean.PicturesInfo_Bean;
import com.ai.ec.jtyyt.bean.Prod_Main;
import com.ai.ec.jtyyt.bean.Prod_item_Bean;
import com.ai.ec.jtyyt.scan.CaptureScannerActivity;
import com.ai.ec.jtyyt.util.BitmapCommpress;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.FileOperationsAndroid;
import com.ai.ec.jtyyt.util.FileOperationsJava;
import com.ai.ec.jtyyt.util.Log;
import com.ai.ec.jtyyt.util.PrintInterface;
import com.ai.ec.jtyyt.util.ToolUtil;
import com.ai.ec.jtyyt.web.LocalWebViewClient;
import com.ai.ec.jtyyt.web.NobackWebView;
import com.ai.ec.jtyyt.web.base.WSaleBaseDroidGap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenvatia.android.engine.OcrEngine;
import com.fenvatia.android.vo.IDCard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.cordova.DroidGap;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取WebView数据
 * 
 */
public class WSaleWebViewActivity extends WSaleBaseDroidGap {
	/** 文件操作类 安卓 **/
	FileOperationsAndroid pageFileOperationsAndroid = new FileOperationsAndroid();
	/** 文件操作类 Java **/
	FileOperationsJava pageFileOperationsJava = new FileOperationsJava();
	/** 工具类 **/
	ToolUtil pageToolUtil = new ToolUtil();

	/** 身份证图片保存目录 **/
	String sdPath = null;
	/** 身份证图片文件名 **/
	String fileName = null;
	String packageName = "";

	/** 获取固定头部 **/
	LinearLayout llHead;

	/** 访问方法路径 **/
	public String pageMethod;

	/** 回调的JS方法名 **/
	String returnFunction;

	/**
	 * Builds the view and the WebView. handler is created here first, so loadurl, webViewLoad and
	 * the page callbacks all depend on initView having run before them.
	 */
	@Override
	public void initView() {
		handler = new MyHandler();
		setContentView(R.layout.activity_wsalewebview);
		llHead = (LinearLayout) findViewById(R.id.llHead);

		// Copies each cookie from the application's HTTP cookie store into the WebView
		// CookieManager, so the page requests carry the same session as the native login.
		CookieSyncManager.createInstance(activity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Each cookie is set against both the portal root and the portal page URL. The name=value
		// pair, the domain and the path are each written with a separate setCookie call.
		if (application.cookieStore.getCookies() != null && !application.cookieStore.getCookies().isEmpty()) {
			for (int i = 0; i < application.cookieStore.getCookies().size(); i++) {
				Cookie cookie = application.cookieStore.getCookies().get(i);
				String cookieString1 = cookie.getName() + "=" + cookie.getValue();
				cookieManager.setCookie(Const.getConst().PORTAL_URL + Const.getConst().WEBVIEW_URL, cookieString1);
				cookieManager.setCookie(Const.getConst().PORTAL_URL, cookieString1);

				String cookieString2 = "domain=" + cookie.getDomain();
				cookieManager.setCookie(Const.getConst().PORTAL_URL + Const.getConst().WEBVIEW_URL, cookieString2);
				cookieManager.setCookie(Const.getConst().PORTAL_URL, cookieString1);

				String cookieString3 = "path=" + cookie.getPath();
				cookieManager.setCookie(Const.getConst().PORTAL_URL + Const.getConst().WEBVIEW_URL, cookieString3);
				cookieManager.setCookie(Const.getConst().PORTAL_URL, cookieString1);
			}
		}
		// Pushes the cookies set above into the WebView store before any page is loaded.
		CookieSyncManager.getInstance().sync();

		wv = (NobackWebView) findViewById(R.id.wv);

		// 设置WEB属性
		WebSettings webSettings = wv.getSettings();
		// JavaScript must stay enabled: every callback in this class runs on the page by loading a
		// "javascript:" URL.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);// 支持页面的上下左右、拖动
		// Pages are always fetched from the network, so the page never runs from a stale cached
		// copy.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDefaultTextEncodingName("gb2312");

		// 以下语句开启地理定位
		webSettings.setAllowFileAccess(true);
		// Geolocation also needs the chrome client in webFunction, which grants every prompt.
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(getFilesDir().getPath());
	}

	/**
	 * Picks the header and the starting URL. The launching Intent must carry a "data" extra,
	 * because pageMethod is dereferenced right away.
	 */
	@Override
	public void initData() {
		// Throws if the Intent was started with no extras at all.
		Bundle bundle = getIntent().getExtras();

		// 获取方法路径
		pageMethod = bundle.getString("data");

		// 新装
		if (pageMethod.equals(Const.getConst().prodoffer)) {
			initHead();
		} else {
			setTitleNameHideSearch(bundle.getString("title"));
		}
		// appView has to point at the WebView before webFunction installs the clients.
		appView = wv;
		webFunction();

		// A null current menu is treated as an empty name, so none of the menu-name tests below
		// match.
		String menuName = application.currentSelectMenu == null ? "" : application.currentSelectMenu.resourceName;
		// Menus whose name contains 选号码 or 选套餐 always get actionFlag=1. Otherwise the first
		// matching test wins: the merged-business method gets 112, then menu names with 芝麻信用 get
		// 113 and 质押租机 get 201, then the create-customer methods get 35 or 34, and anything else
		// loads the bare page.
		if (menuName.indexOf("选号码") < 0 && menuName.indexOf("选套餐") < 0) {
			if (Const.getConst().toAmalgamation.equals(pageMethod)) {
				loadurl(wv, Const.getConst().PORTAL_URL + Const.getConst().WEBVIEW_URL + "?actionFlag=112", true);
			} else if (menuName.indexOf("芝麻信用") >= 0) {
				loadurl(wv, Const.getConst().PORTAL_URL + Const.getConst().WEBVIEW_URL + "?actionFlag=113", true);
			} else if (menuName.indexOf("质押租机") >= 0) {
				loadurl(wv, Const.getConst().PORTAL_URL + Const.getConst().WEBVIEW_URL + "?actionFlag=201", true);
			} else if (Const.getConst().createCustTitle.equals(pageMethod)) {
				loadurl(wv, Const.getConst().PORTAL_URL + Const.getConst().WEBVIEW_URL + "?actionFlag=35", true);
			} else if (Const.getConst().createCust.equals(pageMethod)) {
				loadurl(wv, Const.getConst().PORTAL_URL + Const.getConst().WEBVIEW_URL + "?actionFlag=34", true);
			} else {
				/** 加载页面 **/
				loadurl(wv, Const.getConst().PORTAL_URL + Const.getConst().WEBVIEW_URL, true);
			}
		} else {
			/** 加载页面 **/
			loadurl(wv, Const.getConst().PORTAL_URL + Const.getConst().WEBVIEW_URL + "?actionFlag=1", true);
		}

	}

	/**
	 * 页面跳转用
	 */
	public void initHead() {

		// 删除界面所有元素
		llHead.removeAllViews();

		// 客户数据不为空
		if (null != application.custInfoBean && null != application.custInfoBean.custInfos && application.custInfoBean.custInfos.size() != 0) {

			// 查询后的头部
			View v = addView(R.layout.wsaleheader_search_cust_result);

			// 加入头部
			llHead.addView(v);

			// 头部赋值
			setTitleName(application.custInfoBean.custInfos.get(0).partyName);
		} else {

			// 查询前的头部
			View v = addView(R.layout.wsaleheader);

			// 加入头部
			llHead.addView(v);
		}
	}

	/**
	 * Runs each time the activity becomes visible again. This lets a customer chosen in another
	 * activity be returned to the page.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// The flag is cleared after the callback, so the customer is sent to the page once per
		// time the flag is set.
		if (application.custLocation) {
			// 给js传回客户
			returnCustLocation();
			application.custLocation = false;
		}
	}

	/**
	 * 加载URL
	 * 
	 * @param view
	 *            WebView
	 * @param url
	 *            路径
	 * @param isShowProgress
	 *            是否显示进度
	 */
	public void loadurl(final WebView view, final String url, final boolean isShowProgress) {
		// The worker thread only posts a message and queues the load. WebView.loadUrl itself runs
		// on the UI thread through runOnUiThread, because WebView methods must be called from that
		// thread.
		new Thread() {
			public void run() {
				if (isShowProgress) {
					handler.sendEmptyMessage(36865);
				}
				// url is loaded unchanged. Navigation links come here too, through
				// shouldOverrideUrlLoading with isShowProgress false.
				runOnUiThread(() -> view.loadUrl(url));
			}
		}.start();
	}

	/**
	 * web方法统一
	 */
	public void webFunction() {
		// Installs the clients that drive the first-load bootstrap: the page client reroutes
		// navigation, and the chrome client reports load completion to the handler.
		BrowserLocalWebViewClient bl = new BrowserLocalWebViewClient(this);
		bl.setWebView(wv);
		wv.setWebViewClient(bl);
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// Only completed loads send a message. The first completion sends 36867, which
				// MyHandler turns into commonJs. Every later completion, or any completion after a
				// load error has cleared isOneLoadLogin, sends 36866 instead.
				if (progress == 100) {
					if (isOneLoadLogin) {
						Log.e("第一次载入页面成功");
						handler.sendEmptyMessage(36867);
						// Cleared so that page data is pushed to the page only once per activity.
						isOneLoadLogin = false;
					} else {
						handler.sendEmptyMessage(36866);
					}
				}
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				super.onGeolocationPermissionsShowPrompt(origin, callback);
				// Grants location access to every origin that asks, with retain set to false, so
				// the grant is not stored past this prompt.
				callback.invoke(origin, true, false);
			}
		});
	}

	/**
	 * 返回键
	 */
	public void goBack(View view) {
		Log.e("返回~~javascript:common.callReturnBack()");
		webViewLoad("javascript:common.callReturnBack()");
	}

	/**
	 * The back key is given to the page's own return logic rather than closing the activity. The
	 * page can close the WebView itself through closeWebview.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			webViewLoad("javascript:common.callReturnBack()");
			// Returning true consumes the key, so the default back behaviour (finishing the
			// activity) does not run.
			b = true;
			break;
		default:
			b = super.onKeyDown(keyCode, event);
			break;
		}
		return b;
	}

	/**
	 * 公用方法
	 */
	public void commonJs() {
		// Entry point run from the handler after the first full page load.
		setMethod();
	}

	/**
	 * 设置方法
	 */
	public void setMethod() {
		// Copies the login cookies again, this time against PORTAL_URL + pageMethod, so the method
		// URL the page calls into also sees the session.
		CookieSyncManager.createInstance(activity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		if (application.cookieStore.getCookies() != null && !application.cookieStore.getCookies().isEmpty()) {
			for (int i = 0; i < application.cookieStore.getCookies().size(); i++) {
				Cookie cookie = application.cookieStore.getCookies().get(i);
				String cookieString1 = cookie.getName() + "=" + cookie.getValue();
				cookieManager.setCookie(Const.getConst().PORTAL_URL + pageMethod, cookieString1);
				String cookieString2 = "domain=" + cookie.getDomain();
				cookieManager.setCookie(Const.getConst().PORTAL_URL + pageMethod, cookieString2);
				String cookieString3 = "path=" + cookie.getPath();
				cookieManager.setCookie(Const.getConst().PORTAL_URL + pageMethod, cookieString3);
			}
		}

		CookieSyncManager.getInstance().sync();

		// Maps pageMethod to an opener and an actionFlag: updateCust gives 36, createCustTitle 35,
		// createCust 34, prodoffer 1, prodModify 9, offerchange 2, attachoffer 3, prodDetailQuery
		// an empty flag, toCheckUimUI 22, toAmalgamation 112, toBroadband 111. Any other method
		// goes to other with no flag.
		if (Const.getConst().updateCust.equals(pageMethod)) {
			// 更新客户
			openUpdateCust("36");
		} else if (Const.getConst().createCustTitle.equals(pageMethod)) {
			openCreateCust("35");
		} else if (Const.getConst().createCust.equals(pageMethod)) {
			openCreateCust("34");
		} else if (Const.getConst().prodoffer.equals(pageMethod)) {
			// 新装
			openNewClothes("1");
		} else if (Const.getConst().prodModify.equals(pageMethod)) {
			// 在用产品
			openProdModify("9");
		} else if (Const.getConst().offerchange.equals(pageMethod)) {
			// 套餐变更
			openTwoBusiness("2");
		} else if (Const.getConst().attachoffer.equals(pageMethod)) {
			// 附加变更
			openTwoBusiness("3");
		} else if (Const.getConst().prodDetailQuery.equals(pageMethod)) {
			// 产品查询
			openTwoBusiness("");
		} else if (Const.getConst().toCheckUimUI.equals(pageMethod)) {
			openTwoBusiness("22");
		} else if (Const.getConst().toAmalgamation.equals(pageMethod)) {
			// other() leaves out the actionFlag key entirely when it gets an empty string, so only
			// these two branches send a flag through it.
			other("112");
		} else if(Const.getConst().toBroadband.equals(pageMethod)){
			//宽带业务受理
			other("111");
		}else {
			other("");
		}

	}

	/**
	 * 新装
	 * 
	 * @param actionFlag
	 *            动作标识
	 */
	public void openNewClothes(String actionFlag) {
		// Needs a staff record; the customer is optional. Calls common.callOrderServer(staff,
		// customer or '', '', params).
		JSONObject pubParms = new JSONObject();
		try {
			pubParms.put("method", pageMethod);
			pubParms.put("actionFlag", actionFlag);
			// The "enter" value comes from the menu name, tested in order: 套餐 gives 1, 手机 gives 2,
			// 号码 gives 3. A name containing both 套餐 and 号码 therefore gets 1. If none match, no
			// "enter" key is sent. currentSelectMenu must be set here, because its name is read
			// with no null check.
			if (application.currentSelectMenu.resourceName.indexOf("套餐") >= 0) {
				pubParms.put("enter", 1);
			} else if (application.currentSelectMenu.resourceName.indexOf("手机") >= 0) {
				pubParms.put("enter", 2);
			} else if (application.currentSelectMenu.resourceName.indexOf("号码") >= 0) {
				pubParms.put("enter", 3);
			} else {
				pubParms.put("actionFlag", actionFlag);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
			return;
		}

		// 业务员
		JSONObject staffJson = getStaff();
		// When getStaff returns null it has already shown a message, so the page is simply not
		// called.
		if (staffJson != null) {
			JSONObject custJson = getCust();
			// An empty JS string '' takes the customer slot when no customer has been located.
			if (custJson == null) {
				// 调用页面公用方法
				String jsValue = "javascript:common.callOrderServer(" + staffJson.toString() + ",'','',"
						+ pubParms.toString() + ")";
				Log.e("jsValue~~" + jsValue);
				// 执行方法
				webViewLoad(jsValue);
			} else {
				// 调用页面公用方法
				String jsValue = "javascript:common.callOrderServer(" + staffJson.toString() + ","
						+ custJson.toString() + ",''," + pubParms.toString() + ")";
				Log.e("jsValue~~" + jsValue);
				// 执行方法
				webViewLoad(jsValue);
			}
		}
	}

	/**
	 * 更新客户
	 * 
	 * @param actionFlag
	 *            动作标识
	 */
	public void openUpdateCust(String actionFlag) {
		// Sends nothing to the page unless both staff and a located customer exist, because
		// updating a customer needs one.
		JSONObject pubParms = new JSONObject();
		try {
			pubParms.put("method", pageMethod);
			pubParms.put("actionFlag", actionFlag);

		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
			return;
		}

		// 业务员
		JSONObject staffJson = getStaff();
		if (staffJson != null) {
			JSONObject custJson = getCust();
			// Unlike openNewClothes, there is no fallback call without a customer.
			if (custJson != null) {
				// 调用页面公用方法
				String jsValue = "javascript:common.callOrderServer(" + staffJson.toString() + ","
						+ custJson.toString() + ",''," + pubParms.toString() + ")";
				Log.e("jsValue~~" + jsValue);
				// 执行方法
				webViewLoad(jsValue);
			}
		}
	}

	/**
	 * 没有客户时创建客户
	 * 
	 * @param actionFlag
	 *            动作标识
	 */
	public void openCreateCust(String actionFlag) {
		// Creating a customer needs only staff data. Both customer and product slots are sent as
		// '', and "enter" is always 4.
		JSONObject pubParms = new JSONObject();
		try {
			pubParms.put("method", pageMethod);
			pubParms.put("actionFlag", actionFlag);
			pubParms.put("enter", 4);
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
			return;
		}

		// 业务员
		JSONObject staffJson = getStaff();
		// With no staff, the page is left without the bootstrap call.
		if (staffJson != null) {

			// 调用页面公用方法
			String jsValue = "javascript:common.callOrderServer(" + staffJson.toString() + ",'',''," + pubParms.toString() + ")";
			Log.e("jsValue~~" + jsValue);
			// 执行方法
			webViewLoad(jsValue);

		}
	}

	/**
	 * 在用产品传值
	 * 
	 * @param actionFlag
	 *            动作标识
	 */
	public void openProdModify(String actionFlag) {
		// Needs staff and a customer. The product is sent only when getProd can build one, and ''
		// takes its place otherwise.
		JSONObject pubParms = new JSONObject();
		try {
			pubParms.put("method", pageMethod);
			pubParms.put("actionFlag", actionFlag);

		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
			return;
		}

		// 业务员
		JSONObject staffJson = getStaff();
		if (staffJson != null) {
			JSONObject custJson = getCust();
			if (custJson != null) {
				JSONObject produsJson = getProd();

				String jsValue = null;
				// getProd returns null both when no product is selected and when the product has
				// no main offer, so the page cannot tell these two cases apart.
				if (produsJson == null) {
					// 调用页面公用方法
					jsValue = "javascript:common.callOrderServer(" + staffJson.toString() + "," + custJson.toString() + ",'',"
							+ pubParms.toString() + ")";

				} else {
					// 调用页面公用方法
					jsValue = "javascript:common.callOrderServer(" + staffJson.toString() + "," + custJson.toString() + ","
							+ produsJson.toString() + "," + pubParms.toString() + ")";
				}

				Log.e("jsValue~~" + jsValue);
				// 执行方法
				webViewLoad(jsValue);
			}
		}
	}

	/**
	 * 二级方法
	 * 
	 * @param actionFlag
	 *            动作标识
	 */
	public void openTwoBusiness(String actionFlag) {
		// Unlike the openers above, this one always calls the page. Each missing staff, customer
		// or product record is sent as an empty object {} rather than ''.
		JSONObject pubParms = new JSONObject();
		try {
			pubParms.put("method", pageMethod);
			pubParms.put("actionFlag", actionFlag);

		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
			return;
		}

		// 业务员
		JSONObject staffJson = getStaff();
		// getStaff may already have shown an error, but the call still goes ahead with {}.
		if (staffJson == null) {
			staffJson = new JSONObject();
		}

		JSONObject custJson = getCust();
		if (custJson == null) {
			custJson = new JSONObject();
		}

		JSONObject produsJson = getProd();
		if (produsJson == null) {
			produsJson = new JSONObject();
		}

		// 调用页面公用方法
		String jsValue = "javascript:common.callOrderServer(" + staffJson.toString() + "," + custJson.toString() + ","
				+ produsJson.toString() + "," + pubParms.toString() + ")";

		Log.e("jsValue~~" + jsValue);
		// 执行方法
		webViewLoad(jsValue);
	}

	/**
	 * 其他
	 * 
	 * @param actionFlag
	 *            动作标识
	 */
	public void other(String actionFlag) {
		// Same as openTwoBusiness, except that an empty actionFlag is left out of the parameters
		// instead of being sent as "".
		JSONObject pubParms = new JSONObject();
		try {
			pubParms.put("method", pageMethod);
			// For example, other("111") sends {"method":…,"actionFlag":"111"}, while other("")
			// sends only the method.
			if (!"".equals(actionFlag)) pubParms.put("actionFlag", actionFlag);
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
			return;
		}

		// 业务员
		JSONObject staffJson = getStaff();
		if (staffJson == null) {
			staffJson = new JSONObject();
		}

		JSONObject custJson = getCust();
		if (custJson == null) {
			custJson = new JSONObject();
		}

		JSONObject produsJson = getProd();
		if (produsJson == null) {
			produsJson = new JSONObject();
		}

		// 调用页面公用方法
		String jsValue = "javascript:common.callOrderServer(" + staffJson.toString() + "," + custJson.toString() + ","
				+ produsJson.toString() + "," + pubParms.toString() + ")";

		Log.e("jsValue~~" + jsValue);
		// 执行方法
		webViewLoad(jsValue);
	}

	/**
	 * 获取员工信息
	 */
	public JSONObject getStaff() {
		// Builds the staff JSON from application.staffObject. It returns null after showing a
		// message when there is no staff object, when the channel has no matching area, or when a
		// required key is missing (getString throws JSONException).
		JSONObject staffJson = null;

		// Every opener except openTwoBusiness and other stops when this branch is taken.
		if (application.staffObject == null) {
			CommonUtil.getCommonUtil().showMessage(activity, "员工信息为空.");
		} else {
			staffJson = new JSONObject();

			JSONObject staffObject = application.staffObject;
			try {
				staffJson.put("distributorId", "");
				staffJson.put("staffId", staffObject.getString("staffId"));
				staffJson.put("staffName", staffObject.getString("staffName"));
				// A staffObject channelId holding the text "null" means the staff has no fixed
				// channel. In that case the channel picked at login (index channel_row in
				// channelList) supplies the channel and the area fields.
				if (staffObject.getString("channelId").equals("null")) {
					// 获取登录时渠道
					Channel_item_Bean channelItemBean = application.channelListBean.channelList.get(application.channel_row);

					staffJson.put("channelId", channelItemBean.id);
					staffJson.put("channelName", channelItemBean.name);
					staffJson.put("areaId", channelItemBean.areaId);
					staffJson.put("areaCode", channelItemBean.zoneNumber);
					staffJson.put("soAreaId", channelItemBean.areaId);
					staffJson.put("soAreaCode", channelItemBean.zoneNumber);

					// 获取用户选择得地区
					Area_item_Bean areaItemBean_City = CommonApplication.getInstance().areaItemBean_City;
					// A city the user has chosen overrides only the order area (soAreaId and
					// soAreaCode). areaId and areaCode stay those of the channel.
					if (null != areaItemBean_City) {
						staffJson.remove("soAreaId");
						staffJson.remove("soAreaCode");
						staffJson.put("soAreaId", areaItemBean_City.commonRegionId);
						staffJson.put("soAreaCode", areaItemBean_City.regionCode);
					}

				} else {
					staffJson.put("channelId", staffObject.getString("channelId"));
					staffJson.put("channelName", staffObject.getString("channelName"));

					// A fixed channel takes its area from the channel list. Index 0 is the area id
					// and index 1 is the zone number, and both feed area and order area alike.
					String[] arrayArea = getArea(staffObject.getString("channelId"));
					if (arrayArea == null) {
						staffJson = null;
						CommonUtil.getCommonUtil().showMessage(activity, "渠道没有对应的地区ID.");
					} else {
						staffJson.put("areaId", arrayArea[0]);
						staffJson.put("areaCode", arrayArea[1]);
						staffJson.put("soAreaId", arrayArea[0]);
						staffJson.put("soAreaCode", arrayArea[1]);
					}
				}
			} catch (JSONException e) {
				// Any missing staff key ends up here, and the whole staff record is dropped rather
				// than sent incomplete.
				e.printStackTrace();
				CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
				staffJson = null;
			}
		}

		return staffJson;
	}

	/**
	 * 获取客户信息
	 */
	public JSONObject getCust() {
		// Turns the first located customer into the JSON that the page expects. Returns null when
		// there is none, or when building it fails.
		JSONObject custJson = null;

		// Only custInfos.get(0) is used, even when the list holds more entries.
		if (application.custInfoBean != null && application.custInfoBean.custInfos != null && application.custInfoBean.custInfos.size() != 0) {
			custJson = new JSONObject();

			// The first entry is the one set by putCust, showCust or onActivityResult.
			CustInfo_item_Bean custInfoItemBean = application.custInfoBean.custInfos.get(0);

			try {
				// org.json removes a key when it is put with a null value, so a null bean field
				// here means the key is missing from the output, not present as null.
				custJson.put("addressStr", custInfoItemBean.addressStr);
				custJson.put("areaId", custInfoItemBean.areaId);
				custJson.put("areaName", custInfoItemBean.areaName);
				custJson.put("custFlag", custInfoItemBean.custFlag);
				custJson.put("custId", custInfoItemBean.custId);
				custJson.put("idCardNumber", custInfoItemBean.idCardNumber);
				custJson.put("identityCd", custInfoItemBean.identityCd);
				custJson.put("identityName", custInfoItemBean.identityName);

				// identityName is therefore forced to "" so the key is always present.
				if (custInfoItemBean.identityName == null) {
					custJson.put("identityName", "");
				}

				custJson.put("norTaxPayer", "");

				custJson.put("partyName", custInfoItemBean.partyName);
				custJson.put("segmentId", custInfoItemBean.segmentId);
				custJson.put("segmentName", custInfoItemBean.segmentName);
				custJson.put("vipLevel", custInfoItemBean.vipLevel);
				custJson.put("vipLevelName", custInfoItemBean.vipLevelName);
				custJson.put("mailAddressStr", custInfoItemBean.mailAddressStr);
				custJson.put("telNumber", custInfoItemBean.telNumber);
				custJson.put("identityNum", custInfoItemBean.identityNum);
				// identityPic and accNbr are added only when they are non-empty, so the page sees
				// them as missing rather than blank.
				if (custInfoItemBean.identityPic != null && !"".equals(custInfoItemBean.identityPic)) {
					custJson.put("identityPic", custInfoItemBean.identityPic);
				}
				if (custInfoItemBean.accNbr != null && !"".equals(custInfoItemBean.accNbr)) {
					custJson.put("accNbr", custInfoItemBean.accNbr);
				}

				custJson.put("extCustId", custInfoItemBean.extCustId);
				custJson.put("certAddress", custInfoItemBean.certAddress);

				// Only the first contact is sent, as a one-element array. The key is left out when
				// there are no contacts.
				if (custInfoItemBean.contactInfos != null && !custInfoItemBean.contactInfos.isEmpty()) {
					new GsonBuilder().create();
					JSONArray contactInfos = new JSONArray();

					JSONObject contactInfosJson = new JSONObject();
					contactInfosJson.put("contactType", custInfoItemBean.contactInfos.get(0).contactType);
					contactInfosJson.put("contactName", custInfoItemBean.contactInfos.get(0).contactName);
					contactInfosJson.put("contactMobilePhone", custInfoItemBean.contactInfos.get(0).contactMobilePhone);
					contactInfosJson.put("headFlag", custInfoItemBean.contactInfos.get(0).headFlag);
					contactInfosJson.put("contactGender", custInfoItemBean.contactInfos.get(0).contactGender);
					contactInfosJson.put("contactType", custInfoItemBean.contactInfos.get(0).contactType);
					contactInfos.put(contactInfosJson);
					custJson.put("contactInfos", contactInfos);
				}

				// 其他字段
				if (null == custInfoItemBean.custOther1) {
					// These optional fields always go out as strings, with "" standing in for
					// null, so the page always receives the key.
					custJson.put("custOther1", "");
				} else {
					custJson.put("custOther1", custInfoItemBean.custOther1);
				}

				if (null == custInfoItemBean.custOther2) {
					custJson.put("custOther2", "");
				} else {
					custJson.put("custOther2", custInfoItemBean.custOther2);
				}

				if (null == custInfoItemBean.custOther3) {
					custJson.put("custOther3", "");
				} else {
					custJson.put("custOther3", custInfoItemBean.custOther3);
				}

				if (null == custInfoItemBean.certNum) {
					custJson.put("certNum", "");
				} else {
					custJson.put("certNum", custInfoItemBean.certNum);
				}

				if (null == custInfoItemBean.CN) {
					custJson.put("CN", "");
				} else {
					custJson.put("CN", custInfoItemBean.CN);
				}

				if (null == custInfoItemBean.address) {
					custJson.put("address", "");
				} else {
					custJson.put("address", custInfoItemBean.address);
				}

				if (null == custInfoItemBean.ifEncoded) {
					custJson.put("ifEncoded", "");
				} else {
					custJson.put("ifEncoded", custInfoItemBean.ifEncoded);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
				custJson = null;
			}

		} else {
			// The "no customer located" reminder appears only for new installs (prodoffer). The
			// other callers deal with a null quietly.
			if (pageMethod.equals(Const.getConst().prodoffer)) {
				CommonUtil.getCommonUtil().showMessage(activity, "友情提醒：还未进行客户定位.");
			}
		}

		return custJson;
	}

	/**
	 * 获取产品信息
	 */
	public JSONObject getProd() {
		// Builds the selected product's JSON and merges in the customer and offer fields of its
		// first usable main offer. It requires mainProdOfferInstInfos and feeType to be non-null
		// once a product is set.
		JSONObject prodJson = null;

		Prod_item_Bean prodItemBean = application.prodItemBean;
		if (null == prodItemBean) {
			prodJson = null;
		} else {
			prodJson = new JSONObject();
			try {

				prodJson.put("accNbr", prodItemBean.accNbr);
				prodJson.put("areaCode", prodItemBean.zoneNumber);
				prodJson.put("areaId", prodItemBean.areaId);
				prodJson.put("corProdInstId", prodItemBean.corProdInstId);

				// Without a usable main offer the product is reported as missing, even though a
				// product is selected.
				Prod_Main prodMain = getMainTOCO(prodItemBean.mainProdOfferInstInfos);
				if (prodMain == null) {
					CommonUtil.getCommonUtil().showMessage(activity, "该产品没有主套餐.");
					prodJson = null;
				} else {
					prodJson.put("custId", prodMain.custId);
					prodJson.put("custName", prodMain.custName);
					prodJson.put("endDt", prodMain.endDt);
					prodJson.put("extProdInstId", prodItemBean.extProdInstId);
					// feeType is a nested object, and both of its fields are flattened into the
					// product JSON.
					prodJson.put("feeType", prodItemBean.feeType.feeType);
					prodJson.put("feeTypeName", prodItemBean.feeType.feeTypeName);
					prodJson.put("is3G", prodMain.is3G);
					prodJson.put("prodClass", prodItemBean.prodClass);
					prodJson.put("prodInstId", prodItemBean.prodInstId);
					prodJson.put("prodOfferId", prodMain.prodOfferId);
					prodJson.put("prodOfferInstId", prodMain.prodOfferInstId);
					prodJson.put("prodOfferName", prodMain.prodOfferName);
					prodJson.put("prodStateCd", prodItemBean.prodStateCd);
					prodJson.put("prodStateName", prodItemBean.prodStateName);
					prodJson.put("productId", prodItemBean.productId);
					prodJson.put("productName", prodItemBean.productName);
					prodJson.put("startDt", prodMain.startDt);
					prodJson.put("stopRecordCd", prodItemBean.stopRecordCd);
					prodJson.put("stopRecordName", prodItemBean.stopRecordName);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
				prodJson = null;
			}

		}

		return prodJson;
	}

	/**
	 * 通过渠道ID获取地区
	 * 
	 * @param channelId
	 * @return 0=areaId，1=zoneNumber
	 */
	public String[] getArea(String channelId) {

		// 获取渠道列表
		List<Channel_item_Bean> channelList = application.channelListBean.channelList;

		// Scans the channel list in order and returns the first channel whose id equals channelId.
		// It returns null when none match or the list is empty. channelId must not be null.
		String[] arrayArea = null;
		for (Channel_item_Bean channelItemBean : channelList) {
			if (channelId.equals(channelItemBean.id)) {
				arrayArea = new String[2];
				arrayArea[0] = channelItemBean.areaId;
				arrayArea[1] = channelItemBean.zoneNumber;
				break;
			}
		}
		return arrayArea;
	}

	/**
	 * 获取产品中需要的套餐内容
	 * 
	 * @param mainProdOfferInstInfos
	 *            套餐
	 * @return 套餐内容
	 */
	public Prod_Main getMainTOCO(List<Prod_Main> mainProdOfferInstInfos) {
		// Returns the first offer whose prodOfferInstId is not null, not empty and not the literal
		// text "null". For example, ids [null, "null", "77"] return the third entry. It returns
		// null when no entry qualifies.
		for (Prod_Main prodMain : mainProdOfferInstInfos) {
			if (prodMain.prodOfferInstId == null || "".equals(prodMain.prodOfferInstId) || "null".equals(prodMain.prodOfferInstId)) {
			} else {
				return prodMain;
			}
		}
		return null;
	}

	/**
	 * Written by the OCR worker thread in returnIDCardInfos, and read later when the handler
	 * processes message 36868.
	 */
	IDCard idCard;

	/**
	 * 获取身份证信息
	 * 
	 * @param cordova
	 * @param cp
	 * @param functionName
	 */
	public void getIDCardInfos(CordovaInterface cordova, CordovaPlugin cp, String functionName) {
		// Saves the JS callback and starts the camera with request code 201. The result goes
		// through super.onActivityResult, because the switch below handles only 204 and 205.
		returnFunction = functionName;
		// 启动返回的结果
		Intent intent = new Intent(activity, CameraActivity.class);
		cordova.startActivityForResult(cp, intent, 201);
	}

	/**
	 * 返回身份证信息
	 * 
	 * @param intent
	 */
	public void returnIDCardInfos(final Intent intent) {
		// Does OCR and image processing off the UI thread. The page receives name, ID number,
		// address and the compressed image as base64 through message 36868. Every failure only
		// closes the progress dialog and shows a message, and no callback is made.
		showProgressDialog("解析身份证中...");
		new Thread() {
			public void run() {
				// 获取图片
				byte data[] = intent.getByteArrayExtra("idcardA");
				final OcrEngine ocrEngine = new OcrEngine();
				try {
					// A recognize call that throws is caught below and treated like a failed
					// recognition.
					idCard = ocrEngine.recognize(activity, data, null, null);

					// Status 1 is the only status treated as success. Any other status goes to
					// idCardRecogFailed.
					if (idCard.getRecogStatus() == 1) {

						// The raw photo is written to disk first, because the compressor reads
						// from a file path.
						sdPath = pageFileOperationsAndroid.createFile(activity.getPackageName());

						fileName = System.currentTimeMillis() + ".png";

						pageFileOperationsJava.byte2File(data, sdPath, fileName);

						// Scales and re-compresses the saved image, then reads it back as bytes,
						// so the page gets a smaller picture.
						Bitmap proportion2qualityCompress = BitmapCommpress.getBitmapCommpress().proportion2qualityCompress(
								sdPath + fileName);
						data = BitmapCommpress.getBitmapCommpress().bitmap2Bytes(proportion2qualityCompress);

						// 删除原图
						pageFileOperationsAndroid.deleteFile(sdPath + fileName);

						// A fresh timestamp name is used for the compressed copy. The original was
						// already deleted, so even a name equal to the first one cannot clash.
						fileName = System.currentTimeMillis() + ".png";

						// 保存图片
						pageFileOperationsJava.byte2File(data, sdPath, fileName);

						// 转换成Base64
						String encodeBase64File = pageFileOperationsJava.encodeBase64File(sdPath + fileName);
						pageFileOperationsAndroid.deleteFile(sdPath + fileName);

						// The base64 text is prepared for the page by getJsStr, and the temporary
						// file is already gone at this point.
						String getJsStr = pageFileOperationsJava.getJsStr(encodeBase64File);

						// 传回去base64
						Message msg = new Message();
						// The message is handled on the handler's thread, which reads idCard and
						// returnFunction to build the callback.
						msg.what = 36868;
						Bundle data_temp = new Bundle();
						data_temp.putString("data", getJsStr);
						msg.setData(data_temp);
						handler.sendMessage(msg);
					} else {
						// idCardRecogFailed posts to the UI thread, because this code runs on the
						// worker thread.
						idCardRecogFailed();
					}
				} catch (Exception e) {
					e.printStackTrace();
					idCardRecogFailed();
				}
			};
		}.start();
	}

	/**
	 * 签字
	 * 
	 * @param cordova
	 * @param cp
	 * @param functionName
	 */
	public void datasign(CordovaInterface cordova, CordovaPlugin cp, String functionName) {
		// Starts the signing screen with request code 202 and keeps the callback name for
		// returnDatasign.
		returnFunction = functionName;
		// 启动返回的结果
		Intent intent = new Intent(activity, SignActivity.class);
		cordova.startActivityForResult(cp, intent, 202);
	}

	/**
	 * 返回签名
	 * 
	 * @param intent
	 */
	public void returnDatasign(Intent intent) {

		Bundle bundle = intent.getExtras();
		String signBase64 = bundle.getString("signBase64");
		// A missing signBase64 extra reaches the page as the text "null", because jsString turns
		// null into that string.
		String jsValue = "javascript:" + returnFunction + "(" + jsString(signBase64) + ")";
		// 匹配完成后调用
		Log.e("jsValue~~" + jsValue);
		webViewLoad(jsValue);
	}

	/**
	 * 关闭WEBVIEW
	 */
	public void closeWebview() {
		// Leaving a menu whose name contains 返档 also clears the located customer and product,
		// closes the activity stack and returns to the home screen. Every other menu just finishes
		// this activity.
		if (application.currentSelectMenu != null) {
			if (application.currentSelectMenu.resourceName.indexOf("返档") >= 0) {
				CommonApplication.getInstance().custInfoBean = null;
				CommonApplication.getInstance().prodItemBean = null;

				CommonUtil.getCommonUtil().activityDestroy();

				Intent intent = new Intent(activity, WSaleHomeActivity.class);
				startActivity(intent);

				// 设置切换动画，从左边进入，右边退出
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}

		// finish runs in both cases, including after the home screen has been started.
		finish();
		// 设置切换动画，从右边进入，左边退出
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * 新增了客户到下一级
	 * 
	 * @param custStr
	 *            客户JSON
	 */
	public void showCust(String custStr) {
		// Replaces the located customer with the single customer parsed from the page's JSON, then
		// returns to the home screen with that customer already selected.
		application.custInfoBean = new CustInfo_List_Bean();
		application.custInfoBean.custInfos = new ArrayList<CustInfo_item_Bean>();
		Gson gson_temp = new GsonBuilder().create();
		CustInfo_item_Bean custInfoItem = gson_temp.fromJson(custStr, CustInfo_item_Bean.class);
		application.custInfoBean.custInfos.add(custInfoItem);
		// jumpAuthflag is set to "0" on the new customer list.
		application.custInfoBean.jumpAuthflag = "0";
		CommonUtil.getCommonUtil().showMessage(activity, "客户新增成功..");
		CommonUtil.getCommonUtil().activityDestroy();

		Intent intent = new Intent(activity, WSaleHomeActivity.class);
		startActivity(intent);

		// 设置切换动画，从左边进入，右边退出
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 扫码二维码或条形码
	 * 
	 * @param cordova
	 * @param cp
	 * @param functionName
	 */
	public void scanning(CordovaInterface cordova, CordovaPlugin cp, String functionName, String jsonData) {
		// The callback is stored fully built, holding the caller's JSON, with a quoted placeholder
		// where the scan result will go. returnScanning swaps the placeholder for the real value.
		returnFunction = "javascript:" + functionName + "('scanningValue_11111_temp'," + jsString(jsonData) + ")";

		// 启动返回的结果
		Intent intent = new Intent(activity, CaptureScannerActivity.class);
		cordova.startActivityForResult(cp, intent, 203);
	}

	/**
	 * 返回扫码二维码或条形码
	 * 
	 * @param intent
	 */
	public void returnScanning(Intent intent) {
		Bundle bundle = intent.getExtras();
		String scanResult = bundle.getString("scanResult");
		// 扫码结果转换为JS字符串字面量后放入
		String escapedResult = jsString(scanResult);
		// Replacing the whole placeholder, quotes included, with an already quoted literal gives,
		// for example, fn("ABC123",{…}).
		String jsValue = returnFunction.replace("'scanningValue_11111_temp'", escapedResult);
		Log.e("jsValue~~" + jsValue);
		webViewLoad(jsValue);
	}

	public void changeTitle(final int changeTitle) {
		// Rebuilds the header on the handler's thread, so the page bridge can call this from any
		// thread. Value 2 shows the located customer's name, and needs a customer present. Value 3
		// shows the plain header titled 新装.
		handler.post(new Runnable() {
			public void run() {
				// 删除界面所有元素
				llHead.removeAllViews();
				// 查询前的头部
				addView(R.layout.wsaleheader);
				// Only 2 and 3 put a view into llHead in this method.
				if (changeTitle == 2) {
					// 查询后的头部
					View v = addView(R.layout.wsaleheader_search_cust_result);

					// 加入头部
					llHead.addView(v);

					// 头部赋值
					setTitleName(application.custInfoBean.custInfos.get(0).partyName);

				} else if (changeTitle == 3) {
					View v = addView(R.layout.wsaleheader);

					// 加入头部
					llHead.addView(v);

					// 头部赋值
					setTitleNameHideSearch("新装");
				}
			}
		});
	}

	// ***********通用识别身份证***********

	/**
	 * 识别身份证、营业执照、其他证件图片
	 * 
	 * @param cordova
	 * @param cp
	 */
	public void getGenerationInfos(CordovaInterface cordova, CordovaPlugin cp, String functionName, String generationType) {

		// Saves the callback and the Cordova objects to the fields before getGenerationInfosType
		// runs.
		returnFunction = functionName;
		this.cordova = cordova;
		this.cp = cp;
		getGenerationInfosType(generationType);

	}

	/**
	 * 回调证件信息：姓名、证件号码、地址、证件照、签名
	 * 
	 * @param intent
	 */
	public void returnGenerationInfos(Intent intent) {
		IdCard_Bean idCard_Bean = (IdCard_Bean) intent.getExtras().getSerializable("data");

		// Without this, jsString would send a missing signature to the page as the text "null".
		if (idCard_Bean.signature == null) {
			idCard_Bean.signature = "";
		}

		final String jsValue = "javascript:" + returnFunction + "(" + jsString(idCard_Bean.partyName) + "," + jsString(idCard_Bean.certNumber) + ","
				+ jsString(idCard_Bean.certAddress) + "," + jsString(idCard_Bean.identityPic) + "," + jsString(idCard_Bean.signature) + ")";
		Log.e("jsValue~~" + jsValue);
		webViewLoad(jsValue);
	}

	/**
	 * 返回支付信息
	 * 
	 * @param intent
	 */
	public void returnPayInfos(Intent intent) {
		// Sends the payment order id, process and type held in the application as three JS
		// strings. For example, a payOrderId of 5 arrives as "5".
		final String jsValue = "javascript:order.calcharge.queryPayOrdStatus(" + jsString(String.valueOf(CommonApplication.getInstance().payOrderId)) + ","
				+ jsString(String.valueOf(CommonApplication.getInstance().payProcess)) + "," + jsString(String.valueOf(CommonApplication.getInstance().payType)) + ")";
		Log.e("jsValue~~" + jsValue);
		webViewLoad(jsValue);
	}

	// ***********日历***********
	/**
	 * 方法解析
	 * 
	 * @param time
	 * @param format
	 * @param functionName
	 * @param textId
	 */
	@SuppressLint("SimpleDateFormat")
	public void calendar(String time, String format, String functionName, String textId) {
		// Opens a date picker that starts on the given time, parsed with the given pattern. The
		// chosen date goes back to the page in that same pattern, together with textId.
		returnFunction = functionName;
		try {
			SimpleDateFormat sim = new SimpleDateFormat(format);
			Date date = sim.parse(time);
			// Date.getYear counts from 1900, so 1900 is added back. getMonth is zero-based, which
			// is the month form DatePickerDialog takes.
			getCalendar(date.getYear() + 1900, date.getMonth(), date.getDate(), format, textId);
		} catch (ParseException e) {
			e.printStackTrace();
			Date now = new Date();
			// A time that fails to parse makes the picker start on today instead.
			getCalendar(now.getYear() + 1900, now.getMonth(), now.getDate(), format, textId);
		}
	}

	public void sessionValid() {
		// Hands the session-check case to the base handler as message -9999.
		handler.sendEmptyMessage(-9999);
	}

	@Override
	public void relocationCust() {
		super.relocationCust();
	}

	/**
	 * 显示日期对话框
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param format
	 * @param textId
	 */
	@SuppressLint("SimpleDateFormat")
	public void getCalendar(int year, int month, int day, final String format, final String textId) {

		// returnFunction is read only when the user picks a date, so a later native request made
		// while the dialog is open would change which callback gets the date.
		DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				try {
					SimpleDateFormat sim = new SimpleDateFormat(format);
					// The deprecated Date constructor takes the year minus 1900 and a zero-based
					// month, the same form the listener receives.
					String timeString = sim.format(new Date(year - 1900, monthOfYear, dayOfMonth));
					Date date = sim.parse(timeString);
					String str = sim.format(date);
					// Sends the formatted date and the id of the page field that asked for it.
					String jsValue = "javascript:" + returnFunction + "(" + jsString(str) + "," + jsString(textId) + ")";
					// 匹配完成后调用
					Log.e("jsValue~~" + jsValue);
					webViewLoad(jsValue);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}, year, month, day);

		datePickerDialog.show();
	}

	// ***********打印***********

	/**
	 * 打印请求
	 * 
	 * @param functionName
	 * @param printName
	 * @param printJsonValue
	 */
	public void printShow(String functionName, String printName, String printJsonValue) {
		// functionName is used as a portal-relative path here, not as a JS callback.
		String url = Const.getConst().PORTAL_URL + functionName;

		PrintInterface.post(handler, url, printName, printJsonValue, "");
	}

	// ***********客户定位***********
	/**
	 * 方法解析
	 * 
	 * @param cordova
	 * @param cp
	 * @param functionName
	 */
	public void custLocation(CordovaInterface cordova, CordovaPlugin cp, String functionName) {
		// 保存方法名称
		returnFunction = functionName;
		this.cordova = cordova;
		this.cp = cp;

		// Starts customer location with request code 210 and a flag telling that screen it was
		// opened for the page.
		Intent intent1 = new Intent(activity, WSaleLocationCustActivity.class);
		intent1.putExtra("custLocation", true);
		cordova.startActivityForResult(cp, intent1, 210);
	}

	/**
	 * 将选中的客户信息返回给页面
	 */
	public void returnCustLocation() {

		// Sends nothing when no customer is located, so the page's callback is never called in
		// that case.
		JSONObject custJson = getCust();

		if (custJson != null) {
			String jsValue = "javascript:" + returnFunction + "(" + custJson.toString() + ")";
			Log.e("javascript:common.callCustInfo~~" + jsValue);
			webViewLoad(jsValue);
		}
	}

	// ***********照片处理***********

	/**
	 * 照片处理
	 * 
	 * @param cordova
	 * @param cp
	 * @param functionName
	 */
	public void photoProcess(CordovaInterface cordova, CordovaPlugin cp, String functionName, PicturesInfo_Bean picturesInfo_Bean, String virOlId) {
		returnFunction = functionName;
		this.cordova = cordova;
		this.cp = cp;
		// The pictures bean and the order id go to the photo screen as extras, using request code
		// 211.
		Intent intent_temp = new Intent(activity, WSalePhotoProcessActivity.class);
		intent_temp.putExtra("PicturesInfo_Bean", picturesInfo_Bean);
		intent_temp.putExtra("olId", virOlId);
		cordova.startActivityForResult(cp, intent_temp, 211);
	}

	/**
	 * 照片数据返回
	 * 
	 * @param intent
	 */
	public void returnPhotoProcess(Intent intent) {
		String virOlId = intent.getExtras().getString("virOlId");
		String picturesInfo = intent.getExtras().getString("picturesInfo");
		String jsValue = null;
		// The page callback gets one argument when no picture info came back, and two arguments
		// otherwise.
		if (picturesInfo == null || "".equals(picturesInfo)) {
			jsValue = "javascript:" + returnFunction + "(" + jsString(virOlId) + ")";
		} else {
			jsValue = "javascript:" + returnFunction + "(" + jsString(virOlId) + "," + jsString(picturesInfo) + ")";
		}
		// 匹配完成后调用
		Log.e("jsValue~~" + jsValue);
		webViewLoad(jsValue);
	}

	// ***********获取ip***********

	/**
	 * 获取设备ip
	 * 
	 * @param cordova
	 * @param cp
	 * @param paramName
	 */
	public void getMobileIp(CordovaInterface cordova, CordovaPlugin cp, String paramName) {
		returnFunction = paramName;
		this.cordova = cordova;
		this.cp = cp;
		String localIpAddress = null;

		// Uses the Wi-Fi address when Wi-Fi is active, and the general local address otherwise.
		// The result goes straight back to the page, with no activity switch.
		if (CommonUtil.getCommonUtil().isWiFiActive(this)) {
			localIpAddress = CommonUtil.getCommonUtil().getWifiIp(this);
		} else {
			localIpAddress = CommonUtil.getCommonUtil().getLocalIpAddress();
		}

		// A null address reaches the page as the text "null".
		String jsValue = "javascript:" + returnFunction + "(" + jsString(localIpAddress) + ")";
		// 匹配完成后调用
		Log.e("jsValue~~" + jsValue);
		webViewLoad(jsValue);
	}

	/**
	 * 返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Runs super first, then handles only the customer-search results (204) and the pick from
		// a result list (205).
		super.onActivityResult(requestCode, resultCode, intent);
		Log.e("requestCode~~" + requestCode);
		Log.e("resultCode~~" + resultCode);
		switch (requestCode) {
		// 客户定位界面
		case 204:
			Log.e("Activity.RESULT_OK~~~" + RESULT_OK);
			if (resultCode == RESULT_OK) {
				CustInfo_List_Bean custInfoListBean = (CustInfo_List_Bean) intent.getExtras().getSerializable("data");
				// Exactly one match is stored and sent at once. Zero or several matches both open
				// the result list, which returns under 205.
				if (custInfoListBean.custInfos.size() == 1) {
					application.custInfoBean = custInfoListBean;
					putCust();
				} else {
					// 查询结果页面到客户定位结果页面
					Intent intent_temp = new Intent(activity, LocationCustResultActivity.class);

					// The extra "startActivityForResult" tells the result screen who asked for the
					// list.
					intent_temp.putExtra("data", custInfoListBean);
					intent_temp.putExtra("startActivityForResult", "WebViewActivity");

					// 回调
					startActivityForResult(intent_temp, 205);

					// 设置切换动画，从左边进入，右边退出
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}

			break;

		// Code 205 reads no data from the Intent here. It expects the shared customer state to
		// have been set already.
		case 205:
			if (resultCode == RESULT_OK) {
				putCust();
			}

			break;
		}
	}

	/**
	 * 返回页面值
	 */
	public void putCust() {
		// Refreshes the header first so it shows the new customer's name, then pushes the customer
		// to common.callCustInfo.
		initHead();
		JSONObject custJson = getCust();

		if (custJson != null) {
			String jsValue2 = "javascript:common.callCustInfo(" + custJson.toString() + ")";
			Log.e("javascript:common.callCustInfo~~" + jsValue2);
			webViewLoad(jsValue2);
		}
	}

	/**
	 * 转换为JS字符串字面量
	 */
	private static String jsString(String value) {
		// Makes a quoted, escaped JS string literal, with null becoming "null". The % is rewritten
		// as \x25 so the URL decoding of a "javascript:" URL cannot read it as an escape. For
		// example, 50% becomes "50\x25", which JavaScript reads back as 50%.
		return JSONObject.quote(String.valueOf(value)).replace("%", "\\x25");
	}

	/**
	 * 身份证解析失败时关闭进度并提示
	 */
	private void idCardRecogFailed() {
		// Called from the OCR worker thread, so the dialog and the message are handled on the UI
		// thread.
		runOnUiThread(() -> {
			closeProgressDialog();
			CommonUtil.getCommonUtil().showMessage(activity, "身份证解析失败");
		});
	}

	/**
	 * webview加载
	 */
	public void webViewLoad(final String jsValue) {
		// Every page callback goes through here. Posting to handler moves the loadUrl call onto
		// the handler's thread, whichever thread built the JS.
		handler.post(new Runnable() {
			public void run() {
				wv.loadUrl(jsValue);
			}
		});
	}

	/**
	 * 显示界面的类
	 * 
	 */
	public class MyHandler extends CommonHandler {
		/**
		 * The base CommonHandler handles each message first. This class then adds the first-load
		 * bootstrap (36867), the ID-card callback (36868) and PDF preview (56).
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 载入第一次成功后执行JS
			case 36867:
				// Runs only after the first page load completes, so the page's common object
				// already exists.
				commonJs();
				break;

			// 页面执行返回信息
			case 36868:
				Bundle data_temp = msg.getData();
				String getJsStr = data_temp.getString("data");
				// Uses the OCR result saved in idCard together with the base64 image carried in
				// the message. The callback is the returnFunction saved by getIDCardInfos.
				String jsValue = "javascript:" + returnFunction + "(" + jsString(idCard.getName()) + "," + jsString(idCard.getCardNo()) + "," + jsString(idCard.getAddress())
						+ "," + jsString(getJsStr) + ")";
				// 匹配完成后调用
				Log.e("jsValue~~" + jsValue);
				wv.loadUrl(jsValue);
				break;

			// 调用预览
			case 56:

				// For message 56, msg.obj must be a String holding the file path. An empty or null
				// value counts as a failed request.
				closeProgressDialog();

				// 调用Pdf查看器
				sucessFile = (String) msg.obj;

				// TextUtils.isEmpty treats null and "" the same way.
				if (TextUtils.isEmpty(sucessFile)) {
					CommonUtil.getCommonUtil().showMessage(activity, "PDF请求失败");
				} else {
					preview(sucessFile);

				}

				break;

			default:
				break;
			}
		}
	};

	/** 成功的文件 **/
	private String sucessFile;

	/** 判断是否第一次访问 **/
	private Boolean isOneLoadLogin = true;

	/**
	 * Routes in-page navigation back through loadurl and handles load failures. It is the page
	 * client used by webFunction.
	 */
	public class BrowserLocalWebViewClient extends LocalWebViewClient {

		public BrowserLocalWebViewClient(DroidGap ctx) {
			super(ctx);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded again through loadurl without a progress message. Returning
			// true stops the WebView's own handling of the click.
			Log.e("shouldOverrideUrlLoading aaaaa~~" + url);
			loadurl(view, url, false);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// After a load error, the next 100% progress sends 36866 instead of running the
			// first-load bootstrap.
			isOneLoadLogin = false;
			Log.e("onReceivedError" + description);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// On any certificate error the load is cancelled and the page is not shown.
			Log.e("onReceivedSslError handler.cancel()");
			// 证书错误时不继续加载
			handler.cancel();
		}
	}

}
