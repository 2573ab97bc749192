/*
 * Hosts a WebView that loads the portal page and drives it through javascript: URLs built from the
 * staff, customer and product data held in the application object. initView copies the
 * application's cookies into the WebView's CookieManager. initData picks the header, installs the
 * clients and starts the load. When the first load reaches 100% the handler runs setMethod, which
 * picks an open* method by pageMethod and calls common.callOrderServer with up to four JSON
 * objects. The page calls back into the bridge methods (ID card, signature, scanning, date,
 * generation info), which store returnFunction and start a screen; the matching return* method
 * later passes the result to that callback. Every callback argument goes through escapeJs, and
 * script loads are queued on handler.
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
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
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
import com.ai.ec.jtyyt.web.base.BaseDroidGap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenvatia.android.engine.OcrEngine;
import com.fenvatia.android.vo.IDCard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.cordova.DroidGap;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends  BaseDroidGap{

	LinearLayout llHead;
	/**
	 * Filled by the OCR call on the worker thread in returnIDCardInfos and read later by the 36868
	 * case in MyHandler, so that message must follow a successful recognition.
	 */
	IDCard idCard;
	/**
	 * The "data" extra from the starting intent; it chooses the header in initData, the dispatch
	 * in setMethod and the cookie URL there, and it is sent to the page as "method".
	 */
	public String pageMethod;
	/**
	 * Shared by all the bridge calls: each one overwrites it, so a result is delivered to the
	 * callback of the most recent request. Most calls store a bare function name, but scanning
	 * stores a whole javascript: URL.
	 */
	String returnFunction;
	FileOperationsAndroid pageFileOperationsAndroid = new FileOperationsAndroid();
	FileOperationsJava pageFileOperationsJava = new FileOperationsJava();
	ToolUtil pageToolUtil = new ToolUtil();
	/**
	 * True until the first page load reaches 100% or a load error is reported; it makes sure the
	 * setMethod dispatch runs for only the first completed load.
	 */
	private Boolean isOneLoadLogin = true;
	/**
	 * Directory and name of the temporary image files that returnIDCardInfos writes while
	 * compressing the card photo.
	 */
	String sdPath = null;
	String fileName = null;
	
	
	/**
	 * Builds the layout, creates the handler used by every later script load, and prepares cookies
	 * and WebView settings before initData runs.
	 */
	@Override
	public void initView() {
		handler = new MyHandler();
		setContentView(R.layout.activity_webview);
		llHead = (LinearLayout) findViewById(R.id.llHead);
		
		// CookieSyncManager.createInstance has to run before CookieSyncManager.getInstance, or
		// getInstance throws, so it comes first.
		CookieSyncManager.createInstance(activity);
		CookieManager cookieManager =CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// For each cookie in the application's store, writes name=value and separate domain= and
		// path= entries against the page URL; the name=value entry is also set on the bare portal
		// URL.
		if (application.cookieStore.getCookies()!=null && !application.cookieStore.getCookies().isEmpty()){
			for(int i=0;i<application.cookieStore.getCookies().size();i++){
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
		
		  // Flushes the cookies set above so the first page request sends the session.
		  CookieSyncManager.getInstance().sync();
		
		wv = (NobackWebView) findViewById(R.id.wv);
		WebSettings websettings = wv.getSettings();
		// JavaScript has to be on, because all communication with the page uses javascript: URLs.
		websettings.setJavaScriptEnabled(true);  //网页支持Java脚本
		websettings.setSupportZoom(true);// 网页支持缩放
		// With LOAD_NO_CACHE every load comes from the network, and pages with no declared charset
		// are decoded as gb2312.
		websettings.setCacheMode(WebSettings.LOAD_NO_CACHE );
		websettings.setDomStorageEnabled(true);//启用 DOM Storage API
		websettings.setDefaultTextEncodingName("gb2312");
		
	}

	/**
	 * Reads pageMethod, sets the header, then installs the clients and starts loading the page;
	 * initView must already have created handler and wv.
	 */
	@Override
	public void initData() {
		
		
		// getExtras() is used without a null check, so the activity must be started with a "data"
		// extra.
		pageMethod = getIntent().getExtras().getString("data");
		// The product-offer page gets the customer-search header; four other methods use the
		// intent's "title"; any other page shows the located customer's name, or the title when
		// none is located.
		if(pageMethod.equals(Const.getConst().prodoffer)){
			initHead();
		}else if(pageMethod.equals(Const.getConst().prodDetailQuery)){
			setTitleNameHideSearch(getIntent().getExtras().getString("title"));
		}else if(pageMethod.equals(Const.getConst().offerchange)){
			setTitleNameHideSearch(getIntent().getExtras().getString("title"));
		}else if(pageMethod.equals(Const.getConst().attachoffer)){
			setTitleNameHideSearch(getIntent().getExtras().getString("title"));
		}else if(pageMethod.equals(Const.getConst().prodModify)){
			setTitleNameHideSearch(getIntent().getExtras().getString("title"));
		}else{
			if(application.custInfoBean==null||application.custInfoBean.custInfos==null||application.custInfoBean.custInfos.size()==0){
				setTitleNameHideSearch(getIntent().getExtras().getString("title"));
			}else{
				setTitleNameHideSearch(application.custInfoBean.custInfos.get(0).partyName);
			}
		}
		
		
		
		
		// Points the inherited appView at this WebView before the clients are set and the load
		// starts.
		appView = wv;
		webFunction();
		// Loads with the progress flag on, so message 36865 is sent to the handler before loadUrl.
		loadurl(wv,Const.getConst().PORTAL_URL + Const.getConst().WEBVIEW_URL,true);
		
	}
	
	/**
	 * Rebuilds the header: with no located customer it shows the search header, otherwise the
	 * result header titled with the first customer's partyName.
	 */
	public void initHead(){
		llHead.removeAllViews();
		if(application.custInfoBean==null||application.custInfoBean.custInfos==null||application.custInfoBean.custInfos.size()==0){
			View headerView1 = addView(R.layout.header_search_cust);
			llHead.addView(headerView1);
			
			Log.e("isCreateCust=false");
			// When the application's isCreateCust flag is false the create button is made
			// INVISIBLE, which hides it but keeps its space in the layout.
			if(CommonApplication.getInstance().isCreateCust==false){
				Log.e("isCreateCust=true");
				ImageButton bRealCreate = (ImageButton) findViewById(R.id.bRealCreate);
				bRealCreate.setVisibility(View.INVISIBLE);
			}
		}else{
			View headerView2 = addView(R.layout.header_search_cust_result);
			llHead.addView(headerView2);
			setTitleName(application.custInfoBean.custInfos.get(0).partyName);
		}
		
	}
	
	
	
	/**
	 * Starts a new thread that only sends message 36865 (when isShowProgress is true) and then
	 * hands loadUrl back to the UI thread through runOnUiThread; the WebView itself is touched
	 * only on the UI thread.
	 */
	public void loadurl(final WebView view,final String url,final boolean isShowProgress)
    {
        new Thread()
        {
            public void run()
            {
                if(isShowProgress){//是否显示ProgressDialog
                
                    handler.sendEmptyMessage(36865);
                }
                runOnUiThread(() -> view.loadUrl(url));//执行loadUrl()进行页面加载
            }
        }.start();     
    }
	
/**
 * Installs the page client and a chrome client whose progress callback tells the handler when a
 * load finishes.
 */
public void webFunction(){
		
	   BrowserLocalWebViewClient bl =new BrowserLocalWebViewClient(this);
		bl.setWebView(wv);
        wv.setWebViewClient(bl);
		wv.setWebChromeClient(new WebChromeClient(){
			@Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                
                super.onProgressChanged(view, newProgress);
                // At 100%, the first completed load sends 36867, which MyHandler turns into
                // setMethod; later loads send 36866. A load error before that clears
                // isOneLoadLogin, and then the dispatch is not sent on this path.
                if (newProgress ==100)
                {
                    if(isOneLoadLogin){//新开Activity,第一次加载页面已完成
                    	Log.e("第一次载入页面成功");
                        handler.sendEmptyMessage(36867);                     
                        isOneLoadLogin = false; 
                    }
                    else
                    {//页面加载已完成
                        handler.sendEmptyMessage(36866);                         
                    }
                }             
            }
		});

	}
	
	/**
	 * Gives the back action to the page's common.callReturnBack; the page decides whether to go
	 * back or close.
	 */
	public void goBack(View v){
		Log.e("返回~~javascript:common.callReturnBack()");
		webViewLoad("javascript:common.callReturnBack()");
	}
	
	/**
	 * 自定义返回键提示信息
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is always consumed (true) after asking the page to handle it, so the
		// activity never closes on back by itself here; all other keys keep the default handling.
		boolean flag=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			webViewLoad("javascript:common.callReturnBack()");
			flag=true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		// 返回false表示不执行默认事件
		return flag;
	}
	
	/**
	 * common.js js接口函数
	 */
	public void commonJs(){
		setMethod();
	}
	
	/**
	 * common.js js接口下的方法列表
	 */
	public void setMethod(){
		// Copies the cookies again, now under PORTAL_URL + pageMethod, and then sends the request
		// that fits pageMethod. It runs from the 36867 message after the first page load
		// completes.
		CookieSyncManager.createInstance(activity);
		CookieManager cookieManager =CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Each cookie gets three setCookie calls on the same URL: name=value, domain= and path=.
		if (application.cookieStore.getCookies()!=null && !application.cookieStore.getCookies().isEmpty()){
			for(int i=0;i<application.cookieStore.getCookies().size();i++){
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
		
		
		// Each branch passes a fixed actionFlag; prodDetailQuery and unknown methods pass an empty
		// one, and other() does not send an actionFlag at all.
		if(Const.getConst().updateCust.equals(pageMethod)){
			openUpdateCust("36");
		}else if(Const.getConst().createCustTitle.equals(pageMethod)){
			openCreateCust("35");
		} else if (Const.getConst().prodoffer.equals(pageMethod)) {
			openNewClothes("1");
		} else if (Const.getConst().prodModify.equals(pageMethod)) {//产品资料修改
			openProdModify("9");
		} else if (Const.getConst().offerchange.equals(pageMethod)) {//产品变更
			openTwoBusiness("2");
		} else if (Const.getConst().attachoffer.equals(pageMethod)) {//附属产品办理
			openTwoBusiness("3");
		} else if (Const.getConst().prodDetailQuery.equals(pageMethod)) {//产品详情
			openTwoBusiness("");
		} else {//其他
			other("");
		}
	}
	
	
	/**
	 * Sends staff, the customer if one is located (otherwise an empty JS string ''), an empty
	 * product argument and the method info. Nothing is sent when getStaff returns null.
	 */
	public void openNewClothes(String actionFlag){
		JSONObject methodInfosObj = new JSONObject();
		try {
			methodInfosObj.put("method", pageMethod);
			methodInfosObj.put("actionFlag", actionFlag);
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity,e.getMessage());
			return;
		}
		
		JSONObject staffJSON = getStaff();
		if(staffJSON!=null){
			JSONObject custJSON = getCust();
			// getCust returning null here also shows the "customer not located" notice, because
			// pageMethod is prodoffer on this path.
			if(custJSON==null){
				String jsValue = "javascript:common.callOrderServer("+staffJSON.toString() + ","+ "''" +","+ "''" +","+ methodInfosObj.toString()+ ")";  
				Log.e("jsValue~~" +jsValue);
				webViewLoad(jsValue);
			}else{
				String jsValue = "javascript:common.callOrderServer("+staffJSON.toString() + "," + custJSON.toString() +"," +"''" +","+ methodInfosObj.toString()+ ")";   
				Log.e("jsValue~~" +jsValue);
				webViewLoad(jsValue);
			}
		}
	}
	
	/**
	 * Needs both staff and a located customer; if either is missing no script is sent, and only
	 * getStaff or getCust report why.
	 */
	public void openUpdateCust(String actionFlag){
		JSONObject methodInfosObj = new JSONObject();
		try {
			methodInfosObj.put("method", pageMethod);
			methodInfosObj.put("actionFlag", actionFlag);
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity,e.getMessage());
			return;
		}
		
		JSONObject staffJSON = getStaff();
		if(staffJSON!=null){
			JSONObject custJSON = getCust();
			if(custJSON!=null){
				String jsValue = "javascript:common.callOrderServer("+ staffJSON.toString()+","+  custJSON.toString()+","+"''" +","+ methodInfosObj.toString()+ ")";
				Log.e("jsValue~~" +jsValue);
				webViewLoad(jsValue);
			}
		}
	}
	
	/**
	 * Creating a customer needs only staff data; the customer and product arguments are sent as
	 * empty JS strings.
	 */
	public void openCreateCust(String actionFlag){
		JSONObject methodInfosObj = new JSONObject();
		try {
			methodInfosObj.put("method", pageMethod);
			methodInfosObj.put("actionFlag", actionFlag);
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity,e.getMessage());
			return;
		}
		
		JSONObject staffJSON = getStaff();
		if(staffJSON!=null){
				String jsValue = "javascript:common.callOrderServer("+ staffJSON.toString()+",''"+","+"''" +","+ methodInfosObj.toString()+ ")";
				Log.e("jsValue~~" +jsValue);
				webViewLoad(jsValue);
		}
	}
	
	//资料修改
	public void openProdModify(String actionFlag){
		// Requires staff, customer and product in that order; the first missing one ends the call
		// without loading a script.
		JSONObject methodInfosObj = new JSONObject();
		try {
			methodInfosObj.put("method", pageMethod);
			methodInfosObj.put("actionFlag", actionFlag);
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity,e.getMessage());
			return;
		}
		
		JSONObject staffJSON = getStaff();
		if(staffJSON!=null){
			JSONObject custJSON = getCust();
			if(custJSON!=null){
				JSONObject prodJSON = getProd();
				if(prodJSON!=null){
					String jsValue = "javascript:common.callOrderServer("+ staffJSON.toString()+","+  custJSON.toString()+","+ prodJSON.toString() +","+ methodInfosObj.toString()+ ")";
					Log.e("jsValue~~" +jsValue);
					webViewLoad(jsValue);
				}
			}
		}
	}
	
	//变更、附属产品、产品详情
	public void openTwoBusiness(String actionFlag){
		// Unlike the methods above, a missing staff, customer or product is replaced by an empty
		// JSON object {}, so the page is always called with four arguments.
		JSONObject methodInfosObj = new JSONObject();
		try {
			methodInfosObj.put("method", pageMethod);
			methodInfosObj.put("actionFlag", actionFlag);
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity,e.getMessage());
			return;
		}
		
		// getStaff and getCust may already have shown a message before being replaced with {}.
		JSONObject staffJSON = getStaff();
		if(staffJSON==null){
			staffJSON = new JSONObject();
		}
		JSONObject custJSON = getCust();
		if(custJSON==null){
			custJSON = new JSONObject();
		}
		JSONObject prodJSON = getProd();
		if(prodJSON==null){
			prodJSON = new JSONObject();
		}
		
		String jsValue = "javascript:common.callOrderServer("+ staffJSON.toString()+","+  custJSON.toString()+","+ prodJSON.toString() +","+ methodInfosObj.toString()+ ")";
		Log.e("jsValue~~" +jsValue);
		webViewLoad(jsValue);
		
	}
	
	/**
	 * Same as openTwoBusiness except that actionFlag is ignored and the method info holds only
	 * "method".
	 */
	public void other(String actionFlag){
		JSONObject methodInfosObj = new JSONObject();
		try {
			methodInfosObj.put("method", pageMethod);
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity,e.getMessage());
			return;
		}
		
		JSONObject staffJSON = getStaff();
		if(staffJSON==null){
			staffJSON = new JSONObject();
		}
		JSONObject custJSON = getCust();
		if(custJSON==null){
			custJSON = new JSONObject();
		}
		JSONObject prodJSON = getProd();
		if(prodJSON==null){
			prodJSON = new JSONObject();
		}
		
		String jsValue = "javascript:common.callOrderServer("+ staffJSON.toString()+","+  custJSON.toString()+","+ prodJSON.toString() +","+ methodInfosObj.toString()+ ")";
		Log.e("jsValue~~" +jsValue);
		webViewLoad(jsValue);
		
	}
	
	/**
	 * Builds the staff JSON from application.staffObject and the channel list; returns null after
	 * showing a message when the staff object is missing, the channel has no area, or a field read
	 * throws.
	 */
	public JSONObject getStaff(){
		JSONObject staffJSON = null;
		
		// staffObject.getString throws JSONException for a missing key, which the catch below
		// turns into a message and a null result.
		JSONObject staffObject = application.staffObject;
		if(staffObject==null){
			CommonUtil.getCommonUtil().showMessage(activity, "员工信息为空.");
			return null;
		}else{
			staffJSON = new JSONObject();
		}
		
		try {
			// distributorId is always sent as an empty string.
			staffJSON.put("distributorId",""); 
			staffJSON.put("staffId", staffObject.getString("staffId"));//员工ID
			staffJSON.put("staffName", staffObject.getString("staffName"));//员工姓名
			// A channelId of the text "null" means the staff record has no channel, so the channel
			// at application.channel_row in the channel list is used for id, name and area.
			if(staffObject.getString("channelId").equals("null")){//通过渠道名称查询渠道id、名称及地区编码
				Channel_item_Bean channelBean = application.channelListBean.channelList.get(application.channel_row);
				staffJSON.put("channelId", channelBean.id);//渠道ID
				staffJSON.put("channelName",channelBean.name);//渠道名称
				staffJSON.put("areaId",channelBean.areaId);//渠道所属地区ID
				staffJSON.put("areaCode",channelBean.zoneNumber);//渠道所属地区编码
				staffJSON.put("soAreaId",channelBean.areaId);//总部开户地区ID
				staffJSON.put("soAreaCode",channelBean.zoneNumber);//总部开户地区编码
				// When a city area is selected in the application, it replaces the channel's area
				// as soAreaId and soAreaCode; areaId and areaCode still come from the channel.
				if(CommonApplication.getInstance().areaItemBean_City!=null){
					staffJSON.remove("soAreaId");
					staffJSON.remove("soAreaCode");
					staffJSON.put("soAreaId",CommonApplication.getInstance().areaItemBean_City.commonRegionId);//总部开户地区ID
					staffJSON.put("soAreaCode",CommonApplication.getInstance().areaItemBean_City.regionCode);//总部开户地区编码
				}
				
			}else{
				staffJSON.put("channelId", staffObject.getString("channelId"));//渠道ID
				staffJSON.put("channelName",staffObject.getString("channelName"));//渠道名称
				// getArea gives [areaId, zoneNumber] of the matching channel, and both pairs of
				// area fields are filled from it.
				String[] areaIdAndCode = getArea(staffObject.getString("channelId"));
				if(areaIdAndCode==null){
					CommonUtil.getCommonUtil().showMessage(activity, "渠道没有对应的地区ID.");
					return null;
				}else{
					staffJSON.put("areaId",areaIdAndCode[0]);//渠道所属地区ID
					staffJSON.put("areaCode",areaIdAndCode[1]);//渠道所属地区编码
					staffJSON.put("soAreaId",areaIdAndCode[0]);//总部开户地区ID
					staffJSON.put("soAreaCode",areaIdAndCode[1]);//渠道所属地区编码
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity,e.getMessage());
			return null;
		}
		
		return staffJSON;
	}
	
	/**
	 * Serialises the first located customer for the page; returns null with no customer, and shows
	 * a notice only on the product-offer page.
	 */
	public JSONObject getCust(){
		JSONObject custJSON = null;
		
		// Only the first entry of custInfos is used, even if the list holds several.
		if(application.custInfoBean==null||application.custInfoBean.custInfos==null||application.custInfoBean.custInfos.size()==0){
			if(pageMethod.equals(Const.getConst().prodoffer)){
				CommonUtil.getCommonUtil().showMessage(activity, "友情提醒：还未进行客户定位.");
			}
			return null;
		}else{
			custJSON = new JSONObject();
			// org.json drops a key when put is given null, so null bean fields are left out of the
			// JSON; identityName and the custOther fields are replaced with "" so those keys are
			// always present.
			CustInfo_item_Bean custInfoBean = application.custInfoBean.custInfos.get(0);
			try {
				custJSON.put("addressStr", custInfoBean.addressStr);
				custJSON.put("areaId", custInfoBean.areaId);
				custJSON.put("areaName", custInfoBean.areaName);
				custJSON.put("custFlag",custInfoBean.custFlag);
				custJSON.put("custId", custInfoBean.custId);
				custJSON.put("idCardNumber",custInfoBean.idCardNumber);
				custJSON.put("identityCd",custInfoBean.identityCd);
				custJSON.put("identityName",custInfoBean.identityName);
				if(custInfoBean.identityName==null){
					custJSON.put("identityName","");
				}
				custJSON.put("norTaxPayer","");
				custJSON.put("partyName",custInfoBean.partyName);
				custJSON.put("segmentId",custInfoBean.segmentId);
				custJSON.put("segmentName",custInfoBean.segmentName);
				custJSON.put("vipLevel",custInfoBean.vipLevel);
				custJSON.put("vipLevelName",custInfoBean.vipLevelName);
				custJSON.put("mailAddressStr",custInfoBean.mailAddressStr);
				custJSON.put("telNumber",custInfoBean.telNumber);
				custJSON.put("identityNum",custInfoBean.identityNum);
				//是否传身份证图片
				if(custInfoBean.identityPic!=null && !"".equals(custInfoBean.identityPic)){
					// identityPic is sent only when it is neither null nor empty.
					custJSON.put("identityPic",custInfoBean.identityPic);
				}
				if(custInfoBean.custOther1==null){
					custJSON.put("custOther1","");
				}else{
					custJSON.put("custOther1",custInfoBean.custOther1);
				}
				if(custInfoBean.custOther2==null){
					custJSON.put("custOther2","");
				}else{
					custJSON.put("custOther2",custInfoBean.custOther2);
				}
				if(custInfoBean.custOther3==null){
					custJSON.put("custOther3","");
				}else{
					custJSON.put("custOther3",custInfoBean.custOther3);
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.getCommonUtil().showMessage(activity,e.getMessage());
				return null;
			}
		}
		
		return custJSON;
	}
	
	/**
	 * Builds the product JSON from application.prodItemBean and its main offer; returns null
	 * silently when no product is selected, or with a message when it has no main offer.
	 */
	public JSONObject getProd(){
		Prod_item_Bean prodBean = application.prodItemBean;
		if(prodBean==null){
			return null;
		}
		
		JSONObject prodJSON = new JSONObject();
		try {
			prodJSON.put("accNbr", prodBean.accNbr);
			prodJSON.put("areaCode", prodBean.zoneNumber);
			prodJSON.put("areaId", prodBean.areaId);
			prodJSON.put("corProdInstId", prodBean.corProdInstId);
			//获取主套餐
			Prod_Main prodMain = getMainTOCO(prodBean.mainProdOfferInstInfos);
			// Customer, dates, 3G flag and offer fields come from the main offer found by
			// getMainTOCO; the other fields come from the product bean.
			if(prodMain==null){
				CommonUtil.getCommonUtil().showMessage(activity, "该产品没有主套餐.");
				return null;
			}else{
				prodJSON.put("custId", prodMain.custId);
				prodJSON.put("custName", prodMain.custName);
				prodJSON.put("endDt", prodMain.endDt);
				prodJSON.put("extProdInstId", prodBean.extProdInstId);
				// feeType is dereferenced directly, so the product bean must carry a feeType
				// object.
				prodJSON.put("feeType", prodBean.feeType.feeType);
				prodJSON.put("feeTypeName", prodBean.feeType.feeTypeName);
				prodJSON.put("is3G", prodMain.is3G);
				prodJSON.put("prodClass", prodBean.prodClass);
				prodJSON.put("prodInstId", prodBean.prodInstId);
				prodJSON.put("prodOfferId", prodMain.prodOfferId);
				prodJSON.put("prodOfferInstId", prodMain.prodOfferInstId);
				prodJSON.put("prodOfferName", prodMain.prodOfferName);
				prodJSON.put("prodStateCd", prodBean.prodStateCd);
				prodJSON.put("prodStateName", prodBean.prodStateName);
				prodJSON.put("productId", prodBean.productId);
				prodJSON.put("productName", prodBean.productName);
				prodJSON.put("startDt", prodMain.startDt);
				prodJSON.put("stopRecordCd", prodBean.stopRecordCd);
				prodJSON.put("stopRecordName", prodBean.stopRecordName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity,e.getMessage());
			return null;
		}
	
		return prodJSON;
	}

	/**
	 * Linear search of the channel list for an id equal to channelId; returns {areaId, zoneNumber}
	 * of the first match, or null when none matches.
	 */
	public String[] getArea(String channelId) {
		String[] areas = null;
		List<Channel_item_Bean> channelList = application.channelListBean.channelList;
		for (Channel_item_Bean channelBean : channelList) {
			if (channelId.equals(channelBean.id)) {
				areas = new String[] { channelBean.areaId, channelBean.zoneNumber };
				break;
			}
		}

		return areas;
	}
	
	/**
	 * Returns the first entry whose prodOfferInstId is set, or null if none has one; the list
	 * itself must not be null.
	 */
	public Prod_Main getMainTOCO(List<Prod_Main> prodMainBeanListBean){
		Prod_Main prodMainBeanListBean_Tc=null;
		Iterator<Prod_Main> iter_fragment_fragment_main_ProdBeanListBean_list = prodMainBeanListBean.iterator();
		while (iter_fragment_fragment_main_ProdBeanListBean_list.hasNext()) {
			Prod_Main mainProdOfferInstInfos_TC=iter_fragment_fragment_main_ProdBeanListBean_list.next();
			// A prodOfferInstId counts as set only if it is not null, not empty and not the text
			// "null".
			if(mainProdOfferInstInfos_TC.prodOfferInstId!=null && !"".equals(mainProdOfferInstInfos_TC.prodOfferInstId) && !"null".equals(mainProdOfferInstInfos_TC.prodOfferInstId)){
				prodMainBeanListBean_Tc=mainProdOfferInstInfos_TC;
				break;
			}
		}
		return prodMainBeanListBean_Tc;
		
	}

	
	/**
	 * 身份证识别
	 * @param cordova_activityresult CordovaInterface对象
	 * @param cp CordovaPlugin对象
	 * @param function 回调方法
	 */
	
	public void getIDCardInfos(CordovaInterface cordova_activityresult,CordovaPlugin cp,String function){
		// Keeps the page callback name, then starts CameraActivity through the Cordova interface
		// with request code 201, so the result goes back to the plugin cp.
		returnFunction = function;
		Intent intent = new Intent(activity,CameraActivity.class);
		cordova_activityresult.startActivityForResult(cp, intent, 201);
	}
	
	/**
	 * Runs OCR on the "idcardA" image bytes on a worker thread. On success it compresses the photo
	 * through temporary files, Base64-encodes it and sends it to MyHandler as message 36868; any
	 * failure or other status closes the dialog and shows a message.
	 */
	public void returnIDCardInfos(final Intent intent){
		
		showProgressDialog("解析身份证中...");
		new Thread(){  
            public void run() {      
            	byte[] dataByte = intent.getByteArrayExtra("idcardA");
    			OcrEngine ocr = new OcrEngine();
    			try {
    				idCard = ocr.recognize(activity,dataByte,null,null);
    				// Only a status of 1 continues. Any other status closes the dialog with a message.
    				if(idCard.getRecogStatus()==1){
    					//压缩
    					sdPath = pageFileOperationsAndroid.createFile(activity.getPackageName());
    					// The raw bytes are written to a file because the compressor reads a path;
    					// that file is removed once its compressed bytes are in memory.
    					fileName = System.currentTimeMillis()+".png";
    					pageFileOperationsJava.byte2File(dataByte, sdPath, fileName);
    					Bitmap reduction1 = BitmapCommpress.getBitmapCommpress().proportion2qualityCompress(sdPath+fileName);
    					byte[] newDataByte = BitmapCommpress.getBitmapCommpress().bitmap2Bytes(reduction1);
    					pageFileOperationsAndroid.deleteFile(sdPath+fileName);
    					
    					// A new timestamped name is taken for the compressed copy, which is
    					// removed again once it has been encoded.
    					fileName = System.currentTimeMillis()+".png";
    					pageFileOperationsJava.byte2File(newDataByte, sdPath, fileName);
    				
    					String jsBase64Str = pageFileOperationsJava.getJsStr(pageFileOperationsJava.encodeBase64File(sdPath+fileName));
    					pageFileOperationsAndroid.deleteFile(sdPath+fileName);
    					// The OCR fields are read later from the idCard field; only the image
    					// string travels in the message.
    					Message handlerMessage = new Message();    
    		            handlerMessage.what = 36868; // 在Message中加入标志    
    		            Bundle handlerBundle = new Bundle();    
    		            handlerBundle.putString("data", jsBase64Str); 
    		            handlerMessage.setData(handlerBundle);
    		            handler.sendMessage(handlerMessage);
    				}else{
    					idCardRecogFailed();
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    				idCardRecogFailed();
    			}
                
                
            }  
        }.start();
		
		
	}
	
	
	/**
	 * Posts to the UI thread because it is called from the OCR worker thread, where dialogs cannot
	 * be touched.
	 */
	private void idCardRecogFailed(){
		runOnUiThread(() -> {
			closeProgressDialog();
			CommonUtil.getCommonUtil().showMessage(activity, "身份证解析失败");
		});
	}

	/**
	 * 手写板
	 * @param cordova_activityresult CordovaInterface对象
	 * @param cp CordovaPlugin对象
	 * @param function 回调方法
	 */
	public void datasign(CordovaInterface cordova_activityresult,CordovaPlugin cp,String function){
		// Stores the callback name and starts SignActivity with request code 202 through the
		// Cordova interface.
		returnFunction = function;
		
		Intent intent = new Intent(activity,SignActivity.class);
		cordova_activityresult.startActivityForResult(cp, intent, 202);
	}
	
	public void returnDatasign(Intent intent){
		String datasignValue = intent.getExtras().getString("signBase64");
		// Calls the stored function with the escaped "signBase64" extra as one single-quoted
		// string; a missing extra arrives as the text null.
		String jsValue = "javascript:"+returnFunction+"('"+ escapeJs(datasignValue)+ "')";
		Log.e("jsValue~~" +jsValue);
		webViewLoad(jsValue);
	}
	
	/**
	 * 关闭当前页面
	 */
	public void closeWebview(){
		// Finishes with a right slide animation, the reverse of the left slide used when opening
		// screens.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/**
	 * 新增客户，跳转到首页
	 * @param custStr 客户json
	 */
	public void showCust(String custStr){
		// Replaces any located customers with the one parsed from custStr, so it becomes the only
		// entry read by getCust and the headers.
		application.custInfoBean = new CustInfo_List_Bean();
		application.custInfoBean.custInfos = new ArrayList<CustInfo_item_Bean>();
		Gson gson = new GsonBuilder().create();
    	CustInfo_item_Bean custInfoBean_item = gson.fromJson(custStr, CustInfo_item_Bean.class);
        application.custInfoBean.custInfos.add(custInfoBean_item);
        application.custInfoBean.jumpAuthflag = "0";
        CommonUtil.getCommonUtil().showMessage(activity, "客户新增成功..");
        // After the notice, activityDestroy is called on the shared CommonUtil, and then
        // HomeActivity is started.
        CommonUtil.getCommonUtil().activityDestroy();
		Intent intent1 = new Intent(activity,HomeActivity.class);
		startActivity(intent1);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
 	}
	
	/**
	 * 产品详情页二维码扫描
	 * @param cordova_activityresult CordovaInterface对象
	 * @param cp CordovaPlugin对象
	 * @param function 回调方法
	 * @param pageLabel 标签id
	 */
	public void scanning(CordovaInterface cordova_activityresult,CordovaPlugin cp,String function,String pageLabel){
		// The fixed token is put where the scan result goes in a full javascript: URL kept in
		// returnFunction; returnScanning swaps the token for the escaped result.
		String tempValue = "scanningValue_11111_temp";
		returnFunction = "javascript:"+function+"('"+tempValue+"','"+escapeJs(pageLabel)+"')";
		Intent intent = new Intent(activity,CaptureScannerActivity.class);
		cordova_activityresult.startActivityForResult(cp, intent, 203);
	}
	
	
	/**
	 * Relies on returnFunction still holding the URL built by scanning; if another bridge call ran
	 * in between, the token is not found and the stored string is loaded unchanged.
	 */
	public void returnScanning(Intent intent){
		String scanningValue = intent.getExtras().getString("scanResult");
		// 扫描结果放入单引号字符串中，需转义
		String escapedValue = escapeJs(scanningValue);
		String jsValue = returnFunction.replace("scanningValue_11111_temp", escapedValue);
		Log.e("jsValue~~" +jsValue);
		webViewLoad(jsValue);
	}
	
	/**
	 * Rebuilds the header on the handler's queue. 2 shows the result header with the first
	 * customer's name and 3 shows a plain header titled 新装; with other values neither is added to
	 * llHead.
	 */
	public void changeTitle(final int changeTitle){
		handler.post(new Runnable() {
			@Override
			public void run() {
				llHead.removeAllViews();
				addView(R.layout.header);
				if(changeTitle==2){
					View headerView2 = addView(R.layout.header_search_cust_result);
					llHead.addView(headerView2);
					setTitleName(application.custInfoBean.custInfos.get(0).partyName);
				}else if(changeTitle==3){
					View headerView3 =addView(R.layout.header);
					llHead.addView(headerView3);
					setTitleNameHideSearch("新装");
				}
			}
		});
		
	}
	
	
	
	/**
	 * Saves the callback, Cordova interface and plugin in fields for later use and then starts the
	 * lookup for the given type; the result comes back through returnGenerationInfos.
	 */
	public void getGenerationInfos(CordovaInterface cordova_getGenerationInfos,CordovaPlugin cp,String function,String generationType){
		returnFunction = function;
		cordova = cordova_getGenerationInfos;
		this.cp = cp;
		getGenerationInfosType(generationType);
	}
	
	/**
	 * Sends name, certificate number, address, image and signature from the "data" IdCard_Bean as
	 * five single-quoted strings.
	 */
	public void returnGenerationInfos(Intent intent) {
		IdCard_Bean idCar_Bean = (IdCard_Bean)intent.getExtras().getSerializable("data");
		// A missing signature is sent as an empty string; the other fields go through escapeJs,
		// which turns null into the text "null".
		if(idCar_Bean.signature==null){
			idCar_Bean.signature = "";
		}
		String jsValue = "javascript:" + returnFunction + "('" + escapeJs(idCar_Bean.partyName) + "','" + escapeJs(idCar_Bean.certNumber) + "','" + escapeJs(idCar_Bean.certAddress) + "','" + escapeJs(idCar_Bean.identityPic) + "','" + escapeJs(idCar_Bean.signature)+"')";
		Log.e("jsValue~~" + jsValue);
		webViewLoad(jsValue);
	}
	
	/***************安全填写获取日期**********************/
	
	@SuppressLint("SimpleDateFormat") 
	public void calendar(String gdate,String inputFormat,String returnFunction,final String textId){
		// Stores the callback so getCalendar's listener can use it when the user picks a date.
		this.returnFunction = returnFunction;
		try {
			SimpleDateFormat sim=new SimpleDateFormat(inputFormat);
			Date date = sim.parse(gdate);
			// Date.getYear counts from 1900 and getMonth is zero-based, matching the month
			// argument of DatePickerDialog. If gdate does not match inputFormat, the dialog opens
			// on today.
			int year = date.getYear()+1900;
			int month = date.getMonth();
			int day  = date.getDate();
			getCalendar(year,month,day,inputFormat,textId);
		} catch (ParseException e) {
			e.printStackTrace();
			Date now = new Date();
			getCalendar(now.getYear()+1900, now.getMonth(), now.getDate(), inputFormat, textId);
		}
	}
	
	public void sessionValid(){
		handler.sendEmptyMessage(-9999);
	}
	
	@Override
	public void relocationCust(){
		super.relocationCust();
	}
	
	@SuppressLint("SimpleDateFormat")
	public void getCalendar(int year, int month, int day,final String inputformat,final String textId) {
		  // The listener reads returnFunction when a date is set, not when the dialog opens, so a
		  // bridge call made while the dialog is showing changes which function gets the date.
		  DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            	try {
            		// monthOfYear is zero-based, so month index 0 is written as 1. The text is
            		// year-month-day without padding, parsed as such and formatted with
            		// inputformat. With "yyyy-MM-dd", a month of 3 and a day of 5 come back
            		// formatted as 03 and 05.
            		String dateStr = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
            		SimpleDateFormat sim=new SimpleDateFormat(inputformat);
            		Date date = new SimpleDateFormat("yyyy-M-d").parse(dateStr);
            		String orderTime = sim.format(date);
            		// Calls the callback with the formatted date and the textId of the field that
            		// asked, both escaped.
            		String jsValue = "javascript:" + returnFunction + "('" + escapeJs(orderTime) + "','"+escapeJs(textId)+"')";
            		Log.e("jsValue~~" + jsValue);
     		        webViewLoad(jsValue);
				
            		} catch (ParseException e) {
            			// Only the log records a parse failure, and no callback is made.
            			e.printStackTrace();
            		}
				
            }
            }, year, month, day);

		dialog.show();
		
		}
	/***************安全填写获取日期**********************/
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Handles the customer location results: 204 comes with a list of customers, and 205 comes
		// back from the result-list screen.
		super.onActivityResult(requestCode, resultCode, intent);
		Log.e("requestCode~~" + requestCode);
		Log.e("resultCode~~" + resultCode);
		switch (requestCode) {
		// If more than one customer is returned, the list goes to LocationCustResultActivity and
		// the choice comes back as 205. A single match is stored at once and sent to the page.
		case 204:
			Log.e("Activity.RESULT_OK~~~" +Activity.RESULT_OK);
			if (resultCode == Activity.RESULT_OK) {
				CustInfo_List_Bean custInfoItemListBean = (CustInfo_List_Bean) intent.getExtras().getSerializable("data");
				
				if (custInfoItemListBean.custInfos.size() == 1) {

					application.custInfoBean = custInfoItemListBean;
					putCust();
					break;
				} else {
					Intent newintent = new Intent(activity, LocationCustResultActivity.class);
					newintent.putExtra("data",custInfoItemListBean);
					newintent.putExtra("startActivityForResult", "WebViewActivity");
					startActivityForResult(newintent, 205);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					break;
				}
			}
			break;
		// On RESULT_OK only putCust runs, using whatever customer the application already holds.
		case 205:
			if (resultCode == Activity.RESULT_OK) {
				putCust();
				break;
			}
		}
		
	}
	
	/**
	 * Refreshes the header for the current customer and sends it to the page through
	 * common.callCustInfo; with no located customer only the header changes.
	 */
	public void putCust(){
		initHead();
		JSONObject custJSON = getCust();
		if(custJSON!=null){
			String jsValue = "javascript:common.callCustInfo("+ custJSON.toString() + ")";
			Log.e("javascript:common.callCustInfo~~" +jsValue);
			webViewLoad(jsValue);
		}
	}



	/**
	 * 将文本转为单引号JS字符串内容（ASCII字母数字以外的字符一律以\\uXXXX表示）
	 */
	private static String escapeJs(String value) {
		// String.valueOf turns a null argument into the text "null", so callbacks get 'null'
		// rather than throwing.
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * Queues the javascript: URL on the handler instead of loading it at once, so it can be called
	 * from bridge or worker threads.
	 */
	public void webViewLoad(final String jsValue){
		handler.post(new Runnable(){
		
			@Override
			public void run() {
				wv.loadUrl(jsValue);
			}
		});
	}
	   /**
	    * Page client that keeps every navigation inside this WebView, logs load errors and refuses
	    * pages with certificate errors.
	    */
	   public class BrowserLocalWebViewClient extends LocalWebViewClient{
		   public BrowserLocalWebViewClient(DroidGap ctx)
	        {
	            super(ctx);
	        }
		    @Override
	        public void onPageStarted(WebView view,String url,Bitmap favicon)
	        {
	            super.onPageStarted(view, url, favicon);
	        }
	        
	        @Override
	        public void onPageFinished(WebView view, String url)
	        {
	            super.onPageFinished(view, url);
	        }
	        
	        /**
	         * Every link is loaded again through loadurl without the progress message, and
	         * returning true stops the system from opening it elsewhere.
	         */
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view,String url)
	        {
	        	Log.e("shouldOverrideUrlLoading aaaaa~~" + url);
	            loadurl(view,url,false);//根据新的URL载入页面
	            return true;
	        }
	        
	        @Override
	        public void onReceivedError(WebView view, int errorCode,
	                String description, String failingUrl) {
	        	// Clearing the flag means a later 100% progress sends 36866 instead of 36867, so
	        	// the setMethod dispatch is not sent by that load.
	        	isOneLoadLogin = false;
	            Log.e( "onReceivedError"+description);
	        }

	        @Override
	    	public void onReceivedSslError(WebView view,
					SslErrorHandler handler, android.net.http.SslError error) {
	    		Log.e( "onReceivedSslError handler.cancel()");
				// cancel() stops the load for any SSL error, so pages with an invalid certificate
				// are never shown.
				handler.cancel();// 拒绝无效证书
			}
	        
	    }
	   
	    //Handler 
	    public class MyHandler extends CommonHandler
	    {
	   
	        @Override
	        public void handleMessage( android.os.Message msg) {
	            // The base handler processes every message first; only 36867 and 36868 are handled
	            // in addition here.
	            super.handleMessage(msg);
	                    
	            switch(msg.what)
	            {
	                
	            case 36867:
	                setMethod();
	                break;
	                
        		case 36868:
        			String jsBase64Str = msg.getData().getString("data");
    				// Builds the ID card callback from the idCard field set by the OCR thread plus
    				// the encoded image, all escaped, and loads it at once because this already
    				// runs on the handler.
    				String jsValue = "javascript:"+returnFunction+"('"+ escapeJs(idCard.getName())+ "','"+escapeJs(idCard.getCardNo())+"','"+escapeJs(idCard.getAddress())+"','"+escapeJs(jsBase64Str)+"')";
    				Log.e("jsValue~~" +jsValue);
    		        wv.loadUrl(jsValue);
        			break;
        			
	            }
	            
	        }
			
	    }
}
