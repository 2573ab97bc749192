/*
 * Hosts a portal web page in a Cordova WebView and acts as the native side of its JavaScript
 * bridge. initView copies the application's saved cookies into the WebView's CookieManager and
 * configures the view. initData then reads the intent extras, installs the web clients and loads
 * the portal page. When the first load reaches 100% progress, MyHandler runs setMethod, which
 * copies the cookies again for the requested page and calls common.callOrderServer with staff and
 * method JSON. Native features (ID card OCR, signing, scanning, date picking, photo processing)
 * store a page callback in the shared returnFunction and later answer by loading a javascript: URL
 * through webViewLoad, so only one pending callback exists at a time.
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
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.DatePicker;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.bean.Area_item_Bean;
import com.ai.ec.jtyyt.bean.Channel_item_Bean;
import com.ai.ec.jtyyt.bean.CustInfo_List_Bean;
import com.ai.ec.jtyyt.bean.CustInfo_item_Bean;
import com.ai.ec.jtyyt.bean.IdCard_Bean;
import com.ai.ec.jtyyt.bean.PicturesInfo_Bean;
import com.ai.ec.jtyyt.bean.Prod_Main;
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
import org.json.JSONException;
import org.json.JSONObject;

public class QSWebViewActivity extends BaseDroidGap{
	
	/**
	 * pageMethod, pageName and actionFlag come from the intent extras "data", "title" and
	 * "actionFlag" in initData; pageMethod is also the cookie URL suffix in setMethod and the
	 * "method" field sent to the page.
	 */
	public String pageMethod;
	public String pageName;
	public String actionFlag;
	
	/**
	 * Used by the OCR thread in returnIDCardInfos to create the folder, delete files, and write,
	 * encode and delete the temporary card image.
	 */
	FileOperationsAndroid pageFileOperationsAndroid = new FileOperationsAndroid();
	FileOperationsJava pageFileOperationsJava = new FileOperationsJava();
	ToolUtil pageToolUtil = new ToolUtil();
	/**
	 * Set by the OCR thread before message 36868 is sent and read by MyHandler when that message
	 * arrives.
	 */
	IDCard idCard;
	/**
	 * Name or full javascript: template of the page callback for the current native request; each
	 * bridge method overwrites it, so a second request started before the first returns replaces
	 * the first callback.
	 */
	String returnFunction;

	/** 是否第一次登入标志位 */
	private Boolean isOneLoadLogin = true;
	/**
	 * Folder and file name of the temporary image; fileName is regenerated from the current time
	 * for each write, so the compressed copy gets a new name.
	 */
	String sdPath = null;
	String fileName = null;
	
	@Override
	public void initView(){
		// The handler must exist before any load, since loadurl, webViewLoad and the web clients
		// all post through it.
		handler = new MyHandler();
		setContentView(R.layout.activity_qswebview);
		
		// Each cookie from the application's HTTP cookie store is copied so page requests carry
		// the same session; the name=value pair goes to both the portal+webview URL and the bare
		// portal URL, while domain and path are set as separate strings on the combined URL only.
		CookieSyncManager.createInstance(activity);
		final CookieManager cookieManager=CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		if((application.cookieStore.getCookies() != null) && (!application.cookieStore.getCookies().isEmpty())){  
			for(int i = 0;i< application.cookieStore.getCookies().size(); i++){  
				Cookie cookie = application.cookieStore.getCookies().get(i);
				String cookieString1 = cookie.getName() + "=" + cookie.getValue();   
				cookieManager.setCookie(Const.getConst().PORTAL_URL + Const.getConst().WEBVIEW_URL, (cookieString1));
				cookieManager.setCookie(Const.getConst().PORTAL_URL, (cookieString1));
				
				String cookieString2 = "domain" + "=" + cookie.getDomain();   
				cookieManager.setCookie(Const.getConst().PORTAL_URL + Const.getConst().WEBVIEW_URL, (cookieString2));
				cookieManager.setCookie(Const.getConst().PORTAL_URL, (cookieString1));
				
				String cookieString3 = "path" + "=" + cookie.getPath();   
				cookieManager.setCookie(Const.getConst().PORTAL_URL + Const.getConst().WEBVIEW_URL, (cookieString3));
				cookieManager.setCookie(Const.getConst().PORTAL_URL, (cookieString1));
			}  
		}
		// Flushes the copied cookies before initData loads the page.
		CookieSyncManager.getInstance().sync();
		
		wv = (NobackWebView) this.findViewById(R.id.wv);
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		// Every request bypasses the cache, and pages that declare no charset are decoded as
		// GB2312.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDefaultTextEncodingName("gb2312");
	}
	
	@Override
	public void initData() {
		// getExtras() must be non-null, so the starting intent has to carry extras.
		pageMethod = this.getIntent().getExtras().getString("data");
		pageName = this.getIntent().getExtras().getString("title");
		actionFlag = this.getIntent().getExtras().getString("actionFlag");
		
		// Cordova's DroidGap works with appView, so it is pointed at this same WebView.
		appView = wv;
		
		// The clients must be installed before the first load so onProgressChanged sees that load
		// reach 100 and triggers setMethod.
		webFunction();
		//加载页面  
		loadurl(wv,Const.getConst().PORTAL_URL + Const.getConst().QSWEBVIEW_URL, true);
	}
	
	//另起线程加载
	public void loadurl(final WebView view, final String url, final boolean isShowProgress){
		// The thread only posts work: the progress message goes to handler and loadUrl is pushed
		// back to the UI thread, where WebView calls must run.
		new Thread(){
			public void run(){
				// 36865 has no case in MyHandler's switch, so only the base CommonHandler acts on
				// it.
				if(isShowProgress) handler.sendEmptyMessage(36865);
				runOnUiThread(() -> view.loadUrl(url));
			}
		}.start();
	}

	//localWebViewClient 复写的WebViewClient类，这样加载URL将不会跳转到系统浏览器  
	public void webFunction(){
		// This client reroutes every navigation the page requests through loadurl; see
		// shouldOverrideUrlLoading.
		BrowserLocalWebViewClient bl = new BrowserLocalWebViewClient(this);
		bl.setWebView(wv);
		wv.setWebViewClient(bl);
		
		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// A page can report 100 more than once; only the first time runs setMethod via
				// 36867, later ones send 36866. Once onReceivedError has cleared the flag,
				// reaching 100 no longer triggers setMethod.
				if(progress == 100){
					if(isOneLoadLogin){
						Log.e("第一次载入页面成功");
						handler.sendEmptyMessage(36867);
						isOneLoadLogin = false;
					}else{
						//关闭进度条
						handler.sendEmptyMessage(36866);
					}
				}
			}
		});  
	}
	
	//返回
	public void goBack(View v){
		// The on-screen back and hardware back both defer to the page's common.callReturnBack, so
		// the web side decides what happens.
		Log.e("返回~~javascript:common.callReturnBack()");
		webViewLoad("javascript:common.callReturnBack()");
	}
	
	//监听物理键返回
	@Override
	public boolean onKeyDown(int kc, KeyEvent e) {
		// Back is consumed by returning true, so the system does not finish the activity; other
		// keys get default handling.
		boolean ret = false;
		if (kc == KeyEvent.KEYCODE_BACK) {
			webViewLoad("javascript:common.callReturnBack()");
			ret = true;
		} else {
			ret = super.onKeyDown(kc, e);
		}
		return ret;
	}
	
	public void commonJs(){
		setMethod();
	}
	
	/**
	 * Same cookie copy as initView but keyed to PORTAL_URL + pageMethod, so the requested page's
	 * URL also carries the session before the page is asked to open it.
	 */
	public void setMethod(){
		CookieSyncManager.createInstance(activity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		if((application.cookieStore.getCookies() != null) && (!application.cookieStore.getCookies().isEmpty())){  
			for(int i = 0;i< application.cookieStore.getCookies().size(); i++){  
				Cookie cookie = application.cookieStore.getCookies().get(i);
				String cookieString1 = cookie.getName() + "=" + cookie.getValue();   
				cookieManager.setCookie(Const.getConst().PORTAL_URL + pageMethod, (cookieString1));
				
				String cookieString2 = "domain" + "=" + cookie.getDomain();   
				cookieManager.setCookie(Const.getConst().PORTAL_URL + pageMethod, cookieString2);
				
				String cookieString3 = "path" + "=" + cookie.getPath();   
				cookieManager.setCookie(Const.getConst().PORTAL_URL + pageMethod, (cookieString3));
			}  
		}
		CookieSyncManager.getInstance().sync();

		// A null actionFlag is passed as "" so jumpFunctionFromJS leaves the field out.
		if(actionFlag != null){
			jumpFunctionFromJS(actionFlag);
		}else{
			jumpFunctionFromJS("");
		}		
	}
	
	/**
	 * Builds common.callOrderServer(staff, '', '', method). Example: pageMethod "x" with
	 * actionFlag "y" gives {"method":"x","actionFlag":"y"}; with "" only {"method":"x"}. If
	 * getStaff returns null, {} is sent rather than aborting.
	 */
	public void jumpFunctionFromJS(String actionFlag){
		JSONObject methodObj = new JSONObject();
		try {
			methodObj.put("method", pageMethod);
			if(!("".equals(actionFlag))){
				methodObj.put("actionFlag", actionFlag);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
			return;
		}
		JSONObject staffObj = getStaff();
		if(staffObj == null){
			staffObj = new JSONObject();
		}
		String jsValue = "javascript:common.callOrderServer(" + staffObj.toString() + ",'','',"+methodObj.toString() + ")";
		Log.e("jsValue~~" + jsValue);
		webViewLoad(jsValue);
	}
	
	/**
	 * Returns staff identity plus channel and area codes, or null after showing a message when no
	 * staff object exists, the channel has no area, or a JSON read fails, for example a missing
	 * staffId key.
	 */
	public JSONObject getStaff(){
		JSONObject staffObj = null;
		if(application.staffObject == null){
			CommonUtil.getCommonUtil().showMessage(activity, "员工信息为空.");
			return null;
		}else{
			staffObj = new JSONObject();
			JSONObject tempStaffObj = application.staffObject;
			try {
				staffObj.put("distributorId", "");
				staffObj.put("staffId", tempStaffObj.getString("staffId"));
				staffObj.put("staffName", tempStaffObj.getString("staffName"));
				
				// A channelId stored as the text "null" selects the channel at
				// application.channel_row from channelList instead; that index must be valid.
				if(tempStaffObj.getString("channelId").equals("null")){//合一渠道
					Channel_item_Bean channel_item_Bean = (Channel_item_Bean)application.channelListBean.channelList.get(application.channel_row);
					//渠道
					staffObj.put("channelId", channel_item_Bean.id);
					staffObj.put("channelName", channel_item_Bean.name);
					//市
					staffObj.put("areaId", channel_item_Bean.areaId);
					staffObj.put("areaCode", channel_item_Bean.zoneNumber);
					//区/县
					staffObj.put("soAreaId", channel_item_Bean.areaId);
					staffObj.put("soAreaCode", channel_item_Bean.zoneNumber);
					
					// When a city area is set on the application, its region id and code replace
					// the county fields, which otherwise repeat the channel's area.
					Area_item_Bean area_item_Bean = ((CommonApplication)CommonApplication.getInstance()).areaItemBean_City;
					if(area_item_Bean != null){
						staffObj.remove("soAreaId");
						staffObj.remove("soAreaCode");
						
						staffObj.put("soAreaId", area_item_Bean.commonRegionId);
						staffObj.put("soAreaCode", area_item_Bean.regionCode);
					}
				}else{//渠道
					staffObj.put("channelId", tempStaffObj.getString("channelId"));
					staffObj.put("channelName", tempStaffObj.getString("channelName"));
					
					// Looks up the staff's own channel in the application list; no match makes the
					// whole result null.
					String[] areaIdAndZoneNumber = getArea(tempStaffObj.getString("channelId"));
					if(areaIdAndZoneNumber == null){
						CommonUtil.getCommonUtil().showMessage(activity, "渠道没有对应的地区ID.");
						staffObj = null;
					}else{
						//市
						staffObj.put("areaId", areaIdAndZoneNumber[0]);
						staffObj.put("areaCode", areaIdAndZoneNumber[1]);
						//区/县
						staffObj.put("soAreaId", areaIdAndZoneNumber[0]);
						staffObj.put("soAreaCode", areaIdAndZoneNumber[1]);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
				staffObj = null;
			}	
		}
		return staffObj;
	}
	
	/**
	 * Linear scan returning {areaId, zoneNumber} of the first channel whose id equals channelId,
	 * or null if none matches; channelId must not be null.
	 */
	public String[] getArea(String channelId){
		List<Channel_item_Bean> channelList = application.channelListBean.channelList;
		for(Channel_item_Bean channelItemBean:channelList){
			if(channelId.equals(channelItemBean.id)){
				return new String[]{channelItemBean.areaId,channelItemBean.zoneNumber};
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first offer whose prodOfferInstId is set, treating null, "" and the text "null"
	 * alike as unset; null when none qualifies or the list is empty.
	 */
	public Prod_Main getMainTOCO(List<Prod_Main> mainProdOfferInstInfos){
		for(Prod_Main prod_Main:mainProdOfferInstInfos){
			if(prod_Main.prodOfferInstId != null && !"".equals(prod_Main.prodOfferInstId) && !"null".equals(prod_Main.prodOfferInstId)){
				return prod_Main;
			}
		}
		
		return null;
	}
	
	//获得身份证信息
	public void getIDCardInfos(CordovaInterface cordova, CordovaPlugin cp,
			String function){
		// Request code 201 marks this camera request; the callback name is kept for the answer.
		returnFunction = function;
		Intent it = new Intent(activity, CameraActivity.class);
		cordova.startActivityForResult(cp, it, 201);
	}
	
	//返回身份证信息
	public void returnIDCardInfos(final Intent intent){
		// The dialog is shown here; OCR and file work run on a new thread, and every path there
		// ends by posting 36868 or calling idCardRecogFailed, which closes the dialog.
		showProgressDialog("解析身份证中...");
		new Thread(){
			public void run() {
				// The captured image arrives as bytes under the "idcardA" extra.
				final byte[] dataByte = intent.getByteArrayExtra("idcardA");
				OcrEngine ocrEngine = new OcrEngine();
	    		try {
					idCard = ocrEngine.recognize(activity,dataByte,null,null); 
					// Only status 1 goes on to encoding; any other status or an exception reports
					// failure.
					if(idCard.getRecogStatus() == 1){
						// The raw capture is written to disk because the compressor takes a file
						// path; it is deleted once the compressed bytes exist, and the compressed
						// copy is written under a fresh name, base64-encoded, then deleted too.
						sdPath = pageFileOperationsAndroid.createFile(activity.getPackageName());
						fileName = System.currentTimeMillis() + ".png";
						pageFileOperationsJava.byte2File(dataByte, sdPath, fileName);
						
						//进行压缩
						Bitmap pBitmap = BitmapCommpress.getBitmapCommpress().proportion2qualityCompress(sdPath + fileName);
						
						byte[] compressedBytes = BitmapCommpress.getBitmapCommpress().bitmap2Bytes(pBitmap);
		    			pageFileOperationsAndroid.deleteFile(sdPath + fileName);
		    			fileName = System.currentTimeMillis() + ".png";
						pageFileOperationsJava.byte2File(compressedBytes, sdPath, fileName);

					    String idCardBase64 = pageFileOperationsJava.getJsStr(pageFileOperationsJava.encodeBase64File(sdPath + fileName));
					    pageFileOperationsAndroid.deleteFile(sdPath + fileName);
					    
						// The result goes through handler so the JavaScript call in MyHandler runs
						// off this worker thread.
						Message message = new Message();
					    message.what = 36868;
					    Bundle b = new Bundle();
					    b.putString("data", idCardBase64);
					    message.setData(b);
					    handler.sendMessage(message);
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
	 * Closing the dialog and showing the message need the UI thread, hence runOnUiThread from the
	 * worker.
	 */
	private void idCardRecogFailed(){
		runOnUiThread(() -> {
			closeProgressDialog();
			CommonUtil.getCommonUtil().showMessage(activity, "身份证解析失败");
		});
	}
	
	/** 签名 */
	public void datasign(CordovaInterface cordova, CordovaPlugin cp,
			String function){
		// Request code 202; returnDatasign answers with the signature as base64.
		returnFunction = function;
		Intent it = new Intent(activity,SignActivity.class);
		cordova.startActivityForResult(cp, it, 202);
	}
	
	public void returnDatasign(Intent intent){
		String signBase64 = intent.getExtras().getString("signBase64");
		// The base64 text goes inside single quotes without escaping.
		String jsValue = "javascript:" + returnFunction + "('" + signBase64 + "')";
		Log.e("jsValue~~" + jsValue);
		webViewLoad(jsValue);
	}
	
	/**
	 * Finishes with a right-slide transition.
	 */
	public void closeWebview(){
		this.finish();
		this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
	
	/**
	 * Replaces the application's customer list with one entry parsed from the page's JSON, flags
	 * it with jumpAuthflag "0", then opens YXSHomeActivity.
	 */
	public void showCust(String custStr){
		application.custInfoBean = new CustInfo_List_Bean();
		application.custInfoBean.custInfos = new ArrayList<CustInfo_item_Bean>();
		
		Gson gson = new GsonBuilder().create();
		CustInfo_item_Bean custInfoItemBean = gson.fromJson(custStr, CustInfo_item_Bean.class);
		application.custInfoBean.custInfos.add(custInfoItemBean);
		application.custInfoBean.jumpAuthflag = "0";
		
		CommonUtil.getCommonUtil().showMessage(activity, "客户新增成功..");
		// activityDestroy runs before the home activity starts.
		CommonUtil.getCommonUtil().activityDestroy();
		
		Intent intent = new Intent(activity, YXSHomeActivity.class);
		startActivity(intent);
		this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
	
	/** 打印 */
	public void printShow(String printUrl,String printJsonName, String printJsonValue){
		// printUrl is appended to the portal base, so callers pass a relative path; the handler is
		// given to PrintInterface.post.
		printUrl = Const.getConst().PORTAL_URL + printUrl;
		PrintInterface.post(handler,printUrl, printJsonName, printJsonValue, "");
	}
	
	/** 扫描 */
	public void scanning(CordovaInterface cordova, CordovaPlugin cp,
			String function,String backPara){
		returnFunction = "javascript:" + function + "('scanningValue_11111_temp','" + jsStringContent(backPara) + "')";
		Intent it = new Intent(activity,CaptureScannerActivity.class);
		cordova.startActivityForResult(cp, it, 203);
	}
	
	public void returnScanning(Intent intent){
		String scanResult = intent.getExtras().getString("scanResult");
		String jsValue = returnFunction.replace("scanningValue_11111_temp", jsStringContent(scanResult));
		Log.e("jsValue~~" + jsValue);
		webViewLoad(jsValue);
	}
	
	/** 获得实名制信息 */
	public void getGenerationInfos(CordovaInterface cordova, CordovaPlugin cp,
			String function,String generationType){
		// cordova and cp are kept on the activity for the request started by
		// getGenerationInfosType.
		returnFunction = function;
		this.cordova = cordova;
		this.cp = cp;
		
		getGenerationInfosType(generationType);
	}
	
	/** 获得实名制信息返回 */
	public void returnGenerationInfos(Intent intent){
		IdCard_Bean idCard_Bean = (IdCard_Bean)intent.getExtras().getSerializable("data");
		// A null signature becomes "" so the page gets an empty string rather than the text
		// "null"; identityPic and signature go in unescaped, the other fields through
		// jsStringContent.
		if(idCard_Bean.signature == null){
			idCard_Bean.signature = "";
		}
		String jsValue = "javascript:" + returnFunction + 
				"('" + jsStringContent(idCard_Bean.partyName) + 
				"','" + jsStringContent(idCard_Bean.certNumber) + 
				"','" + jsStringContent(idCard_Bean.certAddress) + 
				"','" + idCard_Bean.identityPic + 
				"','" + idCard_Bean.signature + "')";
		Log.e("jsValue~~" + jsValue);
		webViewLoad(jsValue);
	}
	
	/** 支付后需要调用接口 */
	public void returnPayInfos(Intent intent){
		// Takes payOrderId, payProcess and payType from the application singleton; the intent's
		// contents are not read.
		String jsValue = "javascript:order.calcharge.queryPayOrdStatus('" +
				((CommonApplication)CommonApplication.getInstance()).payOrderId + "','" +
				((CommonApplication)CommonApplication.getInstance()).payProcess + "','" +
				((CommonApplication)CommonApplication.getInstance()).payType + "')";
		Log.e("jsValue~~" + jsValue);
		webViewLoad(jsValue);
	}
	
	@SuppressLint("SimpleDateFormat")
	public void calendar(String dateStr,String pattern,String function,String textId){
		returnFunction = function;
		
		// Parses dateStr with the caller's pattern; if that fails the picker opens on today.
		// getYear is offset from 1900 and getMonth is zero-based, matching DatePickerDialog's
		// zero-based month.
		try {
			SimpleDateFormat sim = new SimpleDateFormat(pattern);
			Date date = sim.parse(dateStr);
			getCalendar(date.getYear()+ 1900,date.getMonth() ,date.getDate(),pattern,textId);
		} catch (ParseException e) {
			e.printStackTrace();
			Date now = new Date();
			getCalendar(now.getYear()+ 1900,now.getMonth() ,now.getDate(),pattern,textId);
		}
	}
	
	/**
	 * Request code 211; the picture info and olId travel in the intent.
	 */
	public void photoProcess(CordovaInterface cordova, CordovaPlugin cp,
			String function,PicturesInfo_Bean picturesInfo_Bean,String olId){
		returnFunction = function;
		this.cordova = cordova;
		this.cp = cp;
		
		Intent it = new Intent(activity,YXSPhotoProcessActivity.class);
		it.putExtra("PicturesInfo_Bean", picturesInfo_Bean);
		it.putExtra("olId", olId);
		cordova.startActivityForResult(cp, it, 211);
	}
	
	public void returnPhotoProcess(Intent intent){
		String virOlId = intent.getExtras().getString("virOlId");
		String picturesInfo = intent.getExtras().getString("picturesInfo");
		// The callback gets only virOlId when no picture info came back, otherwise both.
		if(picturesInfo == null || "".equals(picturesInfo)){
			String jsValue = "javascript:" + returnFunction + "('" + virOlId + "')";
			Log.e("jsValue~~" + jsValue);
			webViewLoad(jsValue);
		}else{
			String jsValue = "javascript:" + returnFunction + "('" + virOlId + "','" + picturesInfo + "')";
			Log.e("jsValue~~" + jsValue);
			webViewLoad(jsValue);
		}
	}
	
	//获得移动台ip地址
	public void getMobileIp(CordovaInterface cordova, CordovaPlugin cp,
			String function){
		returnFunction = function;
		this.cordova = cordova;
		this.cp = cp;
		String mobileIp;
		// The IP comes from the Wi-Fi interface when Wi-Fi is active, otherwise from
		// getLocalIpAddress.
		boolean isWIFI = CommonUtil.getCommonUtil().isWiFiActive(this);
		if(isWIFI){
			mobileIp = CommonUtil.getCommonUtil().getWifiIp(this);
		}else{
			mobileIp = CommonUtil.getCommonUtil().getLocalIpAddress();
		}
		String jsValue = "javascript:" + returnFunction + "('" + mobileIp + "')";
		Log.e("jsValue~~" + jsValue);
		webViewLoad(jsValue);
	}
	
	/**
	 * Keeps all navigation inside this WebView and clears the first-load flag on load errors.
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
			// Reloads through loadurl without the progress message; returning true tells WebView
			// the app handled the URL.
			loadurl(view,url,false);
			return true;  			
		}
		
		@Override  
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { 
			//标记不是第一次加载页面
			isOneLoadLogin = false ;
			Log.e("onReceivedError" + description);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			Log.e("onReceivedSslError handler.cancel()");
			// Any SSL error cancels the load.
			handler.cancel();
		}
		
	}
	
	/**
	 * Runs the base handling first, then the codes this activity adds.
	 */
	public class MyHandler extends BaseDroidGap.CommonHandler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 36867 comes from onProgressChanged after the first full load.
			case 36867:
				setMethod();
				break;
			case 36868:
				String idCardBase64 = msg.getData().getString("data");
				// Uses idCard set by the OCR thread; name, number and address are escaped, the
				// base64 image is not. wv.loadUrl is called directly since this already runs on
				// the handler's thread.
				String jsValue = "javascript:" + returnFunction + 
						"('" + jsStringContent(idCard.getName()) + 
						"','" + jsStringContent(idCard.getCardNo()) + 
						"','" + jsStringContent(idCard.getAddress()) + 
						"','" + idCardBase64 + "')";
				Log.e("jsValue~~" + jsValue);
				wv.loadUrl(jsValue);
				break;
			case 56: //预览PDF
				closeProgressDialog();
				// msg.obj must be a String path; null or empty shows a failure message, otherwise
				// preview opens the file.
				String sucessFile = (String) msg.obj;
				if(TextUtils.isEmpty(sucessFile)) {
					CommonUtil.getCommonUtil().showMessage(activity, "PDF请求失败");
				} else {
					preview(sucessFile);
				}
				break;
			default:
				break;
			}
		}
	}
	public void sessionValid() {
		// -9999 has no case in MyHandler's switch, so only the base handler acts on it.
		handler.sendEmptyMessage(-9999);
	}

	@Override
	public void relocationCust() {
		super.relocationCust();
	}

	//获得日期
	@SuppressLint("SimpleDateFormat")
	public void getCalendar(int year, int month , int day,final String pattern,final String textId){ 
		// The listener builds "yyyy-M-d" text with monthOfYear+1 because the picker is zero-based;
		// e.g. monthOfYear 0 and day 5 end in "-1-5", which is reparsed and formatted with the
		// page's pattern before calling returnFunction(dateStr, textId).
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				try {
					String tempDateStr = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
					
					SimpleDateFormat sim = new SimpleDateFormat(pattern);
					Date date = new SimpleDateFormat("yyyy-M-d").parse(tempDateStr);
					String dateStr = sim.format(date);
					
					String jsValue = "javascript:" + returnFunction + "('" + dateStr + "','" + textId + "')";
					Log.e("jsValue~~" + jsValue);
					webViewLoad(jsValue);
				} catch (ParseException e) {
					e.printStackTrace();
				}				
			}
		}, year, month, day).show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	private static String jsStringContent(String value){
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for(int i = 0; i < text.length(); i++){
			char c = text.charAt(i);
			if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')){
				sb.append(c);
			}else{
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	
	/**
	 * Each JS call is posted through handler, so callers on bridge or worker threads still run
	 * loadUrl on the handler's looper, in posting order.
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
