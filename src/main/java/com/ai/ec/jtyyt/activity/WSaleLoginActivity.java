/*
 * Drives a sales-staff login screen in up to three steps: choose an area, enter staff code and
 * password, then enter an SMS code when the server asks for one. initView picks the portal URL
 * from the "mode" property, and in mode "2" it also asks for a list of per-area URLs. initData
 * fills the form from AppSettings. The user actions pageSelectArea, pageLogin, pageSms and
 * pageComplete each send a request whose reply returns through MyHandler by its message code. The
 * handler then saves the settings, swaps the login panel for the SMS panel, or moves on to the
 * home page.
 */
package com.ai.ec.jtyyt.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.QSBaseActivity;
import com.ai.ec.jtyyt.bean.SMS_Bean;
import com.ai.ec.jtyyt.bean.URL_Bean;
import com.ai.ec.jtyyt.controls.ViewCountdown;
import com.ai.ec.jtyyt.controls.ViewWheel;
import com.ai.ec.jtyyt.portal.ChannelRequest;
import com.ai.ec.jtyyt.portal.GetDataGuardUrlRequest;
import com.ai.ec.jtyyt.portal.LoginRequest;
import com.ai.ec.jtyyt.portal.ReSendRequest;
import com.ai.ec.jtyyt.settings.AppSettings;
import com.ai.ec.jtyyt.util.ApkFileProvider;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSaleLoginActivity extends QSBaseActivity {

	/**
	 * Saved settings; initData fills the form from it, and handler case 1 replaces it to save a
	 * successful login.
	 */
	AppSettings pageSettings;//设置
	EditText etStaffCode;
	EditText etPwd;
	ImageButton ibRememberPwd;
	Button bSelectArea;

	/**
	 * Province and city JSON arrays, parsed fresh from string resources each time the area picker
	 * opens, then handed to ViewWheel.initWheel.
	 */
	JSONArray areaParentTreeOfChannel;
	JSONArray areaNextLevelTreeOfChannel;

	PopupWindow pageAreaPop;
	/**
	 * Holds the current area choice through searchProvinceId and searchCityId; pageLogin and
	 * handler cases 1 and 17 read the login area code from it.
	 */
	ViewWheel pageViewWheel;

	LinearLayout llLoginContext;
	LinearLayout llSmsContext;
	View loginView;
	View smsView;

	SMS_Bean smsBean;
	/**
	 * Sent as the resend request's argument and then incremented, so the first resend sends "0",
	 * the second "1", and so on for the life of the activity.
	 */
	int smsErrorCount   = 0;
	TextView tvVersion;

	private String mode;

	/**
	 * Null until handler case 55 delivers it; getUrl falls back to the "url_sc" property while it
	 * is null or empty.
	 */
	List<URL_Bean> urlList;//所有地市环境的URL配置
	@Override
	public void initView() {
		handler = new MyHandler();

		this.setContentView(R.layout.activity_wsalelogin);

		// mode selects the environment: "1" uses the "url_cs" URL, "2" uses "url_sc" plus per-area
		// URLs, and any other value only shows a prompt, leaving PORTAL_URL unchanged.
		mode = CommonUtil.getCommonUtil().getPropertiesURL(activity, "mode");
		Log.e("mode~~~" + mode);
		if(mode.equals("1")){
			//测试环境
			Const.getConst().PORTAL_URL = CommonUtil.getCommonUtil().getPropertiesURL(activity, "url_cs");//url_cs
		}else if(mode.equals("2")){
			//生产环境
			//如果是生产环境，则获取所有地市的URL配置
			Const.getConst().PORTAL_URL = CommonUtil.getCommonUtil().getPropertiesURL(activity, "url_sc");//url_sc
			// The reply arrives as message 55, which fills urlList; the request runs in the
			// background, so a login sent before it returns uses the fallback URL.
			GetDataGuardUrlRequest mGetDataGuardUrlRequest = new GetDataGuardUrlRequest(this,pageThreadList,handler,55);
			mGetDataGuardUrlRequest.sendRequest();

		}else{
			//测试还是生产
			CommonUtil.getCommonUtil().showMessage(activity,  "测试还是生产环境?");
		}

	}

	@Override
	public void initData() {
		llLoginContext = (LinearLayout)findViewById(R.id.llLoginContext);
		llSmsContext = (LinearLayout)findViewById(R.id.llSmsContext);
		// The login form is inflated into llLoginContext before its fields are looked up, so the
		// findViewById calls below can find them.
		loginView = this.addView(R.layout.include_wsalelogin_input);
		llLoginContext.addView(loginView);

		bSelectArea = (Button)findViewById(R.id.bSelectArea);
		etStaffCode = (EditText)findViewById(R.id.etStaffCode);
		etPwd = (EditText)findViewById(R.id.etPwd);
		ibRememberPwd = (ImageButton)findViewById(R.id.ibRememberPwd);
		
		llLoginContext.setVisibility(View.VISIBLE);

		//----------此部分用于区分不同渠道区域用
		pageSettings =  new AppSettings(activity);
		// Built from the saved ids only; showAreaPop later replaces it with a fully wired wheel
		// but keeps these ids as the starting selection.
		pageViewWheel = new ViewWheel(pageSettings.getProvinceId(),pageSettings.getCityId());
		bSelectArea.setText(pageSettings.getAreaName());
		etStaffCode.setText(pageSettings.getStaffNumber());
		// Puts the cursor after the restored staff code.
		etStaffCode.setSelection(etStaffCode.getText().toString().length());
		if(pageSettings.getRememberPwd()){
			etPwd.setText(pageSettings.getPassword());
			ibRememberPwd.setBackgroundResource(R.drawable.btn_remember_pwd_on);
			// The R.id.id0 tag holds the remember-password flag as a Boolean; both branches set
			// it, so pageRememberPwd and handler case 1 always find a value.
			ibRememberPwd.setTag(R.id.id0,true);
		}else{
			etPwd.setText("");
			ibRememberPwd.setBackgroundResource(R.drawable.btn_remember_pwd);
			ibRememberPwd.setTag(R.id.id0,false);
		}
		//如果从来没有选过地区
		if(pageSettings.getCityId() == null){
			//初始化为北京
			pageViewWheel = new ViewWheel("8110100","8110100");
			bSelectArea.setText("北京市.");
		}
		//----------


		llSmsContext.setVisibility(View.GONE);
		// Clears WebView cookies each time the screen is built, so no earlier web session carries
		// over.
		removeCookie(this);
		
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		// 获取软件版本号
		try {
			// If the package lookup fails, the trace is printed and tvVersion keeps its layout
			// text.
			PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			tvVersion.setText("当前版本号:"+info.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
    protected void onStart() {
           super.onStart();
        	// Runs on every return to this screen, resetting area, customer, product, menu and
        	// order flags in the shared application object so the next login starts from an empty
        	// state.
        	CommonApplication.getInstance().areaItemBean_Provice = null;

        	CommonApplication.getInstance().areaItemBean_City = null;

        	CommonApplication.getInstance().areaResources_Provice = null;

        	CommonApplication.getInstance().areaResources_City = null;

           	CommonApplication.getInstance().custInfoBean = null;

        	CommonApplication.getInstance().prodItemBean = null;

        	CommonApplication.getInstance().haveNewNotice = false;

        	CommonApplication.getInstance().oneMenuResources = null;

        	CommonApplication.getInstance().twoMenuResources = null;

        	// 判断是否可以办单
        	CommonApplication.getInstance().isCanOrder = false;
        	CommonApplication.getInstance().isCreateCust = false; // 是否创建过用户

	}

    /**
     * 选择地区
     * @param view
     */
	public void pageSelectArea(View view){
		// Dismisses any open picker first, so at most one popup exists at a time.
		if(pageAreaPop != null){
			pageAreaPop.dismiss();
			pageAreaPop = null;
		}
        try{
            String province = getString(R.string.ProviceJson) ;
            // A JSONException here skips showAreaPop, so the picker does not open.
            areaParentTreeOfChannel = new JSONObject(province).getJSONArray("areaTree");
            String city = getString(R.string.CityJson);
            areaNextLevelTreeOfChannel = new JSONObject(city).getJSONArray("areaTree");
            showAreaPop(view);
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 显示地区选择框
     * @param view
     */
	public void showAreaPop(View view){
        View popupView = getLayoutInflater().inflate(R.layout.pop_wheelview, null);
    	pageAreaPop = new PopupWindow(popupView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
    	pageAreaPop.setTouchable(true); 
    	pageAreaPop.setFocusable(true);
		pageAreaPop.setAnimationStyle(R.style.mypopwindow_anim_style);//设置播放动画
		pageAreaPop.setOutsideTouchable(true);//点击外部消失
		// A background drawable is set so the outside-touch dismissal set above takes effect.
		pageAreaPop.setBackgroundDrawable(new BitmapDrawable(getApplicationContext().getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));//点击外部消失必须
		
		//如果以前选过，就要显示,然后baseMap 以前选的值
        if(pageViewWheel !=null){
        	 // The ids are copied before the wheel is replaced, because the new ViewWheel object
        	 // would otherwise lose the earlier selection; initWheel then starts from them.
        	 String searchProvinceId = pageViewWheel.searchProvinceId;
        	 String searchCityId = pageViewWheel.searchCityId;
             pageViewWheel = new ViewWheel(activity,bSelectArea,popupView,pageAreaPop,etPwd);
             pageViewWheel.initWheel(areaParentTreeOfChannel,areaNextLevelTreeOfChannel,searchProvinceId,searchCityId);
        }else{
        	//初始化起始点为山东
     	    pageViewWheel = new ViewWheel(activity,bSelectArea,popupView,pageAreaPop,etPwd);
        	// Used only when pageViewWheel is null, which initData normally prevents.
        	pageViewWheel.initWheel(areaParentTreeOfChannel,areaNextLevelTreeOfChannel,"8370000","8370100");
        }
        //在底部显示
		pageAreaPop.showAtLocation((View) findViewById(R.id.llOne), Gravity.BOTTOM, 0, 0);
	}

    /**
     * 是否记住密码?
     * @param view
     */
	public void pageRememberPwd(View view){
		// Flips the Boolean tag and the button image; the new state is stored only when a login
		// succeeds, in handler case 1.
		boolean pRememberPwd = (Boolean) ibRememberPwd.getTag(R.id.id0);
		if(pRememberPwd){
			ibRememberPwd.setBackgroundResource(R.drawable.btn_remember_pwd_click);
			ibRememberPwd.setTag(R.id.id0,false);
		}else{
			ibRememberPwd.setBackgroundResource(R.drawable.btn_remember_pwd_on);
			ibRememberPwd.setTag(R.id.id0,true);
		}
	}

    /**
     * 登录
     * @param view
     */
	public void pageLogin(View view){
	    // 标记不弹框
	    application.isCallUpdate = false;


		// Login needs at least a province id; each check below stops at the first failure and
		// shows its message.
		if(pageViewWheel !=null && pageViewWheel.searchProvinceId != null){
			if(!CommonUtil.getCommonUtil().isNull(activity,etStaffCode,null,"请输入工号!") &&
			   !CommonUtil.getCommonUtil().isNull(activity,etPwd,null,"请输入密码!")){

				// The length check trims the password, but the request sends it untrimmed; for
				// example "  abc12  " trims to 5 characters and is rejected.
				if(etPwd.getText().toString().trim().length()<6){
					CommonUtil.getCommonUtil().showMessage(activity, "密码不能小于6位!");

				} else{
					String areaCode = pageViewWheel.searchProvinceId;
					// The city id wins over the province id when both are set, so a city choice
					// logs in with the city code.
					if(pageViewWheel.searchCityId != null) areaCode = pageViewWheel.searchCityId;


					//如果是生产环境，则需要改动URL的值。
					if(mode.equals("2")) {
						// PORTAL_URL must be chosen before LoginRequest is built, since the
						// request is sent against the current portal setting.
						getUrl(areaCode);
					}

					 showProgressDialog("登录中...");
					 TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
					 LoginRequest pLoginRequest = new
					 LoginRequest(pageThreadList,handler,1,etStaffCode.getText().toString().trim(),etPwd.getText().toString(),areaCode,telephonyManager.getDeviceId());
					 // The reply comes back as message 1, handled in MyHandler.
					 pLoginRequest.sendRequest();
				}
			}
		}else{
			CommonUtil.getCommonUtil().showMessage(activity, "请选择地区!");

		}
	}

    /**
     * 获取URL
     *
     * @param areaCode
     */
	private void getUrl(String areaCode) {
		// Each entry that does not match resets PORTAL_URL to "url_sc" and the first match returns
		// at once, so the URL ends up as the first matching entry's url, or "url_sc" when none
		// match.
		if(urlList != null && urlList.size() >0){
			for(URL_Bean bean:urlList){
				// Matching compares the entry's area string with selectPY's name; for "8370100"
				// selectPY gives "shandong".
				if(bean.area.equals(selectPY(areaCode))){
					Const.getConst().PORTAL_URL = bean.url;
					return;
				}else{
					Const.getConst().PORTAL_URL = CommonUtil.getCommonUtil().getPropertiesURL(activity, "url_sc");
				}

			}

		}else{
			//获取批量URL失败，则获取本身的URL
			Const.getConst().PORTAL_URL = CommonUtil.getCommonUtil().getPropertiesURL(activity, "url_sc");
		}


	}


	/**
     * 到验证页面
     * @param pSMS_Bean
     */
	public void toSms(SMS_Bean pSMS_Bean){
		// Hides the login panel and rebuilds the SMS panel from scratch, so a second call does not
		// stack duplicate views.
		llLoginContext.setVisibility(View.GONE);
		this.setAnimationAction(llLoginContext, R.anim.push_up_out);

		llSmsContext.setVisibility(View.VISIBLE);
		llSmsContext.removeAllViews();

		smsView = this.addView(R.layout.include_wsalelogin_sms);
		llSmsContext.addView(smsView);

		// For msgnumber "5590" the random code is shown and input is capped at 4 characters; any
		// other value, including null, hides it and caps at 6.
		if(pSMS_Bean.msgnumber != null && "5590".equals(pSMS_Bean.msgnumber))
		{
		  LinearLayout llRandomCode = (LinearLayout) smsView.findViewById(R.id.llRandomCode);
		  llRandomCode.setVisibility(View.VISIBLE);
		  TextView tvRandomCode = (TextView) smsView.findViewById(R.id.tvRandomCode);
		  tvRandomCode.setText(pSMS_Bean.randomCode);
		  EditText etSmsCode = (EditText) smsView.findViewById(R.id.etSmsCode);
		  etSmsCode.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});  
		}
		else
		{
			  LinearLayout llRandomCode = (LinearLayout) smsView.findViewById(R.id.llRandomCode);
			  llRandomCode.setVisibility(View.GONE);
			  EditText etSmsCode = (EditText) smsView.findViewById(R.id.etSmsCode);
			  etSmsCode.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});  

		}
		
		Button bResend = (Button)smsView.findViewById(R.id.bResend);
		bResend.setText(Html.fromHtml("<u>"+getString(R.string.login_sms_resend)+"</u>"));

		// Starts the resend countdown on the new SMS view; the countdown gets the handler as well.
		ViewCountdown pViewCountdown = new ViewCountdown(activity,smsView,handler);
		pViewCountdown.textCountdown();


		this.setAnimationAction(llSmsContext, R.anim.push_up_in);

	}

    /**
     * 重新发送验证码
     * @param view
     */
	public void pageSms(View view){
		showProgressDialog("");
		// Reply is message 3, which stores the new random code and restarts the countdown.
		ReSendRequest pReSendRequest = new ReSendRequest(pageThreadList,handler,3,String.valueOf(smsErrorCount));
		pReSendRequest.sendRequest();
		smsErrorCount ++;
	}

    /**
     * 提交验证码
     * @param view
     */
	public void pageComplete(View view){
		// smsView exists only after toSms, so this action assumes the SMS panel has been shown.
		EditText etSmsCode = (EditText)smsView.findViewById(R.id.etSmsCode);
		if(!CommonUtil.getCommonUtil().isNull(activity,etSmsCode,null,"请输入验证码!")){
			showProgressDialog("");
			// The trimmed code is sent; a reply with code 2 leads to the home page.
			ChannelRequest pChannelRequest = new ChannelRequest(pageThreadList,handler,2,etSmsCode.getText().toString().trim());
			pChannelRequest.sendRequest();
		}
	}

    /**
     * 清除cookie
     * @param context
     */
    private void removeCookie(Context context) {
		// createInstance must come before CookieSyncManager.getInstance, or there is no instance
		// to sync.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
    }


    /**
     * 转换拼音
     * @param areaName
     */
	  public String selectPY(String areaName){
		  // Only the first three characters decide the result; the string must have at least three
		  // digits. For example, "8110100" gives 811 and "beijing". An unlisted prefix returns "",
		  // which matches no URL entry, so getUrl falls back.
		  String areaId = areaName.substring(0, 3);
		  Log.e("areaId~~"+areaId);
		   int area_ = Integer.valueOf(areaId);
		   String selectedArea = "";
		   switch(area_){
		   case 811:
			   //北京
			   selectedArea = "beijing";
			   break;
		   case 812:
			   //天津
			   selectedArea = "tianjing";
			   break;
		   case 813:
			   //河北
			   selectedArea = "hebei";
			   break;
		   case 814:
			   //山西
			   selectedArea = "shxi";
			   break;
		   case 815:
			   //内蒙古
			   selectedArea = "neimenggu";
			   break;
		   case 821:
			   //辽宁
			   selectedArea = "liaoning";
			   break;
		   case 822:
			   //吉林
			   selectedArea = "jilin";
			   break;
		   case 823:
			   //黑龙江
			   selectedArea = "heilongjiang";
			   break;
		   case 831:
			   //上海
			   selectedArea = "shanghai";
			   break;
		   case 832:
			   //江苏
			   selectedArea = "jiangsu";
			   break;
		   case 833:
			   //浙江
			   selectedArea = "zhejiang";
			   break;
		   case 834:
			   //安徽
			   selectedArea = "anhui";
			   break;
		   case 835:
			   //福建
			   selectedArea = "fujian";
			   break;
		   case 836:
			   //江西
			   selectedArea = "jiangxi";
			   break;
		   case 837:
			   //山东
			   selectedArea = "shandong";
			   break;
		   case 841:
			   //河南
			   selectedArea = "henan";
			   break;
		   case 842:
			   //湖北
			   selectedArea = "hubei";
			   break;
		   case 843:
			   //湖南
			   selectedArea = "hunan";
			   break;
		   case 844:
			   //广东
			   selectedArea = "guangdong";
			   break;
		   case 845:
			   //广西
			   selectedArea = "guangxi";
			   break;
		   case 846:
			   //海南
			   selectedArea = "hainan";
			   break;
		   case 850:
			   //重庆
			   selectedArea = "chongqing";
			   break;
		   case 851:
			   //四川
			   selectedArea = "sichuang";
			   break;
		   case 852:
			   //贵州
			   selectedArea = "guizhou";
			   break;
		   case 853:
			   //云南
			   selectedArea = "yunnan";
			   break;
		   case 854:
			   //西藏
			   selectedArea = "xizang";
			   break;
		   case 861:
			   //陕西
			   selectedArea = "shanxi";
			   break;
		   case 862:
			   //甘肃
			   selectedArea = "gansu";
			   break;
		   case 863:
			   //青海
			   selectedArea = "qinghai";
			   break;
		   case 864:
			   //宁夏
			   selectedArea = "ningxia";
			   break;
		   case 865:
			   //新疆
			   selectedArea = "xinjiang";
			   break;
			case 899:
			   //虚拟
			   selectedArea = "xuni";
			   break;
		   }

		   return selectedArea;
	  }


	public class MyHandler extends CommonHandler {

		@SuppressWarnings("deprecation")
		@Override
	    public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 // msg.what holds the request code given to each request: 55 URL list, 1 login, 2
			 // channel check, 3 resend, 17 repeat login, 52 update flag.
			 switch (msg.what) {
			 case 55:
				 /**
				  * 获取所有地市的URL值
				  */

				 urlList = msg.getData().getParcelableArrayList("urlList");

				 break;
			 case 1:
				 // 保存设置
				 pageSettings = new AppSettings(activity);
				 boolean rememberPwd = Boolean.valueOf(ibRememberPwd.getTag(R.id.id0).toString());
				 pageSettings.saveLoginInfo(etStaffCode.getText().toString().trim(),etPwd.getText().toString(),pageViewWheel.searchProvinceId,pageViewWheel.searchCityId,bSelectArea.getText().toString(),rememberPwd);
				 //转换到短信验证页面
			   	 smsBean = (SMS_Bean)msg.getData().getSerializable("data");
			   	 // When ifSend is "N" no SMS step is shown; the channel request is sent with "N"
			   	 // in place of a code, so the flow goes straight to message 2.
			   	 if("N".equals(smsBean.ifSend)) {
					    showProgressDialog("");
						ChannelRequest pChannelRequest = new ChannelRequest(pageThreadList,handler,2,"N");
						pChannelRequest.sendRequest();
				 } else {
					 toSms(smsBean);
			   	 }
				break;
			 // Reached after the channel check succeeds; the case ends by moving to the home page.
			 case 2:
				 String areaId = null;
				 if (CommonApplication.getInstance().areaItemBean_City == null) {
					 if (CommonApplication.getInstance().areaItemBean_Provice != null)
						 areaId = CommonApplication.getInstance().areaItemBean_Provice.commonRegionId;
				 } else {
					 areaId = CommonApplication.getInstance().areaItemBean_City.commonRegionId;
				 }
				 if (areaId != null) {
					 areaId = areaId.replaceAll("ch", "");
					 if (areaId.length() == 7) {
						 String lastAreaId = areaId.substring(3);
						 "0000".equals(lastAreaId);
					 }
				 }

				 //跳转至首页
				 gotoHomePageByChannel();

				 break;

			 case 3:
				 // Stores the new code on the same smsBean that toSms used; the label is refreshed
				 // only in "5590" mode, because otherwise the random-code row is hidden.
				 smsBean.randomCode = msg.getData().getString("data");

				 if(smsBean.msgnumber != null && "5590".equals(smsBean.msgnumber))
				 {
					 TextView tvRandomCode = (TextView) smsView.findViewById(R.id.tvRandomCode);
					 tvRandomCode.setText(smsBean.randomCode);
				 }

				 ViewCountdown pViewCountdown = new ViewCountdown(activity,smsView,handler);
				 pViewCountdown.textCountdown();
				break;
			 case 17:
				 // 重新发起登录
				 showProgressDialog("登录中...");
				 // Sends the login again with the current form values and area code; validation
				 // and getUrl are not run again, so the current PORTAL_URL is used.
				 String loginAreaCode = pageViewWheel.searchProvinceId;
				 if(pageViewWheel.searchCityId != null) loginAreaCode = pageViewWheel.searchCityId;
				 TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				 LoginRequest pLoginRequest = new
				 LoginRequest(pageThreadList,handler,1,etStaffCode.getText().toString().trim(),etPwd.getText().toString(),loginAreaCode,telephonyManager.getDeviceId());
				 pLoginRequest.sendRequest();
				 break;
			case 52:
				String appUpdateFlag = msg.getData().getString("appUpdateFlag");
				//如果是强制升级，则弹框提示
				if("1".equals(appUpdateFlag)){
					String showMessage = "灰度环境版本需要强制更新到生产环境版本，请进行更新！";
					// setCancelable(false) keeps Back from closing the dialog, so the user can
					// only choose to update.
					new AlertDialog.Builder(
							WSaleLoginActivity.this).setTitle("版本更新")
							.setCancelable(false)
							.setMessage(showMessage)
							.setPositiveButton("更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									//打开外部浏览器进行下载
									String updateLink = "https://update.example:86/phoneimg/app/apk_wan/lteAndriodApp.apk";
									// Opens the download link in whichever app handles
									// ACTION_VIEW, so the APK is fetched outside this app.
									Uri uri = Uri.parse(updateLink);
									Intent intentWeb = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intentWeb);
									// 将mShowing变量设为false，使对话框点击后不关闭
									try {
										// Looks up the mShowing field on the dialog's superclass;
										// if that fails, the trace is printed and the dialog
										// closes as usual.
										Field field = dialog.getClass()
												.getSuperclass().getDeclaredField(
														"mShowing");
										field.setAccessible(true);
										field.set(dialog, false);
									} catch (Exception e) {
										e.printStackTrace();
									}
									return;

								}
							}).show();

				}

				 break;
			 default:
				break;
			 }
	    }
	}
	
	/**
	 * PDF预览
	 */
	public void preview(){
		//检查是否安装了PDF阅读器
		boolean isInstall = false;
		String mPackageName = "com.jisu.pdf";
		// Scans every installed package and compares names without regard to case; the dialog
		// below appears only when no match is found.
		List<PackageInfo> pinfo = this.getPackageManager().getInstalledPackages(0);
		for(int i = 0;i < pinfo.size();i++) {
			if(pinfo.get(i).packageName.equalsIgnoreCase(mPackageName))
				isInstall = true;
		}
		// 未安装
		if(!isInstall)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("请安装极速pdf阅读器进行PDF预览");
			builder.setPositiveButton("安装", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 需要安装就把Apk拷贝到应用私有目录下的jisupdf.apk
					if(copyApkFromAssets(WSaleLoginActivity.this, "jisupdf.apk", getFilesDir().getAbsolutePath() + "/" + "jisupdf.apk"))
					{
						// The installer is given a content URI made from ApkFileProvider.AUTHORITY
						// and the file name, with read permission granted, so it can open the
						// copied APK in the app's private files directory.
						Intent intent = new Intent(Intent.ACTION_VIEW);  
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				        intent.setDataAndType(Uri.parse("content://" + ApkFileProvider.AUTHORITY + "/" + "jisupdf.apk"),  
				                "application/vnd.android.package-archive");  
				        startActivity(intent);
					}
					else
					{
						// When copying fails the dialog just closes; copyApkFromAssets has already
						// shown a message if space was short.
						dialog.dismiss();
					}
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
		}
	}
	
	/**
	 * 拷贝assets下的APK到SDPath（应用私有目录）
	 * @param context
	 * @param assetsName
	 * @param SDPath
	 * @return
	 */
	public boolean copyApkFromAssets(Context context, String assetsName, String SDPath)
	{
		// Returns true only after the whole copy finishes; a space shortfall or any IOException
		// leaves it false.
		boolean copyIsFinish = false;
		try {
			InputStream is = context.getAssets().open(assetsName);
			StatFs firstStatFs = new StatFs(context.getFilesDir().getPath());
			long availableSizeMain;// 可用字节
			// getAvailableBytes needs API 18; older releases multiply block count by block size,
			// with a cast to long first so large volumes do not overflow int.
			if (Build.VERSION.SDK_INT >= 18) {
				availableSizeMain = firstStatFs.getAvailableBytes();
			} else {
				availableSizeMain = (long) firstStatFs.getAvailableBlocks() * firstStatFs.getBlockSize();
			}
			// The asset stream's available() count serves as the APK size estimate; if it is not
			// below the free space, a notice is shown, the stream is closed and false is returned.
			if(is.available() >= availableSizeMain)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("内存不足，无法安装");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				is.close();
				return copyIsFinish;
			}
			File file = new File(SDPath);
			try {
				// 文件已存在时以assets中的APK覆盖
				FileOutputStream fos = new FileOutputStream(file, false);
				try {
					byte[] temp = new byte[1024];
					int i = 0;
					// Copies in 1024-byte chunks until read returns 0 or less; the nested finally
					// blocks close the output and then the input stream even when a write fails.
					while ((i = is.read(temp)) > 0) {
						fos.write(temp, 0, i);
					}
				} finally {
					fos.close();
				}
			} finally {
				is.close();
			}
			copyIsFinish = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return copyIsFinish;
	}
}
