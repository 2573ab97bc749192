/*
 * Shows a portal web page for adding a new customer inside a Cordova WebView, and connects that
 * page to native screens and to the customer data held by the application. initWeb copies the
 * application's cookies into the WebView's CookieManager and loads the page. The first time a load
 * reaches 100% progress, the handler runs setMethod, which copies the cookies again and calls the
 * page's common.callOrderServer with staff data. The page starts native screens for ID-card OCR,
 * signature, barcode scan and date picking. Each result comes back as a javascript: URL that calls
 * the callback name stored in returnFunction. All page calls are queued through the handler
 * created in initView.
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
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.bean.Area_item_Bean;
import com.ai.ec.jtyyt.bean.Channel_item_Bean;
import com.ai.ec.jtyyt.bean.CustInfo_List_Bean;
import com.ai.ec.jtyyt.bean.CustInfo_item_Bean;
import com.ai.ec.jtyyt.bean.IdCard_Bean;
import com.ai.ec.jtyyt.bean.Prod_Main;
import com.ai.ec.jtyyt.bean.Prod_item_Bean;
import com.ai.ec.jtyyt.scan.CaptureScannerActivity;
import com.ai.ec.jtyyt.util.BitmapCommpress;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.FileOperationsAndroid;
import com.ai.ec.jtyyt.util.FileOperationsJava;
import com.ai.ec.jtyyt.util.Log;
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
import org.json.JSONException;
import org.json.JSONObject;

public class WSaleNewCustActivity extends WSaleBaseDroidGap{
	
	/**
	 * Helper instances shared by this activity; the OCR thread uses the two file helpers to write,
	 * encode and delete temporary images.
	 */
	FileOperationsAndroid pageFileOperationsAndroid=new FileOperationsAndroid();
	FileOperationsJava pageFileOperationsJava=new FileOperationsJava();
	ToolUtil pageToolUtil=new ToolUtil();
	public String pageMethod;
	/**
	 * Stays true until the first load reaches 100% progress or any load error occurs. While it is
	 * true, a finished load sends 36867 (which runs setMethod); after that, finished loads send
	 * 36866 instead.
	 */
	private Boolean isOneLoadLogin=true;
	/**
	 * Directory and name of the temporary ID-card image; both are set only on the OCR thread in
	 * returnIDCardInfos.
	 */
	String sdPath=null;
	String fileName=null;
	/**
	 * Set by the OCR thread before it posts message 36868. The handler then reads the name, card
	 * number and address from it, so the field must be assigned before that message is sent.
	 */
	IDCard idCard;
	/**
	 * Holds the page's callback name for OCR, signature, generation info and calendar results. For
	 * scanning it holds a whole javascript: URL with a placeholder token instead.
	 */
	String returnFunction;
	
	
	/**
	 * Creates the handler first, because loadurl, webViewLoad and the progress callback all send
	 * through it; it must exist before initData runs initWeb.
	 */
	@Override
	public void initView() {
		handler =new MyHandler();
		setContentView(R.layout.activity_wsalenewcust);
		
		Button bSearch=(Button) findViewById(R.id.bSearch);
		bSearch.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		
		initWeb();
		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void initWeb() {
		
		// For each cookie in the application's store, name=value is set on both the page URL and
		// the portal root. The domain= and path= entries are set on the page URL only.
		Log.e(application.cookieStore.toString());
		CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if(application.cookieStore.getCookies()!=null&&!application.cookieStore.getCookies().isEmpty()){
			for (int i = 0; i < application.cookieStore.getCookies().size() ; i++) {
				Cookie cookie=application.cookieStore.getCookies().get(i);
				String cookieString1=cookie.getName() + "=" + cookie.getValue();
				cookieManager.setCookie(Const.getConst().PORTAL_URL+Const.getConst().WEBVIEW_URL, cookieString1);
				cookieManager.setCookie(Const.getConst().PORTAL_URL, cookieString1);
				
				String cookieString2="domain="+cookie.getDomain();
				cookieManager.setCookie(Const.getConst().PORTAL_URL+Const.getConst().WEBVIEW_URL, cookieString2);
				cookieManager.setCookie(Const.getConst().PORTAL_URL, cookieString1);
				
				String cookieString3="path="+cookie.getPath();
				cookieManager.setCookie(Const.getConst().PORTAL_URL+Const.getConst().WEBVIEW_URL, cookieString3);
				cookieManager.setCookie(Const.getConst().PORTAL_URL, cookieString1);
			}
		}
        // Flushes the cookies set above into the WebView's store, so the first request already
        // carries the session cookies.
        CookieSyncManager.getInstance().sync();
		String aaaa = cookieManager.getCookie(Const.getConst().PORTAL_URL+Const.getConst().WEBVIEW_URL);
		Log.e("cookieString~~" + aaaa);

		wv = (NobackWebView) findViewById(R.id.wv);
		WebSettings webSettings = wv.getSettings();
		// JavaScript is needed for the javascript: callbacks and Cordova. The cache is disabled,
		// so each load fetches fresh content. Pages default to gb2312 text encoding.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDefaultTextEncodingName("gb2312");
		
		// pageMethod is sent as the "method" field to the page, is used as the URL path in
		// setMethod, and is compared with prodoffer in getCust.
		pageMethod=Const.getConst().createCustTitle;
		appView=wv;
		webFunction();
		// Builds the page URL with actionFlag 35; setMethod later passes the same value to
		// openCreateCust once the page has loaded.
		loadurl(wv, Const.getConst().PORTAL_URL+Const.getConst().WEBVIEW_URL+"?actionFlag="+"35", true);
	}
	
	/**
	 * Finishes this screen before opening WSaleLocationCustActivity, so pressing back there does
	 * not return here.
	 */
	public void pageOldCust(View v){
		this.finish();
		Intent intent=new Intent(activity, WSaleLocationCustActivity.class);
		startActivity(intent);
	}
	
	public void pageNewCust(View v){}
	
	/**
	 * The worker thread does no network work itself. It only sends 36865 when a progress display
	 * is requested, then posts loadUrl back to the UI thread, since WebView calls must run on the
	 * UI thread.
	 */
	public void loadurl(final WebView view, final String url,
			final boolean isShowProgress) {
		new Thread() {

			@Override
			public void run() {
				if (isShowProgress) {
					handler.sendEmptyMessage(36865);
				}
				runOnUiThread(() -> view.loadUrl(url));
			}

		}.start();
	}
	
	/**
	 * Installs the local client, which keeps all navigation in this WebView, and a chrome client
	 * that turns a completed load into handler message 36867 or 36866.
	 */
	public void webFunction() {
		BrowserLocalWebViewClient webViewClient = new BrowserLocalWebViewClient(
				this);
		webViewClient.setWebView(wv);
		wv.setWebViewClient(webViewClient);
		wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Only a load that reaches 100 counts as complete; the first complete load
				// triggers cookie setup and the initial order call through setMethod.
				if (newProgress == 100) {
					if (isOneLoadLogin) {
						Log.e("第一次载入页面成功");
						// 页面第一次加载完成 需要设置cookie
						handler.sendEmptyMessage(36867);
						isOneLoadLogin = false;
					} else {
						handler.sendEmptyMessage(36866);
					}
				}
			}
		});
	}
	
	public void goBack(View v){
		Log.e("返回~~javascript:common.callReturnBack()");
		webViewLoad("javascript:common.callReturnBack()");
	}
	
	/**
	 * The back key is passed to the page's common.callReturnBack and consumed by returning true,
	 * so the page decides whether to leave. closeWebview is the exit path the page can call. Other
	 * keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			webViewLoad("javascript:common.callReturnBack()");
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Page-load client tied to this activity through the DroidGap constructor. The start and
	 * finish callbacks only defer to LocalWebViewClient.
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

		// 页面跳转监听
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is reloaded through loadurl without the progress message, and the method
			// returns true, so the system never opens the link outside this WebView.
			Log.e("shouldOverrideUrlLoading aaaaa~~" + url);
			loadurl(view, url, false);
			return true;
		}

		// 出现错误时调用这个方法
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Clearing the flag means a later successful load sends 36866 instead of running
			// setMethod.
			isOneLoadLogin = false;
			Log.e("onReceivedError" + description);
			return;
		}
		
		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// Cancelling the handler stops loading any page whose certificate fails.
			Log.e("onReceivedSslError handler.cancel()");
			handler.cancel();
		}
	}
	
	public void commonJs() {
		setMethod();
	}
	
	/**
	 * Repeats the cookie copy for the URL formed by the portal root plus pageMethod. It then opens
	 * the order page with actionFlag 35. It runs from handler message 36867 after the first
	 * complete load.
	 */
	public void setMethod() {
		// 设置过Cookie
		CookieSyncManager.createInstance(activity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		if (application.cookieStore.getCookies() != null
				&& !application.cookieStore.getCookies().isEmpty()) {
			for (int i = 0; i < application.cookieStore.getCookies().size(); i++) {
				Cookie cookie = application.cookieStore.getCookies().get(i);
				String cookieString1 = cookie.getName() + "="
						+ cookie.getValue();
				cookieManager.setCookie(Const.getConst().PORTAL_URL
						+ pageMethod, cookieString1);

				String cookieString2 = "domain=" + cookie.getDomain();
				cookieManager.setCookie(Const.getConst().PORTAL_URL
						+ pageMethod, cookieString2);

				String cookieString3 = "path=" + cookie.getPath();
				cookieManager.setCookie(Const.getConst().PORTAL_URL
						+ pageMethod, cookieString3);
			}
		}
		CookieSyncManager.getInstance().sync();

		// 打开页面时产生订单
		openCreateCust("35");
	}
	
	/**
	 * common.callOrderServer always takes four arguments: staff, customer, product and options.
	 * The literal '' fills any slot that is left empty. In this method the customer slot is filled
	 * when a located customer exists, and the product slot is always ''.
	 */
	public void openNewClothes(String actionFlag){
		JSONObject toJson=new JSONObject();
		try {
			toJson.put("method", pageMethod);
			toJson.put("actionFlag", actionFlag);
		} catch (JSONException e1) {
			e1.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e1.getMessage());
			return;
		}
		
		JSONObject staffJSONObject=getStaff();
		if(staffJSONObject==null){
			return;
		}
		JSONObject custJSONObject=getCust();
		if(custJSONObject==null){
			String jsValue="javascript:common.callOrderServer("+staffJSONObject.toString()+",''"+",''"+","+toJson.toString()+")";
			Log.e("jsValue~~" + jsValue);
			webViewLoad(jsValue);
		}else{
			String jsValue="javascript:common.callOrderServer("+staffJSONObject.toString()+","+custJSONObject.toString()+",''"+","+toJson.toString()+")";
			Log.e("jsValue~~" + jsValue);
			webViewLoad(jsValue);
		}
	}
	
	/**
	 * Same call shape as openNewClothes, except that nothing is sent when no customer is located.
	 */
	public void openUpdateCust(String actionFlag){
		JSONObject toJson=new JSONObject();
		try {
			toJson.put("method", pageMethod);
			toJson.put("actionFlag", actionFlag);
		} catch (JSONException e1) {
			e1.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e1.getMessage());
			return;
		}
		
		JSONObject staffJSONObject=getStaff();
		if(staffJSONObject==null){
			return;
		}
		JSONObject custJSONObject=getCust();
		if(custJSONObject==null){
			return;
		}else{
			String jsValue="javascript:common.callOrderServer("+staffJSONObject.toString()+","+custJSONObject.toString()+",''"+","+toJson.toString()+")";
			Log.e("jsValue~~" + jsValue);
			webViewLoad(jsValue);
		}
	}
	
	/**
	 * Sends staff only, with '' for customer and product, and adds enter=4 to the options.
	 * setMethod calls this once the page first finishes loading.
	 */
	public void openCreateCust(String actionFlag){
		JSONObject toJson=new JSONObject();
		try {
			toJson.put("method", pageMethod);
			toJson.put("actionFlag", actionFlag);
			toJson.put("enter", 4);
		} catch (JSONException e1) {
			e1.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e1.getMessage());
			return;
		}
		
		JSONObject staffJSONObject=getStaff();
		if(staffJSONObject==null){
			return;
		}
		String jsValue="javascript:common.callOrderServer("+staffJSONObject.toString()+",''"+",''"+","+toJson.toString()+")";
		Log.e("jsValue~~" + jsValue);
		webViewLoad(jsValue);
	}
	
	/**
	 * Needs staff, customer and product all present; if any getter returns null, the method
	 * returns without calling the page.
	 */
	public void openProdModify(String actionFlag){
		JSONObject toJson=new JSONObject();
		try {
			toJson.put("method", pageMethod);
			toJson.put("actionFlag", actionFlag);
		} catch (JSONException e1) {
			e1.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e1.getMessage());
			return;
		}
		
		JSONObject staffJSONObject=getStaff();
		if(staffJSONObject==null){
			return;
		}
		JSONObject custJSONObject=getCust();
		if(custJSONObject==null){
			return;
		}else{
			JSONObject prodJSONObject=getProd();
			if(prodJSONObject==null){
				return;
			}else{
				String jsValue="javascript:common.callOrderServer("+staffJSONObject.toString()+","+custJSONObject.toString()+","+prodJSONObject.toString()+","+toJson.toString()+")";
				Log.e("jsValue~~" + jsValue);
				webViewLoad(jsValue);
			}
		}
	}
	
	/**
	 * Unlike the methods above, missing staff, customer or product data is replaced by an empty
	 * JSON object ({}), so the page is always called.
	 */
	public void openTwoBusiness(String actionFlag){
		JSONObject toJson=new JSONObject();
		try {
			toJson.put("method", pageMethod);
			toJson.put("actionFlag", actionFlag);
		} catch (JSONException e1) {
			e1.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e1.getMessage());
			return;
		}
		
		JSONObject staffJSONObject=getStaff();
		if(staffJSONObject==null){
			staffJSONObject=new JSONObject();
		}
		JSONObject custJSONObject=getCust();
		if(custJSONObject==null){
			custJSONObject=new JSONObject();
		}
		JSONObject prodJSONObject=getProd();
		if(prodJSONObject==null){
			prodJSONObject=new JSONObject();
		}
		String jsValue="javascript:common.callOrderServer("+staffJSONObject.toString()+","+custJSONObject.toString()+","+prodJSONObject.toString()+","+toJson.toString()+")";
		Log.e("jsValue~~" + jsValue);
		webViewLoad(jsValue);
	}
	
	/**
	 * Same as openTwoBusiness, but the actionFlag parameter is ignored and the options carry only
	 * the method.
	 */
	public void other(String actionFlag){
		JSONObject toJson=new JSONObject();
		try {
			toJson.put("method", pageMethod);
		} catch (JSONException e1) {
			e1.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e1.getMessage());
			return;
		}
		
		JSONObject staffJSONObject=getStaff();
		if(staffJSONObject==null){
			staffJSONObject=new JSONObject();
		}
		JSONObject custJSONObject=getCust();
		if(custJSONObject==null){
			custJSONObject=new JSONObject();
		}
		JSONObject prodJSONObject=getProd();
		if(prodJSONObject==null){
			prodJSONObject=new JSONObject();
		}
		String jsValue="javascript:common.callOrderServer("+staffJSONObject.toString()+","+custJSONObject.toString()+","+prodJSONObject.toString()+","+toJson.toString()+")";
		Log.e("jsValue~~" + jsValue);
		webViewLoad(jsValue);
	}
	
	/**
	 * Returns null, after showing a message, when there is no staff object, no area for the
	 * channel, or a JSON error. Callers use null to skip the page call.
	 */
	public JSONObject getStaff(){
		JSONObject staffJSONObject=null;
		if(application.staffObject==null){
			CommonUtil.getCommonUtil().showMessage(activity, "员工信息为空.");
		}else{
			staffJSONObject=new JSONObject();
			JSONObject sO=application.staffObject;
			try {
				// An empty distributorId is always sent.
				staffJSONObject.put("distributorId", "");
				staffJSONObject.put("staffId", sO.getString("staffId"));
				staffJSONObject.put("staffName", sO.getString("staffName"));
				// The staff channelId arrives as the text "null" when no channel is set. In that
				// case the channel chosen in the application's list at channel_row is used
				// instead.
				if(!sO.getString("channelId").equals("null")){
					staffJSONObject.put("channelId", sO.getString("channelId"));
					staffJSONObject.put("channelName", sO.getString("channelName"));
					// Example: if channelId matches a channel whose areaId is A and whose
					// zoneNumber is Z, then both areaId and soAreaId become A, and both areaCode
					// and soAreaCode become Z.
					String[] strings=getArea(sO.getString("channelId"));
					if(strings==null){
						CommonUtil.getCommonUtil().showMessage(activity, "渠道没有对应的地区ID.");
						staffJSONObject=null;
					}else{
						staffJSONObject.put("areaId", strings[0]);
						staffJSONObject.put("areaCode", strings[1]);
						staffJSONObject.put("soAreaId", strings[0]);
						staffJSONObject.put("soAreaCode", strings[1]);
					}
				}else{
					Channel_item_Bean channel_item_Bean=application.channelListBean.channelList.get(application.channel_row);
					staffJSONObject.put("channelId", channel_item_Bean.id);
					staffJSONObject.put("channelName", channel_item_Bean.name);
					staffJSONObject.put("areaId", channel_item_Bean.areaId);
					staffJSONObject.put("areaCode", channel_item_Bean.zoneNumber);
					staffJSONObject.put("soAreaId", channel_item_Bean.areaId);
					staffJSONObject.put("soAreaCode", channel_item_Bean.zoneNumber);
					
					// When a city area has been chosen, only the soArea pair is replaced. areaId
					// and areaCode stay those of the channel.
					Area_item_Bean bean=CommonApplication.getInstance().areaItemBean_City;
					if(bean!=null){//有新的区域选择 使用新的区域
						staffJSONObject.remove("soAreaId");
						staffJSONObject.remove("soAreaCode");
						staffJSONObject.put("soAreaId", bean.commonRegionId);
						staffJSONObject.put("soAreaCode", bean.regionCode);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
				staffJSONObject=null;
			}
		}
		return staffJSONObject;
	}
	
	/**
	 * Reads only the first entry of the application's customer list. It returns null when the list
	 * is missing or empty, or on a JSON error. The reminder is shown only when pageMethod equals
	 * prodoffer.
	 */
	public JSONObject getCust(){
		JSONObject custJSONObject=null;
		if (application.custInfoBean == null || application.custInfoBean.custInfos == null || application.custInfoBean.custInfos.size()==0) {
			if(pageMethod.equals(Const.getConst().prodoffer)){
				CommonUtil.getCommonUtil().showMessage(activity, "友情提醒：还未进行客户定位.");
			}
		}else{
			custJSONObject=new JSONObject();
			CustInfo_item_Bean bean=application.custInfoBean.custInfos.get(0);
			try {
				custJSONObject.put("addressStr", bean.addressStr);
				custJSONObject.put("areaId", bean.areaId);
				custJSONObject.put("areaName", bean.areaName);
				custJSONObject.put("custFlag", bean.custFlag);
				custJSONObject.put("custId", bean.custId);
				custJSONObject.put("idCardNumber", bean.idCardNumber);
				custJSONObject.put("identityCd", bean.identityCd);
				custJSONObject.put("identityName", bean.identityName);
				// With org.json, putting a null value removes the key, so a missing identityName
				// is written back as an empty string.
				if(bean.identityName==null){
					custJSONObject.put("identityName", "");
				}
				custJSONObject.put("norTaxPayer", "");
				custJSONObject.put("partyName", bean.partyName);
				custJSONObject.put("segmentId", bean.segmentId);
				custJSONObject.put("segmentName", bean.segmentName);
				custJSONObject.put("vipLevel", bean.vipLevel);
				custJSONObject.put("vipLevelName", bean.vipLevelName);
				custJSONObject.put("mailAddressStr", bean.mailAddressStr);
				custJSONObject.put("telNumber", bean.telNumber);
				custJSONObject.put("identityNum", bean.identityNum);
				// identityPic is left out completely when it is null or empty, rather than sent as
				// an empty value.
				if(bean.identityPic!=null&&!"".equals(bean.identityPic)){
					custJSONObject.put("identityPic", bean.identityPic);
				}
				// The three custOther fields are always present in the output and default to empty
				// strings.
				if(bean.custOther1==null){
					custJSONObject.put("custOther1", "");
				}else{
					custJSONObject.put("custOther1", bean.custOther1);
				}
				if(bean.custOther2==null){
					custJSONObject.put("custOther2", "");
				}else{
					custJSONObject.put("custOther2", bean.custOther2);
				}
				if(bean.custOther3==null){
					custJSONObject.put("custOther3", "");
				}else{
					custJSONObject.put("custOther3", bean.custOther3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
				custJSONObject=null;
			}
		}
		return custJSONObject;
	}
	
	/**
	 * Returns null when no product is selected, when no main offer is found, or on a JSON error.
	 * Fields are taken partly from the product and partly from its main offer.
	 */
	public JSONObject getProd(){
		JSONObject prodJSONObject=null;
		Prod_item_Bean bean=application.prodItemBean;
		if(bean==null){
			return prodJSONObject;
		}else{
			prodJSONObject=new JSONObject();
			try {
				prodJSONObject.put("accNbr", bean.accNbr);
				prodJSONObject.put("areaCode", bean.zoneNumber);
				prodJSONObject.put("areaId", bean.areaId);
				prodJSONObject.put("corProdInstId", bean.corProdInstId);
				
				// The customer, offer and date fields come from the first usable main offer chosen
				// by getMainTOCO.
				Prod_Main main=getMainTOCO(bean.mainProdOfferInstInfos);
				if(main==null){
					CommonUtil.getCommonUtil().showMessage(activity, "该产品没有主套餐.");
					prodJSONObject=null;
					return prodJSONObject;
				}else{
					prodJSONObject.put("custId", main.custId);
					prodJSONObject.put("custName", main.custName);
					prodJSONObject.put("endDt", main.endDt);
					prodJSONObject.put("extProdInstId", bean.extProdInstId);
					prodJSONObject.put("feeType", bean.feeType.feeType);
					prodJSONObject.put("feeTypeName", bean.feeType.feeTypeName);
					prodJSONObject.put("is3G", main.is3G);
					prodJSONObject.put("prodClass", bean.prodClass);
					prodJSONObject.put("prodInstId", bean.prodInstId);
					prodJSONObject.put("prodOfferId", main.prodOfferId);
					prodJSONObject.put("prodOfferInstId", main.prodOfferInstId);
					prodJSONObject.put("prodOfferName", main.prodOfferName);
					prodJSONObject.put("prodStateCd", bean.prodStateCd);
					prodJSONObject.put("prodStateName", bean.prodStateName);
					prodJSONObject.put("productId", bean.productId);
					prodJSONObject.put("productName", bean.productName);
					prodJSONObject.put("startDt", main.startDt);
					prodJSONObject.put("stopRecordCd", bean.stopRecordCd);
					prodJSONObject.put("stopRecordName", bean.stopRecordName);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
				prodJSONObject=null;
			}
		}
		return prodJSONObject;
	}
	
	/**
	 * Linear search of the channel list. It returns {areaId, zoneNumber} for the first channel
	 * whose id equals channelId, or null when none matches.
	 */
	public String[] getArea(String channelId){
		String[] strings=null;
		List<Channel_item_Bean> beans=application.channelListBean.channelList;
		for (Channel_item_Bean bean : beans) {
			if(channelId.equals(bean.id)){
				strings=new String[2];
				strings[0]=bean.areaId;
				strings[1]=bean.zoneNumber;
				return strings;
			}
		}
		return strings;
	}
	
	/**
	 * Returns the first offer whose prodOfferInstId is not null, not empty and not the text
	 * "null". For example, in a list of ["", "null", "X"] it picks the third entry. It returns
	 * null when no offer qualifies.
	 */
	public Prod_Main getMainTOCO(List<Prod_Main> beans){
		Prod_Main bean=null;
		
		for (Prod_Main item_Bean : beans) {
			if(item_Bean.prodOfferInstId==null||"".equals(item_Bean.prodOfferInstId)||"null".equals(item_Bean.prodOfferInstId)){
				continue;
			}else{
				bean=item_Bean;
				break;
			}
		}
		return bean;
	}
	
	/**
	 * Starts the camera screen with request code 201. The OCR result is later handled by
	 * returnIDCardInfos.
	 */
	public void getIDCardInfos(CordovaInterface cordova,CordovaPlugin cp,String functionName){
		returnFunction=functionName;//回调('name','certNumber','certAddress','jsStr') jsStr base64图片
		Intent intent=new Intent(activity, CameraActivity.class);
		cordova.startActivityForResult(cp, intent,201);
	}

	/**
	 * Runs OCR and file work on a new thread so that the UI thread stays free while the progress
	 * dialog is shown.
	 */
	public void returnIDCardInfos(final Intent data){
		showProgressDialog("解析身份证中...");
		new Thread(){
			public void run() {
				byte[] idcardA = data.getByteArrayExtra("idcardA");
				OcrEngine engine = new OcrEngine();
				try {
					idCard=engine.recognize(activity, idcardA, null,null);
					// A recognition status of 1 is treated as success. Any other status, or any
					// exception, goes to idCardRecogFailed.
					if (idCard.getRecogStatus() == 1) {
						//保存身份证照片到本地
						sdPath=pageFileOperationsAndroid.createFile(activity.getPackageName());
						// The raw capture is written to a file so the compressor can read it from
						// a path. The result is then saved again under a new timestamped name,
						// encoded to Base64, and deleted.
						fileName=System.currentTimeMillis()+".png";
						pageFileOperationsJava.byte2File(idcardA, sdPath, fileName);
						
						Bitmap bitmap=BitmapCommpress.getBitmapCommpress().proportion2qualityCompress(sdPath+fileName);
						byte[] idcardPic=BitmapCommpress.getBitmapCommpress().bitmap2Bytes(bitmap);
						//删除之前保存的图片
						pageFileOperationsAndroid.deleteFile(sdPath+fileName);
						fileName=System.currentTimeMillis()+".png";
						pageFileOperationsJava.byte2File(idcardPic, sdPath, fileName);
						String encodeBase64=pageFileOperationsJava.encodeBase64File(sdPath+fileName);
						pageFileOperationsAndroid.deleteFile(sdPath+fileName);
						// jsStr is the Base64 image text, formatted by getJsStr for the page.
						String jsStr=pageFileOperationsJava.getJsStr(encodeBase64);
						
						// Hands jsStr to the handler as message 36868; the handler builds the page
						// callback from the escaped fields of idCard.
						Message msg=new Message();
						msg.what=36868;
						Bundle bundle=new Bundle();
						bundle.putString("data", jsStr);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}else{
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
	 * Runs on the UI thread because it is called from the OCR thread and touches the dialog and
	 * toasts.
	 */
	private void idCardRecogFailed(){
		runOnUiThread(() -> {
			closeProgressDialog();
			CommonUtil.getCommonUtil().showMessage(activity, "身份证解析失败");
		});
	}
	
	/**
	 * Starts the signature screen with request code 202. returnDatasign passes its Base64 result
	 * to returnFunction.
	 */
	public void datasign(CordovaInterface cordova,CordovaPlugin cp,String functionName){
		returnFunction=functionName;//回调('jsStr') jsStr base64图片
		Intent intent=new Intent(activity, SignActivity.class);
		cordova.startActivityForResult(cp, intent,202);
	}
	
	/**
	 * Puts the signBase64 extra unchanged, in single quotes, into the call to returnFunction.
	 */
	public void returnDatasign(Intent data){
		String singBase64Str=data.getExtras().getString("signBase64");
		String jsValue = "javascript:"+returnFunction+"('"+singBase64Str+"')";
		Log.e("jsValue~~" + jsValue);
		webViewLoad(jsValue);
	}
	
	public void closeWebview(){
		this.finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    }
	
	/**
	 * Replaces the application's customer list with a single customer parsed from the page's JSON,
	 * and marks jumpAuthflag as "0".
	 */
	public void showCust(String custStr){
		application.custInfoBean=new CustInfo_List_Bean();
		application.custInfoBean.custInfos=new ArrayList<CustInfo_item_Bean>();
		
		Gson gson=new GsonBuilder().create();
		CustInfo_item_Bean custInfo_item_Bean=gson.fromJson(custStr, CustInfo_item_Bean.class);
		custInfo_item_Bean.canRealName="1";//给个办理业务权限
		
		application.custInfoBean.custInfos.add(custInfo_item_Bean);
		application.custInfoBean.jumpAuthflag="0";
		
		CommonUtil.getCommonUtil().showMessage(activity, "客户新增成功..");
		// When the custLocation flag is set, this screen just closes. Otherwise the app goes to
		// the web screen for the current menu when its path is prodoffer or toAmalgamation, and to
		// the home screen in every other case, including when there is no current menu.
		if(CommonApplication.getInstance().custLocation){
			this.finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}else{
			if(application.currentSelectMenu!=null&&(application.currentSelectMenu.menuPath.equals(Const.getConst().prodoffer)||application.currentSelectMenu.menuPath.equals(Const.getConst().toAmalgamation))){
				Intent intent=new Intent(activity, WSaleWebViewActivity.class);
				intent.putExtra("data", application.currentSelectMenu.menuPath);
				intent.putExtra("title", application.currentSelectMenu.resourceName);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}else{
				CommonUtil.getCommonUtil().activityDestroy();
				Intent intent=new Intent(activity, WSaleHomeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}
	
	public void scanning(CordovaInterface cordova,CordovaPlugin cp,String functionName,String fileName){
		returnFunction = "javascript:"+functionName+"('scanningValue_11111_temp','"+escapeJsString(fileName)+"')";
		Intent intent=new Intent(activity, CaptureScannerActivity.class);
		cordova.startActivityForResult(cp, intent,203);
	}
	
	/**
	 * Swaps the placeholder for the escaped scan result and runs the finished javascript: URL.
	 */
	public void returnScanning(Intent data){
		String singBase64Str=data.getExtras().getString("scanResult");
		String endjsStr=returnFunction.replace("scanningValue_11111_temp", escapeJsString(singBase64Str));
		Log.e("jsValue~~" + endjsStr);
		webViewLoad(endjsStr);
	}
	
	private static String escapeJsString(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				// Works per UTF-16 char, so a surrogate pair becomes two escapes, which JavaScript
				// joins back into one character.
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	
	public void changeTitle(int position) {
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
    /**
     * Stores the Cordova context and plugin in inherited fields before calling
     * getGenerationInfosType, which is defined elsewhere. The result returns through
     * returnGenerationInfos.
     */
    public void getGenerationInfos(CordovaInterface cordova,CordovaPlugin cp,String functionName,String id){
    	returnFunction=functionName;//回调('name','certNumber','certAddress','identityPic','signature')
    	this.cordova=cordova;
    	this.cp=cp;
    	getGenerationInfosType(id);
    }
    
    public void returnGenerationInfos(Intent data){
    	IdCard_Bean bean=(IdCard_Bean) data.getExtras().getSerializable("data");
    	// A null signature would otherwise appear in the call as the text 'null', so it is
    	// replaced with an empty string.
    	if(bean.signature==null){
			bean.signature="";
		}
    	// The name, certificate number and address are escaped; identityPic and signature are
    	// placed in the call as they are.
    	String jsValue = "javascript:"+returnFunction+"('"+escapeJsString(bean.partyName)+"','"+escapeJsString(bean.certNumber)+"','"+escapeJsString(bean.certAddress)+"','"+bean.identityPic+"','"+bean.signature+"')";
		Log.e("jsValue~~" + jsValue);
		webViewLoad(jsValue);
    }
    
    /**
     * Opens a date picker that starts at dateStr, parsed with formatStr. The chosen date is
     * formatted with the same pattern and passed to returnFunction(value, textId).
     */
    @SuppressLint("SimpleDateFormat")
	public void calendar(String dateStr,String formatStr,String functionName,String textId){
    	returnFunction=functionName;//回调('value','textId') dateStr默认日期   formatStr日期格式
    	
    	try {
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat(formatStr);
			Date date=simpleDateFormat.parse(dateStr);
			
			// Date.getYear counts from 1900, so 1900 is added back. getMonth is zero-based, which
			// is the form DatePickerDialog expects.
			getCalendar(date.getYear()+1900, date.getMonth(), date.getDate(),formatStr,textId);
		} catch (ParseException e) {
			e.printStackTrace();
			Date now=new Date();
			getCalendar(now.getYear()+1900, now.getMonth(), now.getDate(),formatStr,textId);
		}
    }
    
    /**
     * MyHandler has no case for -9999, so this code is handled only by CommonHandler through
     * super.handleMessage.
     */
    public void sessionValid() {
    	//发送-9999代码
		handler.sendEmptyMessage(-9999);
	}
    
    @Override
    public void relocationCust() {
    	super.relocationCust();
    }
    
    /**
     * mMonth is zero-based, as DatePickerDialog requires. The callback id is fixed when the dialog
     * is created.
     */
    @SuppressLint("SimpleDateFormat")
	public void getCalendar(int mYear,int mMonth,int mDay,final String formatStr,final String id){
    	DatePickerDialog myDateDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
				try {
					// The picker's month is zero-based, so 1 is added. For example, monthOfYear 2
					// and day 5 give "year-3-5", which is parsed with yyyy-M-d and then written
					// out again in formatStr.
					String dateString=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
					SimpleDateFormat simpleDateFormat=new SimpleDateFormat(formatStr);
					Date date=new SimpleDateFormat("yyyy-M-d").parse(dateString);
					String stringDate=simpleDateFormat.format(date);
					String jsValue = "javascript:"+returnFunction+"('"+stringDate+"','"+id+"')";
					Log.e("jsValue~~" + jsValue);
					webViewLoad(jsValue);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}, mYear, mMonth, mDay);
		myDateDialog.show();
    }
    
    /**
     * Handles customer lookup results: 204 carries a list of customers and 205 comes back from the
     * chooser screen. Any other request code is only logged here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	Log.e("requestCode~~" + requestCode);
    	Log.e("resultCode~~" + resultCode);
    	switch (requestCode) {
		case 204:
			Log.e("Activity.RESULT_OK~~~" + Activity.RESULT_OK);
			if(resultCode==Activity.RESULT_OK){
				CustInfo_List_Bean bean=(CustInfo_List_Bean) intent.getExtras().getSerializable("data");
				// With exactly one match, it is stored and sent to the page right away. Any other
				// count, zero included, opens LocationCustResultActivity so the user can pick,
				// with the result returning as 205.
				if (bean.custInfos.size() == 1) {
					application.custInfoBean=bean;
					putCust();
				} else {
					Intent newintent = new Intent(activity, LocationCustResultActivity.class);
					newintent.putExtra("data", bean);
					newintent.putExtra("startActivityForResult", "WebViewActivity");
					startActivityForResult(newintent,
							205);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			}
			break;
		case 205:
			// putCust sends whatever customer the application holds when this result arrives.
			if(resultCode==Activity.RESULT_OK){
				putCust();
			}
			break;

		default:
			break;
		}
    }
    
    /**
     * Calls common.callCustInfo with the first located customer; nothing is sent when getCust
     * returns null.
     */
    public void putCust(){
    	JSONObject custJSONObject=getCust();
    	if(custJSONObject!=null){
    		String jsValue = "javascript:common.callCustInfo("+custJSONObject.toString()+")";
    		Log.e("javascript:common.callCustInfo~~" + jsValue);
    		webViewLoad(jsValue);
    	}
    }
    
    /**
     * Posting through the handler lets callers on other threads, such as the Cordova plugin
     * methods, run the javascript: URL on the thread that owns the handler.
     */
    public void webViewLoad(final String jsValue){
    	handler.post(new Runnable() {
			@Override
			public void run() {
				wv.loadUrl(jsValue);
			}
		});
    }
    
    /**
     * The base handler gets each message first. Here, 36867 runs setMethod and 36868 finishes the
     * ID-card callback.
     */
    public class MyHandler extends CommonHandler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 36867:
				setMethod();
				break;
			case 36868:
				String jsStr=msg.getData().getString("data");
				// This code already runs on the handler's thread, so wv.loadUrl is called directly
				// rather than through webViewLoad.
				String jsValue = "javascript:"+returnFunction+"('"+escapeJsString(idCard.getName())+"','"+escapeJsString(idCard.getCardNo())+"','"+escapeJsString(idCard.getAddress())+"','"+jsStr+"')";
				Log.e("jsValue~~" + jsValue);
				wv.loadUrl(jsValue);
				break;

			default:
				break;
			}

		}
    }
}
