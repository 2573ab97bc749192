/*
 * Hosts a web ordering portal in a WebView and acts as the native side of its JavaScript bridge.
 * initView copies the application's stored HTTP cookies into the WebView cookie jar and sets up
 * the view. initData picks the header and loads the portal page, and setMethod later pushes staff,
 * customer and product JSON into the page through common.callOrderServer. Native helpers such as
 * ID card reading, signing, scanning, photos and customer lookup are started with a request code,
 * remember the page's callback in returnFunction, and answer by loading a javascript: URL. Script
 * loads go through webViewLoad or the handler, and shared state lives in the application object
 * and in returnFunction.
 */
package com.ai.ec.jtyyt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.ai.ec.jtyyt.web.base.BaseDroidGap;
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

public class YXSWebViewActivity extends BaseDroidGap {
	
	/**
	 * File helpers used by the ID card flow to write, compress and delete its temporary image
	 * files.
	 */
	FileOperationsAndroid pageFileOperationsAndroid = new FileOperationsAndroid();
	FileOperationsJava pageFileOperationsJava = new FileOperationsJava();
	ToolUtil pageToolUtil = new ToolUtil();
	/**
	 * Path of the PDF delivered with handler message 56; preview opens it.
	 */
	private String sucessFile;
	
	LinearLayout llHead;
	
	/**
	 * Set in initData from the "data" extra. It selects the header in initData and the branch in
	 * setMethod, becomes the "method" value sent to the page, and is the URL suffix under which
	 * setMethod stores cookies.
	 */
	public String pageMethod;
	
	/**
	 * Name of the page's JavaScript callback for the native request in progress. Every starter
	 * method overwrites it, so only one request can be pending; if a second starts before the
	 * first returns, the first answer goes to the second callback. For scanning it holds a whole
	 * javascript: call instead of a name.
	 */
	String returnFunction;
	
	/**
	 * True until the first page load reaches 100 percent or fails; it decides whether
	 * onProgressChanged sends message 36867 or 36866.
	 */
	private Boolean isOneLoadLogin = true;
	
	@Override
	public void initView() {
		
		// The handler must exist before anything below posts to it. MyHandler adds the ID card,
		// PDF and setMethod messages on top of the inherited handling.
		this.handler = new MyHandler();
		
		setContentView(R.layout.activity_yxswebview);
		
		llHead = (LinearLayout) this.findViewById(R.id.llHead);
		
        Log.e(application.cookieStore.toString());
		/** cookie */
		CookieSyncManager.createInstance(activity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Each cookie from the application's HTTP cookie store is copied so WebView requests carry
		// the same session as the app's own HTTP calls. The name=value pair is set for both the
		// page URL and the portal root, while domain and path are sent as separate setCookie calls
		// on the page URL.
		if(application.cookieStore.getCookies() != null && !application.cookieStore.getCookies().isEmpty()) {
			for(int i=0; i<application.cookieStore.getCookies().size(); i++) {
				Cookie cookie = application.cookieStore.getCookies().get(i);
				String cookieString11 = cookie.getName() + "=" + cookie.getValue(); 
	            cookieManager.setCookie(Const.getConst().PORTAL_URL + Const.getConst().WEBVIEW_URL, cookieString11);
	            cookieManager.setCookie(Const.getConst().PORTAL_URL, cookieString11);
	            String cookieString22 = "domain=" + cookie.getDomain(); 
	            cookieManager.setCookie(Const.getConst().PORTAL_URL + Const.getConst().WEBVIEW_URL, cookieString22);
	            cookieManager.setCookie(Const.getConst().PORTAL_URL, cookieString11);
	            String cookieString33 = "path=" + cookie.getPath(); 
	            cookieManager.setCookie(Const.getConst().PORTAL_URL + Const.getConst().WEBVIEW_URL, cookieString33);
	            cookieManager.setCookie(Const.getConst().PORTAL_URL, cookieString11);
			}
		}
		// sync flushes the cookie manager before the first load; the read-back below only logs
		// what the page URL will send.
		CookieSyncManager.getInstance().sync();
		String aaaa = cookieManager.getCookie(Const.getConst().PORTAL_URL + Const.getConst().WEBVIEW_URL);
		Log.e("cookieString~~" + aaaa);
        
        wv = (NobackWebView) this.findViewById(R.id.wv);
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);// 设置可以支持缩放     
        // LOAD_NO_CACHE makes every page and resource come from the network, so the page always
        // shows current server state.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("gb2312");
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setGeolocationEnabled(true);//启用地理定位
        webSettings.setGeolocationDatabasePath(this.getFilesDir().getPath()); // 设置定位的数据库路径 
	}

	@Override
	public void initData() {
		// getExtras and the "data" string must be present, because equals is called on pageMethod
		// directly; a missing extra throws NullPointerException here.
		this.pageMethod = this.getIntent().getExtras().getString("data");
		
		// The new-package page gets the customer header from initHead; every other page shows the
		// "title" extra with search hidden.
		if(this.pageMethod.equals(Const.getConst().prodoffer)) {
			this.initHead();
		} else {
			setTitleNameHideSearch(getIntent().getExtras().getString("title"));
		}
		// Assigning wv to appView makes the Cordova base class use this layout's view for plugin
		// traffic.
		this.appView = wv;
		// Clients are attached before loadurl so the first load's progress and errors reach them.
		this.webFunction();
		loadurl(wv, Const.getConst().PORTAL_URL + Const.getConst().WEBVIEW_URL, true);
	}
	
	/**
	 * Rebuilds the header from scratch. With no located customer it shows the plain header;
	 * otherwise it shows the search-result header titled with the first customer's partyName.
	 * removeAllViews keeps repeated calls from stacking headers.
	 */
	public void initHead() {
		llHead.removeAllViews();
		
		if(application.custInfoBean == null || application.custInfoBean.custInfos == null || application.custInfoBean.custInfos.size() == 0) {
			View target = addView(R.layout.yxsheader);
			llHead.addView(target);
		} else {
			View target = addView(R.layout.yxsheader_search_cust_result);
			llHead.addView(target);
			setTitleName(application.custInfoBean.custInfos.get(0).partyName);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// custLocation is set outside this class. When the activity returns to the foreground with
		// it set, the located customer is sent once to the callback saved by custLocation. The
		// flag is then cleared so later restarts do not resend.
		if(application.custLocation) {
			this.returnCustLocation();
			application.custLocation = false;
		}
	}
	
	/**
	 * Starts a load from a worker thread. When isShowProgress is true, message 36865 is queued to
	 * the handler first; then loadUrl is posted to the UI thread, since WebView methods must run
	 * there.
	 */
	public void loadurl(final WebView view,final String url, final boolean isShowProgress) {
		new Thread(){
			public void run() {
				if(isShowProgress) {
					handler.sendEmptyMessage(36865);
				}
				runOnUiThread(() -> view.loadUrl(url));
			}
        }.start();
	}
	
	/**
	 * Wires a page client and a chrome client to wv. The chrome client reports load completion to
	 * the handler, and the page client keeps link navigation inside this view and refuses pages
	 * with certificate errors.
	 */
	public void webFunction() {
		
		BrowserLocalWebViewClient bl = new BrowserLocalWebViewClient(this);
		bl.setWebView(wv);
		wv.setWebViewClient(bl);
		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
			    super.onProgressChanged(view, progress);
			    
			    // Progress 100 fires once per finished load. The first finish sends 36867 and
			    // clears isOneLoadLogin, so that message goes out at most once per activity; every
			    // later finish sends 36866.
			    if(progress == 100) {
			    	if(isOneLoadLogin) {
			    		Log.e("第一次载入页面成功");
			    		handler.sendEmptyMessage(36867);
			    		isOneLoadLogin = false;
			    	} else {
						handler.sendEmptyMessage(36866);
			    	}
			    }
			 }

            /*
             * 定位需要的操作
             */
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Grants the origin location access without asking the user. The last argument
                // false means the grant is not retained, so this callback runs again on later
                // requests.
                callback.invoke(origin, true, false);
            }
		});
	}
	
	/**
	 * Back from a header button is routed to the page instead of closing the activity; the page
	 * decides whether to step back or close.
	 */
	public void goBack(View v){
		Log.e("返回~~javascript:common.callReturnBack()");
		this.webViewLoad("javascript:common.callReturnBack()");
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// The back key is always consumed here and passed to the page's common.callReturnBack, so
		// this method never closes the activity on back; other keys keep default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			b = true;
			this.webViewLoad("javascript:common.callReturnBack()");
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
    }
	
	/**
	 * Page client for wv; its overrides add navigation, error and certificate handling on top of
	 * LocalWebViewClient.
	 */
	public class BrowserLocalWebViewClient extends LocalWebViewClient {

		public BrowserLocalWebViewClient(DroidGap context) {
			super(context);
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
	    	Log.e("shouldOverrideUrlLoading aaaaa~~" + url);
	    	// Returning true cancels the WebView's own navigation. The URL is loaded through
	    	// loadurl without the progress message, so every link stays in this view.
	    	loadurl(view, url, false);
	        return true;
	    }
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// A failed load also clears the first-load flag, so a later successful load sends
			// 36866 and not 36867.
			isOneLoadLogin = false;
			Log.e("onReceivedError" + description);
		}
		
		/*
         * ssl的处理
         * */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {

            Log.e("onReceivedSslError handler.cancel()");
            // cancel aborts the load on any certificate error, with no prompt and no fallback.
            handler.cancel();  // 证书无效时不加载
        }
	}
	
	/**
	 * 交互方法-通用方法
	 */
	public void commonJs() {
		// Called through the bridge; it only forwards to setMethod.
		this.setMethod();
	}
	
	/**
	 * Copies the session cookies again under PORTAL_URL plus pageMethod, then chooses the open
	 * method and actionFlag code for this page. Each branch ends in common.callOrderServer(staff,
	 * cust, prod, method), where a missing piece is sent as '' or {} depending on the branch.
	 * Handler message 0x9003 also calls this.
	 */
	public void setMethod() {
		
		/** cookie*/
		CookieSyncManager.createInstance(activity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		if(application.cookieStore.getCookies() != null && !application.cookieStore.getCookies().isEmpty()) {
			for(int i=0; i<application.cookieStore.getCookies().size(); i++) {
				Cookie cookie = application.cookieStore.getCookies().get(i);
				String cookieString11 = cookie.getName() + "=" + cookie.getValue(); 
	            cookieManager.setCookie(Const.getConst().PORTAL_URL + pageMethod, cookieString11);
	            String cookieString22 = "domain=" + cookie.getDomain(); 
	            cookieManager.setCookie(Const.getConst().PORTAL_URL + pageMethod, cookieString22);
	            String cookieString33 = "path=" + cookie.getPath(); 
	            cookieManager.setCookie(Const.getConst().PORTAL_URL + pageMethod, cookieString33);
			}
		}
		CookieSyncManager.getInstance().sync();
		
		// Comparisons start from the constant, and a pageMethod matching none of the constants
		// goes to other("") with no actionFlag key.
		if(Const.getConst().updateCust.equals(pageMethod)) {
			this.openUpdateCust("36");  //客户资料变更
		} else if(Const.getConst().createCustTitle.equals(pageMethod)) {
			this.openCreateCust("35");  //新建客户
		} else if(Const.getConst().prodoffer.equals(pageMethod)) {
			this.openNewClothes("1");  //办理新套餐
		} else if(Const.getConst().prodModify.equals(pageMethod)) {
			this.openProdModify("9");  //服务变更
		} else if(Const.getConst().offerchange.equals(pageMethod)) {
			this.openTwoBusiness("2");  //主套餐变更
		} else if(Const.getConst().attachoffer.equals(pageMethod)) {
			this.openTwoBusiness("3");  //叠加包变更
		} else if(Const.getConst().prodDetailQuery.equals(pageMethod)) {
			this.openTwoBusiness("");  //产品详情查询
		} else if(Const.getConst().toCheckUimUI.equals(pageMethod)) {
			this.openTwoBusiness("22");  //换卡
		} else if(Const.getConst().toAmalgamation.equals(pageMethod)) {
			this.other("112");  //预开户
		} else if(Const.getConst().toBroadband.equals(pageMethod)) {
			this.other("111");  //开户
		} else { 
			this.other("");  //其他
		}
	}
	
	/**
	 * 办理新套餐
	 * @param actionFlag
	 */
	public void openNewClothes(String actionFlag) {
		// Builds the method object, then sends staff plus the customer when one is located; the
		// product slot is always ''. Nothing is sent when getStaff returns null.
		JSONObject method = new JSONObject();
		try {
			method.put("method", this.pageMethod);
			method.put("actionFlag", actionFlag);

			// The entry mode comes from the selected menu's resourceName, so currentSelectMenu
			// must be set. The first matching substring wins, so a name holding both the package
			// word and the phone word gets enter 1. With no match only actionFlag is written again
			// and no enter key is sent.
			if(application.currentSelectMenu.resourceName.indexOf("套餐") >= 0) {
				method.put("enter", 1);
			} else if(application.currentSelectMenu.resourceName.indexOf("手机") >= 0) {
				method.put("enter", 2);
			} else if(application.currentSelectMenu.resourceName.indexOf("号码") >= 0) {
				method.put("enter", 3);
			} else {
				method.put("actionFlag", actionFlag);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
			return;
		}
		
		JSONObject staff = this.getStaff();
		
		if(staff != null) {
			JSONObject cust = this.getCust();
			// Without a customer the call carries '' in the customer slot. getCust has already
			// shown its reminder, since this is the new-package page.
			if(cust == null) {
				
				String jsValue = "javascript:common.callOrderServer(" + staff.toString() + ",'',''," + method.toString() + ")";
				
				Log.e("jsValue~~" + jsValue);
				
				this.webViewLoad(jsValue);
				
			} else {
				String jsValue = "javascript:common.callOrderServer(" + staff.toString() + "," + cust.toString() + ",''," + method.toString() + ")";
				
				Log.e("jsValue~~" + jsValue);
				
				this.webViewLoad(jsValue);
			}
		}
	}
	
	/**
	 * 客户资料变更
	 * @param actionFlag
	 */
	public void openUpdateCust(String actionFlag) {
		// Customer-data change needs both staff and a located customer; if either is missing,
		// nothing reaches the page.
		JSONObject method = new JSONObject();
		try {
			method.put("method", this.pageMethod);
			method.put("actionFlag", actionFlag);
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
			return;
		}
		
		JSONObject staff = this.getStaff();
		if(staff != null) {
			JSONObject cust = this.getCust();
			if(cust != null) {
				String jsValue = "javascript:common.callOrderServer(" + staff.toString() + "," + cust.toString() + ",''," + method.toString() + ")";
				
				Log.e("jsValue~~" + jsValue);
				
				this.webViewLoad(jsValue);
			}
		}
	}
	
	/**
	 * 新建客户
	 * @param actionFlag
	 */
	public void openCreateCust(String actionFlag) {
		
		// The new-customer flow sends only staff; the customer and product slots are '' because
		// the customer does not exist yet.
		JSONObject method = new JSONObject();
		try {
			method.put("method", this.pageMethod);
			method.put("actionFlag", actionFlag);
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
			return;
		}
		
		JSONObject staff = this.getStaff();
		if(staff != null) {
			
			String jsValue = "javascript:common.callOrderServer(" + staff.toString() + ",'',''," + method.toString() + ")";
			
			Log.e("jsValue~~" + jsValue);
			
			this.webViewLoad(jsValue);
		}
	}
	
	/**
	 * 服务变更
	 * @param actionFlag
	 */
	public void openProdModify(String actionFlag) {
		// Service change needs staff and a customer. The product is optional and goes as '' when
		// getProd returns null.
		JSONObject method = new JSONObject();
		try {
			method.put("method", this.pageMethod);
			method.put("actionFlag", actionFlag);
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
			return;
		}
		
		JSONObject staff = this.getStaff();
		if(staff != null) {
			JSONObject cust = this.getCust();
			if(cust != null) {
				JSONObject prod = this.getProd();
				if(prod == null) {
					String jsValue = "javascript:common.callOrderServer(" + staff.toString() + "," + cust.toString() + ",''," + method.toString() + ")";
					
					Log.e("jsValue~~" + jsValue);
					
					this.webViewLoad(jsValue);
					
				} else {
					String jsValue = "javascript:common.callOrderServer(" + staff.toString() + "," + cust.toString() + "," + prod.toString() + "," + method.toString() + ")";
					
					Log.e("jsValue~~" + jsValue);
					
					this.webViewLoad(jsValue);
				}
			}
		}
	}
	
	
	/**
	 * 主套餐变更,叠加包变更
	 * @param actionFlag
	 */
	public void openTwoBusiness(String actionFlag) {
		// Apart from a JSON failure this flow never stops early: any missing staff, customer or
		// product is sent as an empty object {}, so the page is always called. getStaff and
		// getProd may still show their messages first.
		JSONObject method = new JSONObject();
		try {
			method.put("method", this.pageMethod);
			method.put("actionFlag", actionFlag);
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
			return;
		}
		
		JSONObject staff = this.getStaff();
		if(staff == null) {
			staff = new JSONObject();
		}
		
		JSONObject cust = this.getCust();
		if(cust == null) {
			cust = new JSONObject();
		}
		
		JSONObject prod = this.getProd();
		if(prod == null) {
			prod = new JSONObject();
		}
			
		String jsValue = "javascript:common.callOrderServer(" + staff.toString() + "," + cust.toString() + "," + prod.toString() + "," + method.toString() + ")";

		Log.e("jsValue~~" + jsValue);

		this.webViewLoad(jsValue);
	}
	
	/**
	 * other
	 * @param actionFlag
	 */
	public void other(String actionFlag) {
		// Works like openTwoBusiness with {} fallbacks, except an empty or null actionFlag leaves
		// the key out. Example: other("112") sends method and actionFlag "112", while other("")
		// sends only method.
		JSONObject method = new JSONObject();
		try {
			method.put("method", this.pageMethod);
			
			if(actionFlag == null || "".equals(actionFlag)) {
				//不需要添加属性
			} else {
				method.put("actionFlag", actionFlag);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
			return;
		}
		
		JSONObject staff = this.getStaff();
		if(staff == null) {
			staff = new JSONObject();
		}
		
		JSONObject cust = this.getCust();
		if(cust == null) {
			cust = new JSONObject();
		}
		
		JSONObject prod = this.getProd();
		if(prod == null) {
			prod = new JSONObject();
		}
			
		String jsValue = "javascript:common.callOrderServer(" + staff.toString() + "," + cust.toString() + "," + prod.toString() + "," + method.toString() + ")";

		Log.e("jsValue~~" + jsValue);

		this.webViewLoad(jsValue);
	}

	/**
	 * 获得员工信息
	 * @return
	 */
	public JSONObject getStaff() {
		// Returns null, after a message, when no staff is loaded, when the staff's channel has no
		// area in the channel list, or when a JSON read fails; getString throws JSONException for
		// a missing key. Otherwise the object carries an empty distributorId plus staff, channel
		// and area fields.
		JSONObject staff = null;
		
		if(application.staffObject == null) {
			CommonUtil.getCommonUtil().showMessage(activity, "员工信息为空.");
		} else {
			
			staff = new JSONObject();
			JSONObject staffObject = application.staffObject;
			
			try {
				staff.put("distributorId", "");

				staff.put("staffId", staffObject.getString("staffId"));
				staff.put("staffName", staffObject.getString("staffName"));
				// The text "null" means the staff record has no channel of its own. In that case
				// the channel at index channel_row of the application's channel list supplies
				// channel and area, and the so-area pair starts as that channel's area.
				if(staffObject.getString("channelId").equals("null")) {
					Channel_item_Bean channelItemBean = application.channelListBean.channelList.get(application.channel_row);
					staff.put("channelId", channelItemBean.id);
					staff.put("channelName", channelItemBean.name);
					staff.put("areaId", channelItemBean.areaId);
					staff.put("areaCode", channelItemBean.zoneNumber);
					staff.put("soAreaId", channelItemBean.areaId);
					staff.put("soAreaCode", channelItemBean.zoneNumber);
					
					Area_item_Bean areaItemBean = CommonApplication.getInstance().areaItemBean_City;
					if(areaItemBean != null) {
						staff.remove("soAreaId");
						staff.remove("soAreaCode");
						
						// The selected city replaces only soAreaId and soAreaCode; areaId and
						// areaCode keep the channel's values.
						staff.put("soAreaId", areaItemBean.commonRegionId);
						staff.put("soAreaCode", areaItemBean.regionCode);
					}
				} else {
					staff.put("channelId", staffObject.getString("channelId"));
					staff.put("channelName", staffObject.getString("channelName"));
					// Otherwise the staff's own channelId is looked up in the channel list for its
					// area id and zone number. The area pair and the so-area pair get the same two
					// values.
					String[] area = this.getArea(staffObject.getString("channelId"));
					if(area == null) {
						CommonUtil.getCommonUtil().showMessage(activity, "渠道没有对应的地区ID.");
						return null;
					}
					staff.put("areaId", area[0]);
					staff.put("areaCode", area[1]);
					staff.put("soAreaId", area[0]);
					staff.put("soAreaCode", area[1]);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
				return null;
			}
		}
		
		return staff;
	}
	
	/**
	 * 获得客户信息
	 * @return
	 */
	public JSONObject getCust() {
		// Returns null when no customer is located. The reminder shows only on the new-package
		// page, so other callers stay silent. Only the first customer in the list is ever sent.
		JSONObject cust = null;
		if(application.custInfoBean == null || application.custInfoBean.custInfos == null || application.custInfoBean.custInfos.size() == 0) {
			if(this.pageMethod.equals(Const.getConst().prodoffer)) {
				CommonUtil.getCommonUtil().showMessage(activity, "友情提醒：还未进行客户定位.");
			}
			
		} else {
			
			cust = new JSONObject();
			
			CustInfo_item_Bean custInfoItemBean = application.custInfoBean.custInfos.get(0);
			try {
				cust.put("addressStr", custInfoItemBean.addressStr);
				cust.put("areaId", custInfoItemBean.areaId);
				cust.put("areaName", custInfoItemBean.areaName);
				cust.put("custFlag", custInfoItemBean.custFlag);
				cust.put("custId", custInfoItemBean.custId);
				cust.put("idCardNumber", custInfoItemBean.idCardNumber);
				cust.put("identityCd", custInfoItemBean.identityCd);
				cust.put("identityName", custInfoItemBean.identityName);
				// Android's JSONObject.put removes the key when the value is null, so a null
				// identityName would drop the key; this puts "" back. The null checks from
				// custOther1 to ifEncoded below keep those keys present the same way, while fields
				// such as addressStr simply disappear when null.
				if(custInfoItemBean.identityName == null) {
					cust.put("identityName", "");
				}
				
				cust.put("norTaxPayer", "");
				cust.put("partyName", custInfoItemBean.partyName);
				cust.put("segmentId", custInfoItemBean.segmentId);
				cust.put("segmentName", custInfoItemBean.segmentName);
				cust.put("vipLevel", custInfoItemBean.vipLevel);
				cust.put("vipLevelName", custInfoItemBean.vipLevelName);
				cust.put("mailAddressStr", custInfoItemBean.mailAddressStr);
				cust.put("telNumber", custInfoItemBean.telNumber);
				cust.put("identityNum", custInfoItemBean.identityNum);
				// identityPic and accNbr are sent only when non-empty; a null or empty value
				// leaves the key out.
				if(custInfoItemBean.identityPic != null && !"".equals(custInfoItemBean.identityPic)) {
					cust.put("identityPic", custInfoItemBean.identityPic);
				}
				if(custInfoItemBean.accNbr != null && !"".equals(custInfoItemBean.accNbr)) {
					cust.put("accNbr", custInfoItemBean.accNbr);
				}
				cust.put("extCustId", custInfoItemBean.extCustId);
				cust.put("certAddress", custInfoItemBean.certAddress);
				// Only the first contact is sent, wrapped in a one-element array.
				if(custInfoItemBean.contactInfos != null && custInfoItemBean.contactInfos.size() > 0) {
					
					GsonBuilder gsonb = new GsonBuilder(); 
					Gson gson = gsonb.create();
					JSONArray contactInfos = new JSONArray();
					JSONObject contactInfo = new JSONObject();
					contactInfo.put("contactType", custInfoItemBean.contactInfos.get(0).contactType);
					contactInfo.put("contactName", custInfoItemBean.contactInfos.get(0).contactName);
					contactInfo.put("contactMobilePhone", custInfoItemBean.contactInfos.get(0).contactMobilePhone);
					contactInfo.put("headFlag", custInfoItemBean.contactInfos.get(0).headFlag);
					contactInfo.put("contactGender", custInfoItemBean.contactInfos.get(0).contactGender);
					contactInfo.put("contactType", custInfoItemBean.contactInfos.get(0).contactType);
					contactInfos.put(contactInfo);
					cust.put("contactInfos", contactInfos);
				}
				
				if(custInfoItemBean.custOther1 == null) {
					cust.put("custOther1", "");
				} else {
					cust.put("custOther1", custInfoItemBean.custOther1);
				}
				
				if(custInfoItemBean.custOther2 == null) {
					cust.put("custOther2", "");
				} else {
					cust.put("custOther2", custInfoItemBean.custOther2);
				}
				
				if(custInfoItemBean.custOther3 == null) {
					cust.put("custOther3", "");
				} else {
					cust.put("custOther3", custInfoItemBean.custOther3);
				}
				
				if(custInfoItemBean.certNum == null) {
					cust.put("certNum", "");
				} else {
					cust.put("certNum", custInfoItemBean.certNum);
				}
				
				if(custInfoItemBean.CN == null) {
					cust.put("CN", "");
				} else {
					cust.put("CN", custInfoItemBean.CN);
				}
				
				if(custInfoItemBean.address == null) {
					cust.put("address", "");
				} else {
					cust.put("address", custInfoItemBean.address);
				}

				if(custInfoItemBean.ifEncoded == null) {
					cust.put("ifEncoded", "");
				} else {
					cust.put("ifEncoded", custInfoItemBean.ifEncoded);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
				return null;
			}
		}
		return cust;
	}
	
	/**
	 * 获得产品信息
	 * @return
	 */
	public JSONObject getProd() {
		// Returns null with no message when no product is selected. It returns null with a message
		// when the product has no main offer or a JSON write fails. Fields come partly from the
		// product and partly from its main offer.
		JSONObject prod = null;
		Prod_item_Bean prodItemBean = application.prodItemBean;
		if(prodItemBean != null) {
			prod = new JSONObject();
			
			try {
				prod.put("accNbr", prodItemBean.accNbr);
				prod.put("areaCode", prodItemBean.zoneNumber);
				prod.put("areaId", prodItemBean.areaId);
				prod.put("corProdInstId", prodItemBean.corProdInstId);
				
				// The main offer is the first entry with a usable prodOfferInstId, as chosen by
				// getMainTOCO.
				Prod_Main prodMain = this.getMainTOCO(prodItemBean.mainProdOfferInstInfos);
				if(prodMain == null) {
					CommonUtil.getCommonUtil().showMessage(activity, "该产品没有主套餐.");
					return null;
				}
				
				prod.put("custId", prodMain.custId);
				prod.put("custName", prodMain.custName);
				prod.put("endDt", prodMain.endDt);
				prod.put("extProdInstId", prodItemBean.extProdInstId);
				
				// feeType must be non-null; its code and name are flattened into two separate
				// keys.
				prod.put("feeType", prodItemBean.feeType.feeType);
				prod.put("feeTypeName", prodItemBean.feeType.feeTypeName);
				
				prod.put("is3G", prodMain.is3G);
				prod.put("prodClass", prodItemBean.prodClass);
				prod.put("prodInstId", prodItemBean.prodInstId);
				prod.put("prodOfferId", prodMain.prodOfferId);
				prod.put("prodOfferInstId", prodMain.prodOfferInstId);
				prod.put("prodOfferName", prodMain.prodOfferName);
				prod.put("prodStateCd", prodItemBean.prodStateCd);
				prod.put("prodStateName", prodItemBean.prodStateName);

				prod.put("productId", prodItemBean.productId);
				prod.put("productName", prodItemBean.productName);
				prod.put("startDt", prodMain.startDt);
				prod.put("stopRecordCd", prodItemBean.stopRecordCd);
				prod.put("stopRecordName", prodItemBean.stopRecordName);
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
				return null;
			}
		}
		return prod;
	}
	
	/**
	 * 获得地区信息
	 * @param channelId
	 * @return
	 */
	public String[] getArea(String channelId){
		// Searches in list order, so the first channel with a matching id wins. Returns {areaId,
		// zoneNumber}, or null when nothing matches; getStaff turns null into its error message.
		List<Channel_item_Bean> channelList = application.channelListBean.channelList;
		for (Channel_item_Bean bean : channelList) {
			if(channelId.equals(bean.id)) {
				return new String[]{bean.areaId, bean.zoneNumber};
			}
		}
		return null;
	}
	
	/**
	 * 获取主套餐
	 * @return
	 */
	public Prod_Main getMainTOCO(List<Prod_Main> mainProdOfferInstInfos){
		// Skips entries whose prodOfferInstId is null, empty or the text "null" and returns the
		// first remaining one. For an empty list, or when no entry qualifies, it returns null.
		Prod_Main prodMain = null;
		
		for (Prod_Main bean : mainProdOfferInstInfos) {
			if(bean.prodOfferInstId != null && !"".equals(bean.prodOfferInstId) && !"null".equals(bean.prodOfferInstId)) {
				return bean;
			}
		}
		
		return prodMain;
	}
	
	/**
	 * Result of the last OCR run. It is written on the worker thread and read by MyHandler when
	 * message 0x9004 arrives.
	 */
	IDCard idCard;
	/**
	 * 获取身份证信息
	 * @param function
	 */
	public void getIDCardInfos(CordovaInterface cordova, CordovaPlugin cp, String function) {
		// Saves the callback and starts the camera screen through Cordova with request 201, so the
		// result is delivered to plugin cp.
		this.returnFunction = function;
		Intent intent = new Intent(activity,CameraActivity.class);
        cordova.startActivityForResult(cp, intent, 201);
	}
	
	/**返回身份证信息*/
	public void returnIDCardInfos(final Intent intent) {
		// The dialog opens before the worker starts. It is closed on success by the 0x9004 message
		// and on failure by idCardRecogFailed.
		this.showProgressDialog("解析身份证中...");
		
		new Thread(){
			public void run() {
				byte[] dataByte = intent.getByteArrayExtra("idcardA");
			    
			    OcrEngine ocrEngine = new OcrEngine();
				try {
					// Only recognition status 1 counts as success; any other status and any
					// exception end in idCardRecogFailed.
					idCard = ocrEngine.recognize(activity, dataByte, null, null);
					
					if(idCard.getRecogStatus() == 1) {
						// The raw image is written to a file so it can be compressed by path. The
						// compressed bytes replace dataByte and the raw file is deleted. The
						// compressed bytes go to a second, clock-named file, which is
						// Base64-encoded and then deleted too.
						sdPath = pageFileOperationsAndroid.createFile(activity.getPackageName());
						fileName = System.currentTimeMillis() + ".png";
						pageFileOperationsJava.byte2File(dataByte, sdPath , fileName);
						Bitmap pBitmap = BitmapCommpress.getBitmapCommpress().proportion2qualityCompress(sdPath + fileName);
						
						dataByte = BitmapCommpress.getBitmapCommpress().bitmap2Bytes(pBitmap);
						
						pageFileOperationsAndroid.deleteFile(sdPath + fileName); //删除没有压缩流的pic
						
						fileName = System.currentTimeMillis() + ".png";
						pageFileOperationsJava.byte2File(dataByte, sdPath, fileName);
						
						String idCardBase64 = pageFileOperationsJava.getJsStr(pageFileOperationsJava.encodeBase64File(sdPath+ "" + fileName));
						pageFileOperationsAndroid.deleteFile(sdPath + fileName);
						
						// The Base64 text travels in a Message because the WebView must be touched
						// on the handler's thread; the recognized fields are read from idCard
						// there.
						Message message = new Message();
		                message.what = 0x9004;
		                Bundle bundle = new Bundle();
		                bundle.putString("data", idCardBase64);
		                message.setData(bundle);
		                handler.sendMessage(message);
					} else {
						idCardRecogFailed();
					}
				} catch (Exception e) {
					e.printStackTrace();
					idCardRecogFailed();
				}
			}
        }.start();
	}
	
	/**身份证解析失败*/
	private void idCardRecogFailed() {
		// Posted to the handler so the dialog and message run on the UI thread, since the OCR
		// worker calls this.
		handler.post(new Runnable() {
			@Override
			public void run() {
				closeProgressDialog();
				CommonUtil.getCommonUtil().showMessage(activity, "身份证解析失败");
			}
		});
	}
	
	/**
	 * 调用签名板方法
	 * @param function
	 */
	public void datasign(CordovaInterface cordova, CordovaPlugin cp, String function) {
		// Same pattern as the ID card flow: the callback is remembered and the signing screen is
		// started through Cordova with request 202.
		this.returnFunction = function;
		Intent intent = new Intent(activity,SignActivity.class);
        cordova.startActivityForResult(cp, intent, 202);
	}
	
	/**返回签名板信息*/
	public void returnDatasign(Intent intent) {
		// The signature arrives as Base64 in the "signBase64" extra and becomes the callback's
		// single string argument.
		String signBase64 = intent.getExtras().getString("signBase64");
		String jsValue = "javascript:" + returnFunction + "('" + signBase64 + "')";
		Log.e("jsValue~~" + jsValue);
		this.webViewLoad(jsValue);
	}
	
	/**
	 * Temporary directory and file name for the ID card images; these fields are reused on every
	 * run.
	 */
	String sdPath = null;
	String fileName = null;
	
	String packageName = "";

	/**
	 * Bound to the looper of the thread that creates it in initView. super.handleMessage runs
	 * first for every message, so codes with no case here, such as 36865 and -9999, are left to
	 * the parent handler.
	 */
	public class MyHandler extends CommonHandler{

		public MyHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case 0x9004: //返回身份证信息
				closeProgressDialog();
				String idCardBase64 = msg.getData().getString("data");
				// Each value is escaped before it goes inside single quotes; a null name or number
				// arrives in the page as the string 'null'.
				String jsValue = "javascript:" + returnFunction + "('" + escapeJsString(idCard.getName()) + "','" + escapeJsString(idCard.getCardNo()) + "','" + escapeJsString(idCard.getAddress()) + "','" + escapeJsString(idCardBase64) + "')";
				Log.e("jsValue~~" + jsValue);
				// Already on the handler's thread, so wv is loaded directly instead of through
				// webViewLoad.
				wv.loadUrl(jsValue);
				break;

				case 56: //预览PDF
					closeProgressDialog();

					sucessFile = (String) msg.obj;
			    	// A null or empty path is reported as a failed PDF request; otherwise preview
			    	// opens the file.
			    	if(TextUtils.isEmpty(sucessFile)) {
			    		CommonUtil.getCommonUtil().showMessage(activity, "PDF请求失败");
			    	} else {
			    		preview(sucessFile);
			    	}
				break;
				
				case 0x9003: //设置方法
					// Lets other code run setMethod on the handler's thread by sending 0x9003.
					setMethod();
				break;
				
			default:
				break;
			}
		}
		
	}

	/**
	 * 关闭页面
	 */
	public void closeWebview(){
		//返档时返回员工主页
		if(application.currentSelectMenu != null && application.currentSelectMenu.resourceName.indexOf("返档") >= 0) {
			
			//跳转回员工主页
			CommonApplication.getInstance().custInfoBean = null;
			// Clearing the customer and product here makes getCust and getProd return null in the
			// next flow.
			CommonApplication.getInstance().prodItemBean = null;
			
			// Only for the return-document menu are the activities tracked by CommonUtil closed
			// and the home screen opened.
			CommonUtil.getCommonUtil().activityDestroy(); //关闭Activity
			
			Intent intent = new Intent(activity,YXSHomeActivity.class);
			this.startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		// finish runs for every menu, so this page always closes; the return-document path opens
		// home first.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/***
	 * 展示客户信息
	 */
	public void showCust(String custStr) {
		// Replaces any located customer with the single customer parsed from custStr by Gson, and
		// sets jumpAuthflag to "0". It then closes the tracked activities and returns home. The
		// JSON keys must match CustInfo_item_Bean's field names for Gson to fill them.
		application.custInfoBean = new CustInfo_List_Bean();
		application.custInfoBean.custInfos = new ArrayList<CustInfo_item_Bean>();
		GsonBuilder gsonb = new GsonBuilder(); 
		Gson gson = gsonb.create();
		CustInfo_item_Bean bean = gson.fromJson(custStr, CustInfo_item_Bean.class);
		application.custInfoBean.custInfos.add(bean);
		application.custInfoBean.jumpAuthflag = "0";
		CommonUtil.getCommonUtil().showMessage(activity, "客户新增成功..");
		
		CommonUtil.getCommonUtil().activityDestroy(); //关闭Activity
		
		Intent intent = new Intent(activity,YXSHomeActivity.class);
		this.startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * 调用扫描二维码扫描
	 * @param cordova
	 * @param cp
	 * @param method
	 * @param prodId
	 */
	public void scanning(CordovaInterface cordova, CordovaPlugin cp, String method, String prodId) {
		// Stores a complete JavaScript call with a placeholder as the first argument and the
		// escaped prodId as the second. Example: method f and prodId P1 give
		// javascript:f('scanningValue_11111_temp','P1').
		this.returnFunction = "javascript:" + method + "('scanningValue_11111_temp','" + escapeJsString(prodId) +  "')";
		Intent intent = new Intent(activity,CaptureScannerActivity.class);
        cordova.startActivityForResult(cp, intent, 203);
	}
	
	/**返回扫描的二维码信息*/
	public void returnScanning(Intent intent) {
		String scanResult = intent.getExtras().getString("scanResult"); 
		// replace swaps every occurrence of the placeholder for the escaped scan text; with the
		// example above and a scan of AB, the page runs f('AB','P1').
		String jsValue = this.returnFunction.replace("scanningValue_11111_temp", escapeJsString(scanResult));
		Log.e("jsValue~~" + jsValue);
		this.webViewLoad(jsValue);
	}

	/**
	 * 需要跳转到客户资料页面,改变标题
	 * @param changeTitle
	 */
	public void changeTitle(final int changeTitle) {

		// Header views must change on the UI thread, so the work is posted to the handler.
		handler.post(new Runnable() {  
            @Override  
            public void run() {  
            	// The header is cleared first. Value 2 shows the customer-result header titled
            	// with the first customer's name, and 3 shows the plain header with a fixed title.
            	// Any other value leaves the header empty, because the view made on the next line
            	// is never added.
            	llHead.removeAllViews();
            	
            	View target = addView(R.layout.yxsheader);
        		
        		if(changeTitle == 2) {
        			target = addView(R.layout.yxsheader_search_cust_result);
        			llHead.addView(target);
        			
        			// Needs a located customer; with none, custInfoBean or get(0) throws.
        			setTitleName(application.custInfoBean.custInfos.get(0).partyName);
        		} else if(changeTitle == 3) {
        			target = addView(R.layout.yxsheader);
        			llHead.addView(target);
        			
        			setTitleNameHideSearch("新装");
        		}
            }
        });
	}
	

	
	/**
	 * 获取发展人信息或经办人信息
	 * @param cordova
	 * @param cp
	 * @param method
	 * @param generationType
	 */
	public void getGenerationInfos(CordovaInterface cordova, CordovaPlugin cp, String method, String generationType) {
		// Keeps the callback, Cordova interface and plugin in fields so the screen opened by
		// getGenerationInfosType can report back to the same plugin.
		this.returnFunction = method;
		this.cordova = cordova;
		this.cp = cp;
		getGenerationInfosType(generationType);
	}
	
	/**返回发展人信息或经办人信息*/
	public void returnGenerationInfos(Intent intent) {
		IdCard_Bean bean = (IdCard_Bean) intent.getExtras().getSerializable("data"); 
		// A null signature becomes "" so the page gets an empty string. Through escapeJsString a
		// null would arrive as 'null', as the other null fields do.
		if(bean.signature == null) {
			bean.signature = "";
		}
		
		String jsValue = "javascript:" + returnFunction + "('" + escapeJsString(bean.partyName) + "','" + escapeJsString(bean.certNumber) + "','" + escapeJsString(bean.certAddress) + "','" + escapeJsString(bean.identityPic) + "','" + escapeJsString(bean.signature) + "')";
		Log.e("jsValue~~" + jsValue);
		this.webViewLoad(jsValue);
	}

	public void returnPayInfos(Intent intent) {
		
		// The intent is not read; the order id, process and type all come from the application
		// object.
		String jsValue = "javascript:order.calcharge.queryPayOrdStatus('"+CommonApplication.getInstance().payOrderId+"','"+CommonApplication.getInstance().payProcess+"','"+CommonApplication.getInstance().payType+"')";
		Log.e("jsValue~~" + jsValue);
		this.webViewLoad(jsValue);
		
	}
	
	/**
	 * 日历
	 */
	@SuppressLint("SimpleDateFormat")
	public void calendar(String time, String format, String method, String textId) {
		// Parses time with the page's format to preselect the picker; a parse failure falls back
		// to the current date. The Date getters give years since 1900 and a zero-based month, and
		// DatePickerDialog expects the zero-based month.
		this.returnFunction = method;
		
		try {
			SimpleDateFormat sim = new SimpleDateFormat(format);
			Date date = sim.parse(time);

			getCalendar(date.getYear() + 1900,date.getMonth(),date.getDate(), format, textId);
		} catch (ParseException e) {
			e.printStackTrace();
			Date now = new Date();
			getCalendar(now.getYear() + 1900,now.getMonth(),now.getDate(), format, textId);
		}
	}
	
	
	/**
	 * 会话失效
	 */
	public void sessionValid() {
		// -9999 has no case in MyHandler and is left to the parent handler.
		handler.sendEmptyMessage(-9999);
	}
	
	/**
	 * 会话失效,重新定位客户
	 */
	@Override
	public void relocationCust() {
		super.relocationCust();
	}
	
	@SuppressLint("SimpleDateFormat")
	public void getCalendar(int year, int month, int day, final String format, final String textId) {
		// The chosen date is rebuilt as year-month-day with a one-based month, parsed with
		// yyyy-M-d, and formatted with the page's format. It then goes back to the callback with
		// textId. Example: picking the third month gives monthOfYear 2 and text with -3-, and with
		// format MM the page gets 03.
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				try {
					String dateStr = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
					SimpleDateFormat sim = new SimpleDateFormat(format);
					Date date = new SimpleDateFormat("yyyy-M-d").parse(dateStr);
					String str = sim.format(date);
					
					String jsValue = "javascript:" + returnFunction + "('" + str + "','" + textId + "')";
					Log.e("jsValue~~" + jsValue);
					webViewLoad(jsValue);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}, year, month, day).show();
	}
	
	/**
	 * 打单
	 */
	public void printShow(String printUrl, String printJsonName, String printJsonValue) {
		// printUrl is relative to the portal. PrintInterface receives the handler along with the
		// full URL and the JSON name and value.
		printUrl = Const.getConst().PORTAL_URL + printUrl;
		PrintInterface.post(handler,printUrl, printJsonName, printJsonValue, "");
	}
	
	/**
	 * 客户定位
	 * @param cordova
	 * @param cp
	 * @param method
	 */
	public void custLocation(CordovaInterface cordova, CordovaPlugin cp, String method) {
		// Starts lookup with request 210 and the custLocation extra. The customer reaches the page
		// later, through onStart and returnCustLocation, once application.custLocation is set.
		this.returnFunction = method;
		this.cordova = cordova;
		this.cp = cp;
		Intent intent = new Intent(activity,YXSLocationCustActivity.class);
		intent.putExtra("custLocation", true);
        cordova.startActivityForResult(cp, intent, 210);
	}
	
	/**返回客户定位*/
	public void returnCustLocation() {
		// Calls the saved callback with the customer as a JSON literal; without a located customer
		// nothing is sent.
		JSONObject cust = this.getCust();
		if(cust != null) {
			String jsValue = "javascript:" + returnFunction + "(" + cust.toString() + ")";
			Log.e("javascript:common.callCustInfo~~" + jsValue);
			this.webViewLoad(jsValue);
		}
	}
	
	
	/**
	 * 拍照
	 * @param cordova
	 * @param cp
	 * @param method
	 * @param picturesInfo_Bean
	 * @param olId
	 */
	public void photoProcess(CordovaInterface cordova, CordovaPlugin cp, String method, PicturesInfo_Bean picturesInfo_Bean, String olId) {
		// Request 211; the bean and olId go to the photo screen as extras.
		this.returnFunction = method;
		this.cordova = cordova;
		this.cp = cp;
		Intent intent = new Intent(activity,YXSPhotoProcessActivity.class);
		intent.putExtra("PicturesInfo_Bean", picturesInfo_Bean);
		intent.putExtra("olId", olId);
        cordova.startActivityForResult(cp, intent, 211);
	}
	
	/**返回拍照*/
	public void returnPhotoProcess(Intent intent) {
		String virOlId = intent.getExtras().getString("virOlId");
		String picturesInfo = intent.getExtras().getString("picturesInfo");
		// With no pictures info the callback gets only virOlId; otherwise it also gets the
		// pictures info as a second argument.
		if(picturesInfo == null || "".equals(picturesInfo)) {
			String jsValue = "javascript:" + returnFunction + "('" + virOlId + "')";
			Log.e("jsValue~~" + jsValue);
			this.webViewLoad(jsValue);
		} else {
			String jsValue = "javascript:" + returnFunction + "('" + virOlId + "','" + picturesInfo + "')";
			Log.e("jsValue~~" + jsValue);
			this.webViewLoad(jsValue);
		}
	}
	
	/**
	 * 获取手机Ip并返回给页面
	 * @param cordova
	 * @param cp
	 * @param method
	 */
	public void getMobileIp(CordovaInterface cordova, CordovaPlugin cp, String method)
	{
		this.returnFunction = method;
		this.cordova = cordova;
		this.cp = cp;
		String ip;
		// Uses the Wi-Fi address when Wi-Fi is active, otherwise the local interface address. The
		// result is returned to the callback at once.
		if(CommonUtil.getCommonUtil().isWiFiActive(this)) {
			ip = CommonUtil.getCommonUtil().getWifiIp(this);
		} else {
			ip = CommonUtil.getCommonUtil().getLocalIpAddress();
		}
		String jsValue = "javascript:" + returnFunction + "('" + ip + "')";
		Log.e("jsValue~~" + jsValue);
		this.webViewLoad(jsValue);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.e("requestCode~~" + requestCode);
		Log.e("resultCode~~" + resultCode);
		switch (requestCode) {
			case 204:        //定位客户
				Log.e("Activity.RESULT_OK~~~" + Activity.RESULT_OK);
				
				// Request 204 needs RESULT_OK and a "data" extra holding a CustInfo_List_Bean.
				if(resultCode == Activity.RESULT_OK) {
					
					CustInfo_List_Bean custInfoBean = (CustInfo_List_Bean) intent.getExtras().getSerializable("data");
					
					// Exactly one match is stored and shown at once. Several matches, or an empty
					// list, open the chooser with request 205.
					if (custInfoBean.custInfos.size() == 1) {
						application.custInfoBean = custInfoBean;
						this.putCust();
						
					} else {
						Intent intent1 = new Intent(activity, LocationCustResultActivity.class);
						intent1.putExtra("data", custInfoBean);
						intent1.putExtra("startActivityForResult", "WebViewActivity");
						this.startActivityForResult(intent1,205);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}
				break;
			case 205:     //选择客户
				if(resultCode == Activity.RESULT_OK) {
					// No data is read from the chooser's result; putCust shows whatever customer
					// the application now holds. The case then falls into default, which only
					// breaks.
					this.putCust();
				}
			default:
				break;
		}
	}

	/**
	 * 页面展现客户信息
	 */
	public void putCust(){
		// Refreshes the header first so the title matches the customer that is then sent to
		// common.callCustInfo.
		this.initHead();
		JSONObject cust = this.getCust();
		if(cust != null) {
			String jsValue = "javascript:common.callCustInfo(" + cust.toString() + ")";
			Log.e("javascript:common.callCustInfo~~" + jsValue);
			this.webViewLoad(jsValue);
		}
	}
	
	/**
	 * 转义为JS单引号字符串内容
	 */
	private static String escapeJsString(String value) {
		if (value == null) {
			return "null";
		}
		// Sixteen spare characters of capacity leave room for a few escapes before the builder
		// must grow.
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
					break;
			}
		}
		return sb.toString();
	}
	
	/**
	 * Posts the script to the handler so callers on any thread, such as bridge calls or the date
	 * picker, can run it; loads run in the order posted.
	 */
	public void webViewLoad(final String jsValue){
		handler.post(new Runnable() {  
            @Override  
            public void run() {  
            	wv.loadUrl(jsValue);
            }  
        });
	}
}
