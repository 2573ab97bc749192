/*
 * Hosts the customer-registration web page in a WebView, copies the app's HTTP cookies into the
 * WebView's cookie store, and bridges page requests to native screens. Once the first page load
 * reaches 100% progress, the handler calls setMethod, which syncs the cookies again and calls
 * common.callOrderServer with staff JSON. The page can start native features: ID-card OCR,
 * electronic signature, QR scanning, document capture and a date picker. Each of these stores the
 * page's callback in returnFunction, and its return method builds a javascript: URL with escaped
 * arguments. All script calls are queued through handler.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as handler, application, activity, wv, appView, cordova and cp are not declared
 * here, so they come from BaseDroidGap. The web page calls the public methods below to reach
 * native code.
 */
public class YXSNewCustActivity extends BaseDroidGap{
	
	/**
	 * File helpers used only by the OCR worker in returnIDCardInfos, to write, delete and
	 * base64-encode the captured image.
	 */
	FileOperationsAndroid pageFileOperationsAndroid=new FileOperationsAndroid();
	FileOperationsJava     pageFileOperationsJava=new FileOperationsJava();
	ToolUtil                  pageToolUtil=new ToolUtil();
	/**
	 * Stays true until the first page reaches 100% progress or an error arrives. While true,
	 * progress 100 sends 36867, which triggers setMethod; after that it sends 36866.
	 */
	private Boolean isOneLoadLogin=true;
	/**
	 * sdPath and fileName are written by the OCR worker thread and reused for the raw file and
	 * then the compressed file.
	 */
	String sdPath=null;
    String fileName=null;
    /**
     * Set by the OCR worker and read later on the handler in case 36868 for name, card number and
     * address, so it must still hold that result when the message is handled.
     */
    IDCard            idCard; //shenfenzheng
    /**
     * Each native launcher overwrites this, so starting a second feature before the first returns
     * sends the first result to the newer callback. For scanning it holds a whole javascript: URL
     * with a placeholder instead of a bare name.
     */
    String            returnFunction;//返回方法，通用于返回回调
    /**
     * Set in initWeb to createCustTitle. It is sent as "method" in every callOrderServer call,
     * appended to PORTAL_URL when setMethod copies cookies, and compared with prodoffer in
     * getCust.
     */
    public String pageMethod;
	/**
	 * 初始化布局
	 */
	public void initView() {
		// loadurl, the progress listener and webViewLoad all send to handler, so it has to exist
		// before initWeb runs.
		handler=new MyHandler();
		// The layout must be set before initWeb looks up R.id.wv.
		setContentView(R.layout.activity_yxsnewcust);
		((Button)findViewById(R.id.bSearch)).setVisibility(View.GONE);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// All web setup happens in initWeb, and nothing else is loaded here.
		initWeb();
	}
	
	/**
	 * Copies each cookie into CookieManager for both PORTAL_URL and PORTAL_URL+WEBVIEW_URL, syncs,
	 * configures the WebView and loads PORTAL_URL+WEBVIEW_URL with the progress message.
	 */
	public void initWeb(){
		Log.e(application.cookieStore.toString());
		CookieSyncManager.createInstance(activity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// With a null or empty cookie list nothing is copied, and the page loads with whatever
		// cookies the WebView already holds.
		if(application.cookieStore.getCookies()!=null&&!application.cookieStore.getCookies().isEmpty()){
			for(int x=0;x<application.cookieStore.getCookies().size();x++){
				Cookie details=application.cookieStore.getCookies().get(x);
				// setCookie takes a cookie string per call, so name=value, domain= and path= go in
				// as separate strings for the same URL.
				String cookieString11 = details.getName()+ "=" + details.getValue();
				cookieManager.setCookie(Const.getConst().PORTAL_URL+Const.getConst().WEBVIEW_URL, cookieString11);
				cookieManager.setCookie(Const.getConst().PORTAL_URL, cookieString11);
				String cookieString22 = "domain=" + details.getDomain();
				cookieManager.setCookie(Const.getConst().PORTAL_URL+Const.getConst().WEBVIEW_URL, cookieString22);
				cookieManager.setCookie(Const.getConst().PORTAL_URL, cookieString11);
				String cookieString33 = "path=" + details.getPath();
				cookieManager.setCookie(Const.getConst().PORTAL_URL+Const.getConst().WEBVIEW_URL, cookieString33);
				cookieManager.setCookie(Const.getConst().PORTAL_URL, cookieString11);
			}
		}
		// The sync runs before the first load is queued, so the initial request can carry the
		// copied cookies.
		CookieSyncManager.getInstance().sync();
		String aaaa=cookieManager.getCookie(Const.getConst().PORTAL_URL+Const.getConst().WEBVIEW_URL);
		Log.e("cookieString~~"+aaaa);
		
		// The same view is assigned to appView below, so DroidGap code that works on appView
		// drives this WebView.
		wv = (NobackWebView) findViewById(R.id.wv);
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true); 
		
		webSettings.setSupportZoom(true); 
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不缓存
		webSettings.setDomStorageEnabled(true);
		
		//设置编码
		webSettings.setDefaultTextEncodingName("gb2312"); 
		// pageMethod must be set before the load, because the 36867 path into setMethod and the
		// open* methods read it.
		pageMethod=Const.getConst().createCustTitle;
		appView=wv;
		webFunction();
		// true makes loadurl send 36865 to the handler before the page starts loading.
		loadurl(wv,Const.getConst().PORTAL_URL+Const.getConst().WEBVIEW_URL,true);
	}
	
	/**
	 * 页面跳转 -- 老客户定位
	 */
	public void pageOldCust(View view){
		// finish() comes first, so the location screen replaces this one instead of stacking on
		// top of it.
		finish();
		Intent intent = new Intent(activity,YXSLocationCustActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 页面跳转 -- 新客户入网
	 */
	public void pageNewCust(View view){
	}
	
	/**
	 * 加载页面
	 * @param view
	 * @param url
	 * @param isShowProgress 是否显示进度
	 */
	public void loadurl(final WebView view ,final String url,final boolean isShowProgress){
		// A short-lived thread only sends the progress message, then hands loadUrl back through
		// runOnUiThread, because WebView methods must run on the UI thread.
		new Thread(){
			public void run() {
				if(isShowProgress){
					handler.sendEmptyMessage(36865);
				}
				runOnUiThread(() -> view.loadUrl(url));
			}
		}.start();
	}
	
	/**
	 * Installs the navigation client and a progress listener on wv; appView, set in initWeb,
	 * refers to the same view.
	 */
	public void webFunction(){
		BrowserLocalWebViewClient bl=new BrowserLocalWebViewClient(this);
		bl.setWebView(wv);
		wv.setWebViewClient(bl);
		wv.setWebChromeClient(new WebChromeClient() { //监听webView的加载进度  用于显示进度吧
			public void onProgressChanged(final WebView view, final int progress) {
				super.onProgressChanged(view, progress);
				// Only a full load counts. The first one sends 36867, which makes MyHandler call
				// setMethod and so openCreateCust("35"). If onReceivedError has already cleared
				// the flag, 36866 is sent instead and setMethod is not reached from here.
				if(progress == 100) {
					if(isOneLoadLogin){
						Log.e("第一次载入页面成功");
						handler.sendEmptyMessage(36867);
						isOneLoadLogin=false;
					}else{
						handler.sendEmptyMessage(36866);
					}
				}
			};
		});
	}
	
	/**
	 * 返回
	 * @param view
	 */
	public void goBack(View view){
		// Same action as the hardware back key: the page's common.callReturnBack decides what
		// going back means.
		Log.e("返回~~javascript:common.callReturnBack()");
		webViewLoad("javascript:common.callReturnBack()");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//覆盖手机返回按键.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, so the default back handling in super never
			// finishes the activity; other keys fall through.
			webViewLoad("javascript:common.callReturnBack()");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Routes every in-page navigation through loadurl and refuses pages with certificate errors.
	 */
	public class BrowserLocalWebViewClient extends LocalWebViewClient { //错误处理
		public BrowserLocalWebViewClient(DroidGap context) {
			super(context);
		}
		
		@Override
		public void onPageStarted(WebView view, final String url, final Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			// Returning true tells the WebView the app handled the URL; loadurl then loads it
			// itself without sending the progress message.
			Log.e("shouldOverrideUrlLoading aaaaa~~" + url);	
			loadurl(view, url, false);
			return true;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Clearing the flag means a later 100% progress sends 36866, not 36867, so a failed
			// first load never triggers setMethod through the progress listener.
			isOneLoadLogin=false;
			/*
	         * 处理错误页面(404, 505..., 等).
	         */
			Log.e("onReceivedError" + description);
		}
		
		@Override
		public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
			//证书校验失败时不继续加载
			Log.e("onReceivedSslError handler.cancel()");
			// The parameter named handler here is the SslErrorHandler and shadows the activity's
			// handler field.
			handler.cancel();  
		}
	};
	
	/**
	 * Lets page script run the same setup as the first-load message 36867.
	 */
	public void commonJs(){
		setMethod();
	}
	
	/**
	 * 同步cookie后打开客户入网页面
	 */
	public void setMethod(){
		// Repeats the cookie copy for PORTAL_URL+pageMethod (name=value, domain= and path= as
		// separate strings), syncs, then opens customer registration with actionFlag "35".
		CookieSyncManager.createInstance(activity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		if(application.cookieStore.getCookies()!=null&&!application.cookieStore.getCookies().isEmpty()){
			for(int x=0;x<application.cookieStore.getCookies().size();x++){
				Cookie details=application.cookieStore.getCookies().get(x);
				String cookieString11 = details.getName()+ "=" + details.getValue();
				cookieManager.setCookie(Const.getConst().PORTAL_URL+pageMethod, cookieString11);
				String cookieString22 = "domain=" + details.getDomain();
				cookieManager.setCookie(Const.getConst().PORTAL_URL+pageMethod, cookieString22);
				String cookieString33 = "path=" + details.getPath();
				cookieManager.setCookie(Const.getConst().PORTAL_URL+pageMethod, cookieString33);
			}
		}
		CookieSyncManager.getInstance().sync();
		// The sync finishes before the callOrderServer script is queued through webViewLoad.
		openCreateCust("35");
	}
	
	/**
	 * 新增业务
	 */
	public void openNewClothes(String actionFlag){
		// The open* methods share this start: method JSON {"method": pageMethod, "actionFlag":
		// actionFlag}. A JSONException shows its message and sends nothing.
		JSONObject method=new JSONObject();
		try {
			method.put("method", pageMethod);
			method.put("actionFlag", actionFlag); //子业务
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
			return; //取错误，方法就终止掉
		}
		
		String jsValue=null;
		JSONObject staff=getStaff();
		// No staff means no call. With staff but no customer, empty strings fill the customer and
		// product slots, for example callOrderServer({staff},'','',{method}); with a customer,
		// only the product slot is ''.
		if(staff!=null){
			JSONObject cust=getCust();
			if(cust==null){
				jsValue="javascript:common.callOrderServer("+staff.toString()+",'','',"+method.toString()+")";
				Log.e("jsValue~~"+jsValue);
				this.webViewLoad(jsValue);
			}else{
				jsValue="javascript:common.callOrderServer("+staff.toString()+","+cust.toString()+",''"+","+method.toString()+")";
				Log.e("jsValue~~"+jsValue);
				this.webViewLoad(jsValue);
			}
		}
	}
	
	/**
	 * 客户信息修改
	 * @param actionFlag
	 */
	public void openUpdateCust(String actionFlag){
		JSONObject method=new JSONObject();
		try {
			method.put("method", pageMethod);
			method.put("actionFlag", actionFlag); //子业务
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
			return; //取错误，方法就终止掉
		}
		
		String jsValue=null;
		JSONObject staff=getStaff();
		// Needs both staff and a located customer; if either is missing no script is sent, and
		// only getStaff/getCust may show a message.
		if(staff!=null){
			JSONObject cust=getCust();
			if(cust!=null){
				jsValue="javascript:common.callOrderServer("+staff.toString()+","+cust.toString()+",''"+","+method.toString()+")";
				Log.e("jsValue~~"+jsValue);
				this.webViewLoad(jsValue);
			}
		}
	}
	
	/**
	 * 客户入网
	 * @param actionFlag
	 */
	public void openCreateCust(String actionFlag){
		JSONObject method=new JSONObject();
		try {
			method.put("method", pageMethod);
			method.put("actionFlag", actionFlag); //子业务
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
			return; //取错误，方法就终止掉
		}
		
		String jsValue=null;
		JSONObject staff=getStaff();
		// Only staff is required; the customer and product slots are always sent as '' here.
		if(staff!=null){
			jsValue="javascript:common.callOrderServer("+staff.toString()+",'',''"+","+method.toString()+")";
			Log.e("jsValue~~"+jsValue);
			this.webViewLoad(jsValue);
		}
	}
	
	/**
	 * 产品编辑
	 */
	public void openProdModify(String actionFlag){
		JSONObject method=new JSONObject();
		try {
			method.put("method", pageMethod);
			method.put("actionFlag", actionFlag); //子业务
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
			return; //取错误，方法就终止掉
		}
		
		String jsValue=null;
		JSONObject staff=getStaff();
		// All three of staff, customer and product must be present; a missing one silently stops
		// the call after any message its getter shows.
		if(staff!=null){
			JSONObject cust=getCust();
			if(cust!=null){
				JSONObject prod=getProd();
				if(prod!=null){
					jsValue="javascript:common.callOrderServer("+staff.toString()+","+cust.toString()+","+prod.toString()+","+method.toString()+")";
					Log.e("jsValue~~"+jsValue);
					this.webViewLoad(jsValue);
				}
			}
		}
	}
	
	/**
	 * 两个产品之间变动 , 但包含老用户
	 */
	public void openTwoBusiness(String actionFlag){
		JSONObject method=new JSONObject();
		try {
			method.put("method", pageMethod);
			method.put("actionFlag", actionFlag); //子业务
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
			return; //取错误，方法就终止掉
		}
		
		String jsValue=null;
		JSONObject staff=getStaff();
		// Unlike the methods above, a missing staff, customer or product becomes {} and the call
		// is still made, even when all three lookups fail.
		if(staff==null){
			staff=new JSONObject();
		}
		JSONObject cust=getCust();
		if(cust==null){
			cust=new JSONObject();
		}
		JSONObject prod=getProd();
		if(prod==null){
			prod=new JSONObject();
		}
		jsValue="javascript:common.callOrderServer("+staff.toString()+","+cust.toString()+","+prod.toString()+","+method.toString()+")";
		Log.e("jsValue~~"+jsValue);
		this.webViewLoad(jsValue);
	}
	
	/**
	 * others
	 */
	public void other(String actionFlag){
		// Same as openTwoBusiness except that the method JSON carries only "method"; actionFlag is
		// not put into it.
		JSONObject method=new JSONObject();
		try {
			method.put("method", pageMethod);
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
			return; //取错误，方法就终止掉
		}
		
		String jsValue=null;
		JSONObject staff=getStaff();
		if(staff==null){
			staff=new JSONObject();
		}
		JSONObject cust=getCust();
		if(cust==null){
			cust=new JSONObject();
		}
		JSONObject prod=getProd();
		if(prod==null){
			prod=new JSONObject();
		}
		jsValue="javascript:common.callOrderServer("+staff.toString()+","+cust.toString()+","+prod.toString()+","+method.toString()+")";
		Log.e("jsValue~~"+jsValue);
		this.webViewLoad(jsValue);
	}
	
	/**
	 * 获取员工信息
	 */
	public JSONObject getStaff(){
		JSONObject data=null;
		// Returns null after showing a message when no staff is logged in. getString throws
		// JSONException for a missing key, which also ends in a message and null.
		if(application.staffObject==null){
			CommonUtil.getCommonUtil().showMessage(activity, "员工信息为空.");
		}else{
			data=new JSONObject();
			JSONObject staffObject=application.staffObject;
			try {
				data.put("distributorId", "");
				data.put("staffId", staffObject.getString("staffId"));
				data.put("staffName", staffObject.getString("staffName"));
				// A channelId stored as the text "null" means no own channel. The channel at
				// application.channel_row then supplies channel and area, and soAreaId/soAreaCode
				// start as the channel's area.
				if(staffObject.getString("channelId").equals("null")){
					Channel_item_Bean cuser=application.channelListBean.channelList.get(application.channel_row);
					data.put("channelId", cuser.id);
					data.put("channelName", cuser.name);
					data.put("areaId", cuser.areaId);
					data.put("areaCode", cuser.zoneNumber);
					data.put("soAreaId", cuser.areaId);
					data.put("soAreaCode", cuser.zoneNumber);
					
					// When a city area is selected, it replaces only soAreaId/soAreaCode;
					// areaId/areaCode stay the channel's. Example: a channel area plus a selected
					// city gives areaId from the channel and soAreaId from commonRegionId.
					Area_item_Bean  area_item_Bean=CommonApplication.getInstance().areaItemBean_City;
					if(area_item_Bean!=null){
						data.remove("soAreaId");
						data.remove("soAreaCode");
						data.put("soAreaId", area_item_Bean.commonRegionId);
						data.put("soAreaCode", area_item_Bean.regionCode);
					}
				}else{
					data.put("channelId", staffObject.getString("channelId"));
					data.put("channelName", staffObject.getString("channelName"));
					
					// Otherwise the staff's channel is looked up in the channel list; no match
					// shows a message and returns null, so every caller that requires staff sends
					// nothing.
					String[] areas=getArea(staffObject.getString("channelId"));
					if(areas==null){
						CommonUtil.getCommonUtil().showMessage(activity, "渠道没有对应的地区ID.");
						data=null;
					}else{
						data.put("areaId", areas[0]);
						data.put("areaCode", areas[1]);
						data.put("soAreaId", areas[0]);
						data.put("soAreaCode", areas[1]);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
				data=null;
			}
		}
		return data;
	}
	
	/**
	 * 获取客户信息
	 */
	public JSONObject getCust(){
		JSONObject data=null;
		// With no customer list or an empty one it returns null. The reminder appears only when
		// pageMethod equals prodoffer, so on this page the absence is silent unless pageMethod is
		// changed.
		if(application.custInfoBean==null||application.custInfoBean.custInfos==null||application.custInfoBean.custInfos.size()==0){
			if(pageMethod.equals(Const.getConst().prodoffer)){
				CommonUtil.getCommonUtil().showMessage(activity, "友情提醒：还未进行客户定位.");
			}
		}else{
			data=new JSONObject();
			// Only the first located customer is sent, even when the list holds more.
			CustInfo_item_Bean cuser=application.custInfoBean.custInfos.get(0);
			try {
				data.put("addressStr", cuser.addressStr);
				data.put("areaId", cuser.areaId);
				data.put("areaName", cuser.areaName);
				data.put("custFlag", cuser.custFlag);
				data.put("custId", cuser.custId);
				data.put("idCardNumber", cuser.idCardNumber);
				data.put("identityCd", cuser.identityCd);
				data.put("identityName", cuser.identityName);
				// org.json's put with a null value removes the key, so this second put keeps
				// identityName present as "". Other null fields are simply left out of the JSON.
				if(cuser.identityName==null){data.put("identityName", "");}
				data.put("norTaxPayer", "");
				data.put("partyName", cuser.partyName);
				data.put("segmentId", cuser.segmentId);
				data.put("segmentName", cuser.segmentName);
				data.put("vipLevel", cuser.vipLevel);
				data.put("vipLevelName", cuser.vipLevelName);
				data.put("mailAddressStr", cuser.mailAddressStr);
				data.put("telNumber", cuser.telNumber);
				data.put("identityNum", cuser.identityNum);
				// identityPic is added only when non-empty, while custOther1..3 always appear,
				// with "" for null.
				if(cuser.identityPic!=null&&!"".equals(cuser.identityPic)){
					data.put("identityPic", cuser.identityPic);
				}
				if(cuser.custOther1==null){
					data.put("custOther1", "");
				}else{
					data.put("custOther1", cuser.custOther1);
				}
				if(cuser.custOther2==null){
					data.put("custOther2", "");
				}else{
					data.put("custOther2", cuser.custOther2);
				}
				if(cuser.custOther3==null){
					data.put("custOther3", "");
				}else{
					data.put("custOther3", cuser.custOther3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
				data=null;
			}
		}
		return data;
	}
	
	/**
	 * 获取产品信息
	 * @return
	 */
	public JSONObject getProd(){
		// Returns null silently when no product is selected. Account and area fields come from the
		// product, and offer, customer and date fields come from its main offer.
		JSONObject data=null;
		Prod_item_Bean prodItemBean=application.prodItemBean;
		if(prodItemBean==null){
			
		}else{
			data=new JSONObject();
			try {
				data.put("accNbr", prodItemBean.accNbr);
				data.put("areaCode", prodItemBean.zoneNumber);
				data.put("areaId", prodItemBean.areaId);
				data.put("corProdInstId", prodItemBean.corProdInstId);
				
				// A product without a usable main offer shows a message and yields null, which
				// blocks openProdModify.
				Prod_Main newprod_Main=getMainTOCO(prodItemBean.mainProdOfferInstInfos);
				if(newprod_Main==null){
					CommonUtil.getCommonUtil().showMessage(activity, "该产品没有主套餐.");
					data=null;
				}else{
					data.put("custId", newprod_Main.custId);
					data.put("custName", newprod_Main.custName);
					data.put("endDt", newprod_Main.endDt);
					data.put("extProdInstId", prodItemBean.extProdInstId);
					data.put("feeType", prodItemBean.feeType.feeType);
					data.put("feeTypeName", prodItemBean.feeType.feeTypeName);
					data.put("is3G", newprod_Main.is3G);
					data.put("prodClass", prodItemBean.prodClass);
					data.put("prodInstId", prodItemBean.prodInstId);
					data.put("prodOfferId", newprod_Main.prodOfferId);
					data.put("prodOfferInstId", newprod_Main.prodOfferInstId);
					data.put("prodOfferName", newprod_Main.prodOfferName);
					data.put("prodStateCd", prodItemBean.prodStateCd);
					data.put("prodStateName", prodItemBean.prodStateName);
					data.put("productId", prodItemBean.productId);
					data.put("productName", prodItemBean.productName);
					data.put("startDt", newprod_Main.startDt);
					data.put("stopRecordCd", prodItemBean.stopRecordCd);
					data.put("stopRecordName", prodItemBean.stopRecordName);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
				data=null;
			}
		}
		return data;
	}
	
	/**
	 * 获取该渠道的地区Id
	 */
	public String[] getArea(String channelId){
		// Linear search that stops at the first channel whose id equals channelId. It returns
		// {areaId, zoneNumber}, or null when none matches; a null channelId would throw on equals.
		String[] data=null;
		List<Channel_item_Bean> mChannelList = application.channelListBean.channelList;
		for(Channel_item_Bean channel_row:mChannelList){
			if(channelId.equals(channel_row.id)){
				data=new String[]{channel_row.areaId,channel_row.zoneNumber};
				break;
			}
		}
		return data;
	}
		
	/**
	 * 获取主套餐
	 * @param list
	 * @return
	 */
	public Prod_Main getMainTOCO(List<Prod_Main> list){
		Prod_Main data=null;
		// Picks the first offer whose prodOfferInstId is not null, not empty and not the text
		// "null"; an empty list gives null.
		for(Prod_Main l:list){
			if(l.prodOfferInstId!=null&&!"".equals(l.prodOfferInstId)&&!"null".equals(l.prodOfferInstId)){
				data=l;
				break;
			}
		}
		return data;
	}
	
	/**
	 * 身份证信息获取
	 * @param cordova
	 * @param cp
	 * @param str 回调方法
	 */
	public void getIDCardInfos(CordovaInterface cordova, CordovaPlugin cp,String str) {
		// Stores the callback, then starts the camera with request code 201; Cordova passes the
		// result to plugin cp's onActivityResult, not to this activity's switch.
		returnFunction=str;
		Intent intent = new Intent(activity, CameraActivity.class);
		cordova.startActivityForResult(cp,intent,201);
	}
	
	/**
	 * 获取身份证回调
	 * @param intent
	 */
	public void returnIDCardInfos(final Intent intent){
		// OCR runs off the UI thread. Only recognition status 1 continues. The raw image is
		// written, compressed, deleted, and the compressed bytes are written under a new timestamp
		// name before being base64-encoded. Any other status or exception closes the dialog with a
		// message.
		showProgressDialog("解析身份证中...");
		new Thread(){
			public void run() {
				// The camera result carries the image bytes under "idcardA"; the same bytes go to
				// OCR and, on success, to the file steps.
				byte[] data=intent.getByteArrayExtra("idcardA");
			    OcrEngine ocrEngine = new OcrEngine();
			    try {
			    	idCard = ocrEngine.recognize(activity, data, null, null);
					if (idCard.getRecogStatus() == 1) {
						//身份证照片---基本代码
						sdPath=pageFileOperationsAndroid.createFile(activity.getPackageName()); //创建路径
						fileName=System.currentTimeMillis()+".png";
						pageFileOperationsJava.byte2File(data, sdPath, fileName);//写入文件
						Bitmap bitmap2=BitmapCommpress.getBitmapCommpress().proportion2qualityCompress(sdPath+fileName); //压缩
						// data now holds the compressed bitmap's bytes instead of the original
						// camera bytes.
						data=BitmapCommpress.getBitmapCommpress().bitmap2Bytes(bitmap2);
						pageFileOperationsAndroid.deleteFile(sdPath+fileName);
						
						fileName=System.currentTimeMillis()+".png";
						pageFileOperationsJava.byte2File(data, sdPath, fileName);//写入文件
						  
						//文件转base64
						String str64=pageFileOperationsJava.encodeBase64File(sdPath+fileName);
						pageFileOperationsAndroid.deleteFile(sdPath+fileName);
						
						str64=pageFileOperationsJava.getJsStr(str64);
						
						// The base64 text travels in the bundle under "data"; case 36868 in
						// MyHandler combines it with the idCard fields into the callback.
						Message  handerMessage=new Message();
						handerMessage.what=36868;
						Bundle bundle = new Bundle();  
						bundle.putString("data", str64);  
						handerMessage.setData(bundle); 
						handler.sendMessage(handerMessage);
					}else{
						idCardRecogFailed();
					}
			    } catch (Exception e1) {
			    	e1.printStackTrace();
			    	idCardRecogFailed();
			    }
			     
			};
		}.start();
	}
	
	/**
	 * Called from the OCR worker thread, so the dialog and the message are moved onto the UI
	 * thread.
	 */
	private void idCardRecogFailed(){
		runOnUiThread(() -> {
			closeProgressDialog();
			CommonUtil.getCommonUtil().showMessage(activity, "身份证解析失败");
		});
	}
	
	/**
	 * 电子签名
	 * @param cordova
	 * @param cp
	 * @param str 回调方法
	 */
	public void datasign(CordovaInterface cordova, CordovaPlugin cp,String str) {
		// Request code 202; the result arrives later through returnDatasign, which reads
		// "signBase64".
		returnFunction=str;
		Intent intent = new Intent(activity, SignActivity.class);
		cordova.startActivityForResult(cp,intent,202);
	}
	
	/**
	 * 电子签名保存
	 * @param intent
	 */
	public void returnDatasign(Intent intent){
		String sign=intent.getExtras().getString("signBase64");
		// The signature is passed as one single-quoted argument. Example: a value a'b becomes
		// callback('a\'b').
		String jsValue="javascript:"+returnFunction+"('"+escapeJs(sign)+"')";
		Log.e("jsValue~~"+jsValue);
		this.webViewLoad(jsValue); 
	}
	
	/**
	 * 关闭窗口
	 */
	public void closeWebview() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/**
	 * 成功时的操作
	 * @param custStr 客户信息
	 */
	public void showCust(String custStr){
		
		// Replaces any previous customer list with a new one holding just the parsed customer,
		// marked as real-name verified ("1") with jumpAuthflag "0".
		application.custInfoBean=new CustInfo_List_Bean();
		application.custInfoBean.custInfos=new ArrayList<CustInfo_item_Bean>();
	    Gson gson = new GsonBuilder().create();
	    CustInfo_item_Bean res = gson.fromJson(custStr,CustInfo_item_Bean.class);
	    res.canRealName="1";//默认为做过实名制
	    application.custInfoBean.custInfos.add(res);
		application.custInfoBean.jumpAuthflag="0";//默认为0
		CommonUtil.getCommonUtil().showMessage(activity, "客户新增成功..");
		
		// When custLocation is set, the activity only closes, and no menu or home screen is
		// opened.
		if(CommonApplication.getInstance().custLocation){
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return;
		}

		// For the prodoffer or toAmalgamation menus the matching web page opens with its path and
		// title; otherwise activityDestroy runs before the home screen starts.
		if(application.currentSelectMenu!=null&&(application.currentSelectMenu.menuPath.equals(Const.getConst().prodoffer)||application.currentSelectMenu.menuPath.equals(Const.getConst().toAmalgamation))){
			Intent yyts=new Intent(activity,YXSWebViewActivity.class);
			yyts.putExtra("data", application.currentSelectMenu.menuPath);
			yyts.putExtra("title", application.currentSelectMenu.resourceName);
			startActivity(yyts);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}else{
			CommonUtil.getCommonUtil().activityDestroy();
			Intent home=new Intent(activity,YXSHomeActivity.class);
			startActivity(home);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		
		
	}

	/**
	 * 扫描二维码
	 * @param cordova
	 * @param cp
	 * @param str 回调方法
	 */
	public void scanning(CordovaInterface cordova, CordovaPlugin cp, String str,String scanningDest) {
		// Stores a complete script with a placeholder as the first argument and the escaped
		// destination as the second. Example: str "cb", destination "d" gives
		// javascript:cb('scanningValue_11111_temp','d').
		returnFunction="javascript:"+str+"('scanningValue_11111_temp','"+escapeJs(scanningDest)+"')";
		Intent intent = new Intent(activity, CaptureScannerActivity.class);
		cordova.startActivityForResult(cp,intent,203);
	}
	
	/**
	 * 扫描二维码完成后，获取值
	 * @param intent
	 */
	public void returnScanning(Intent intent) {
		String scanResult=intent.getExtras().getString("scanResult");
		//转义后作为js字符串参数
		String escapedResult=escapeJs(scanResult);
		// Continuing the example, a scan result 12 yields javascript:cb('12','d').
		String jsValue=returnFunction.replace("scanningValue_11111_temp", escapedResult);
		Log.e("jsValue~~"+jsValue);
		this.webViewLoad(jsValue);
	}
	
	/**
	 * 改变弹出页面的TITLE
	 * @param num
	 */
	public void changeTitle(int num) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
			}
		});
	}
	
	/**
	 * 获取身份证，营业执照，影像件
	 * @param cordova
	 * @param cp
	 * @param str 回调方法
	 */
	public void getGenerationInfos(CordovaInterface cordova, CordovaPlugin cp,String str,String generationType) {
		// cordova and cp are kept in fields so getGenerationInfosType can start the capture screen
		// with them.
		returnFunction=str;
		this.cordova = cordova;
		this.cp = cp;
		getGenerationInfosType(generationType);
	}
	
	/**
	 * 获取身份证，营业执照，影像件 回调
	 * @param intent
	 */
	public void returnGenerationInfos(Intent intent) {
		// Only signature gets a "" default. escapeJs turns other null fields into the text null,
		// so a missing partyName arrives as 'null'.
		IdCard_Bean result= (IdCard_Bean)intent.getExtras().getSerializable("data");
		if(result.signature==null){
			result.signature="";
		}
		// Five single-quoted arguments in this order: partyName, certNumber, certAddress,
		// identityPic, signature.
		String jsValue="javascript:"+returnFunction+"('"+escapeJs(result.partyName)+"','"+escapeJs(result.certNumber)+"','"+escapeJs(result.certAddress)+"','"+escapeJs(result.identityPic)+"','"+escapeJs(result.signature)+"')";
		Log.e("jsValue~~"+jsValue);
		this.webViewLoad(jsValue);
	}

	/**
	 * 日历选择
	 * @param str 选择的时间
	 * @param str2 时间格式转换
	 * @param str3 回调方法
	 */
	@SuppressLint("SimpleDateFormat")
	public void calendar(String str, String str2,String str3,String str4) {
		// str is parsed with the pattern str2; on ParseException the picker opens on today
		// instead. str4 is passed back unchanged as the callback's second argument.
		returnFunction=str3;
		try {
			SimpleDateFormat sim=new SimpleDateFormat(str2);
			Date date=sim.parse(str);
			// getYear counts from 1900 and getMonth is 0-based, which matches the picker. A parsed
			// March gives month 2, which the dialog shows as March.
			this.getCalendar(date.getYear()+1900, date.getMonth(), date.getDate(), str2,str4); //DatePickerDialog中月份从0开始
		} catch (ParseException e) {
			e.printStackTrace();
			Date now=new Date();
			this.getCalendar(now.getYear()+1900, now.getMonth(), now.getDate(), str2,str4);
		}
	}
	
	/**
	 * 查看session 是否失效
	 */
	public void sessionValid() {
		// MyHandler has no case for -9999, so only CommonHandler's handleMessage, run first
		// through super, can act on it.
		handler.sendEmptyMessage(-9999);
	}
	
	/**
	 * 客户重新定位
	 */
	@Override
	public void relocationCust() {
		super.relocationCust();
	}
	
	/**
	 * 获取日期控件
	 * @param year 年
	 * @param month 月
	 * @param day 日
	 */
	@SuppressLint("SimpleDateFormat") 
	public void getCalendar(int year,int month,int day,final String format,final String textId){
		// year, month (0-based) and day set the initial selection. format and textId are captured
		// for the listener, but returnFunction is read only when a date is set.
		new DatePickerDialog(activity, 
				new DatePickerDialog.OnDateSetListener() {//绑定监听器
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						try {
							// The picker month is 0-based, so January gives "-1-". The string is
							// then parsed as year-month-day and reformatted with the caller's
							// pattern. With yyyy-MM-dd, day 5 of January comes back as "-01-05".
							// A parse failure is only printed, and no callback is sent.
							String dateStr=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
							SimpleDateFormat sim=new SimpleDateFormat(format);
							Date date=new SimpleDateFormat("yyyy-M-d").parse(dateStr);
							String str=sim.format(date);
							String jsValue="javascript:"+returnFunction+"('"+escapeJs(str)+"','"+escapeJs(textId)+"')";
							
							Log.e("jsValue~~"+jsValue);
							webViewLoad(jsValue);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
		, year, month, day
		).show();
	}
	
	/**
	 * 处理返回结果
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only requests 204 and 205 are handled here; other codes only reach super.
		super.onActivityResult(requestCode, resultCode, intent);
		
		Log.e("requestCode~~"+requestCode);
		Log.e("resultCode~~"+resultCode);
		switch (requestCode) {
			case 204://客户定位
				Log.e("Activity.RESULT_OK~~~"+Activity.RESULT_OK);
				if(resultCode==Activity.RESULT_OK){
					CustInfo_List_Bean custInfoBeans = (CustInfo_List_Bean) intent.getExtras().getSerializable("data");
					// Exactly one customer is stored and pushed straight to the page. Zero or
					// several open the result list, whose RESULT_OK comes back as 205.
					if(custInfoBeans.custInfos.size()==1){//如果客户信息只有一个，直接跳
						application.custInfoBean=custInfoBeans;
						putCust();
					}else{
						Intent resultIntent = new Intent(activity,LocationCustResultActivity.class);
						resultIntent.putExtra("data", custInfoBeans);
						resultIntent.putExtra("startActivityForResult", "WebViewActivity");
						startActivityForResult(resultIntent, 205);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}
				break;
			case 205://客户选择:
				if(resultCode==Activity.RESULT_OK){
					// putCust sends whatever application.custInfoBean holds when the list screen
					// returns.
					putCust();
				}
				break;
		}
	}
	
	/**
	 * 转义为js单引号字符串内容
	 */
	private static String escapeJs(String value){
		// String.valueOf turns null into "null". Backslash, both quotes, CR, LF and U+2028/U+2029
		// are escaped so the value stays one single-quoted JS string. % becomes \x25 because
		// javascript: URLs are percent-decoded before running. Example: a'b% becomes a\'b\x25.
		String s=String.valueOf(value);
		StringBuilder sb=new StringBuilder(s.length());
		for(int i=0;i<s.length();i++){
			char c=s.charAt(i);
			switch(c){
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				case '%': sb.append("\\x25"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public void putCust(){
		// A missing customer sends nothing. Otherwise the JSON text is passed as an object literal
		// to common.callCustInfo.
		JSONObject cust=getCust();
		if(cust!=null){
			String jsValue="javascript:common.callCustInfo("+cust.toString()+")";
			Log.e("javascript:common.callCustInfo~~"+jsValue);
			this.webViewLoad(jsValue);
		}
	}
	
	/**
	 * 加载页面--回调
	 * @param jsValue
	 */
	public void webViewLoad(final String jsValue){
		// Posting to handler puts script loads from worker threads, dialog listeners and result
		// methods into the handler's queue instead of calling wv directly.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				wv.loadUrl(jsValue);
			}
		});
	}
	
	/**
	 * super.handleMessage runs first for every message, so base handling of codes like 36865 and
	 * 36866 happens before the cases here.
	 */
	public class MyHandler extends CommonHandler {
		public MyHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) { 
				case 36867:
					YXSNewCustActivity.this.setMethod();
					break;
				//回调
				case 36868:
					String str64=msg.getData().getString("data");
					// Four arguments: OCR name, card number, address and the base64 image.
					// wv.loadUrl is called directly because this already runs on the handler.
					String jsValue="javascript:"+returnFunction+"('"+escapeJs(idCard.getName())+"','"+escapeJs(idCard.getCardNo())+"','"+escapeJs(idCard.getAddress())+"','"+escapeJs(str64)+"')";
					Log.e("jsValue~~"+jsValue);
					wv.loadUrl(jsValue);
					break;
				default:
					break;
			}
		}
	}
}
