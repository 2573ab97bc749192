/*
 * Signs a staff member in from a form with area, staff number and password, followed by an
 * optional SMS verification step. The area comes from a wheel popup built from province and city
 * JSON string resources, and pageViewWheel holds the chosen ids that every login request reads.
 * pageLogin checks the fields, sets the portal URL from the "mode" property and sends a
 * LoginRequest. Its reply, and every later request's reply, arrives in MyHandler through the
 * message code given to the request. Code 1 saves the settings and either asks for the channel
 * straight away or shows the SMS panel. Code 3 handles a resend, code 2 opens HomeActivity, and
 * code 17 repeats the login.
 */
package com.ai.ec.jtyyt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.BaseActivity;
import com.ai.ec.jtyyt.bean.SMS_Bean;
import com.ai.ec.jtyyt.controls.ViewCountdown;
import com.ai.ec.jtyyt.controls.ViewWheel;
import com.ai.ec.jtyyt.portal.ChannelRequest;
import com.ai.ec.jtyyt.portal.LoginRequest;
import com.ai.ec.jtyyt.portal.ReSendRequest;
import com.ai.ec.jtyyt.settings.AppSettings;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity{

	LinearLayout llLoginContext, llSmsContext;
	
	View loginView, smsView;
	
	PopupWindow pageAreaPop;
	ViewWheel pageViewWheel;
	AppSettings pageSettings;
	
	Button bSelectArea;
	EditText etStaffCode, etPwd;
	ImageButton ibRememberPwd;
	
	/**
	 * This field and the next are parsed again each time the popup opens.
	 */
	JSONArray areaParentTreeOfChannel; // 省节点
	JSONArray areaNextLevelTreeOfChannel; // 市节点
	
	/**
	 * Set in handler case 1. toSms and case 3 read it, so case 3 relies on a login reply having
	 * arrived first.
	 */
	SMS_Bean smsBean ;
	
	/**
	 * Counts resend taps. The first resend sends "0", and the count is never reset here.
	 */
	int smsErrorCount = 0;
	
	@Override
	public void initView() {
		// The handler must exist before any request is built, because requests are given this
		// handler for their replies.
		handler = new MyHandler();
		setContentView(R.layout.activity_login);
	}

	@Override
	public void initData() {
		llLoginContext = (LinearLayout)findViewById(R.id.llLoginContext);
		llSmsContext = (LinearLayout)findViewById(R.id.llSmsContext);
		
		// The input layout is added before the findViewById calls below, so that its fields can be
		// found.
		loginView = addView(R.layout.include_login_input);
		llLoginContext.addView(loginView);
		
		bSelectArea = (Button)findViewById(R.id.bSelectArea);
		etStaffCode = (EditText)findViewById(R.id.etStaffCode);
		etPwd = (EditText)findViewById(R.id.etPwd);
		ibRememberPwd = (ImageButton)findViewById(R.id.ibRememberPwd);
		
		llLoginContext.setVisibility(View.VISIBLE);
		
		pageSettings = new AppSettings(activity);
		// At this point only the saved province and city ids matter, because showAreaPop and the
		// login read just those two fields.
		pageViewWheel = new ViewWheel(pageSettings.getProvinceId(), pageSettings.getCityId());
		
		bSelectArea.setText(pageSettings.getAreaName());
		etStaffCode.setText(pageSettings.getStaffNumber());
		etStaffCode.setSelection(etStaffCode.getText().toString().length());
		
		
		if(pageSettings.getRememberPwd()){
			etPwd.setText(pageSettings.getPassword());
			ibRememberPwd.setBackgroundResource(R.drawable.btn_remember_pwd_on);
			// The id0 tag holds the remember-password state as a Boolean. pageRememberPwd flips
			// it, and handler case 1 saves it.
			ibRememberPwd.setTag(R.id.id0, true);
		}else{
			etPwd.setText("");
			ibRememberPwd.setBackgroundResource(R.drawable.btn_remember_pwd);
			ibRememberPwd.setTag(R.id.id0, false);
		}
		
		// With no saved city, both ids default to "8110100" and the button shows "北京市.".
		if(pageSettings.getCityId() == null){
			pageViewWheel = new ViewWheel("8110100", "8110100");
			bSelectArea.setText("北京市.");
		}
		
		llSmsContext.setVisibility(View.GONE);
	}
	
	//--选择地区
	public void pageSelectArea(View v){
		// Dismissing any earlier popup keeps only one open.
		if(pageAreaPop != null){
			pageAreaPop.dismiss();
			pageAreaPop = null;
		}
		
		try{
			// If parsing throws JSONException, the trace is printed and no popup is shown.
			String province = getString(R.string.ProviceJson);
			JSONObject jo = new JSONObject(province);
			areaParentTreeOfChannel = jo.getJSONArray("areaTree");

			String city = getString(R.string.CityJson);
			jo = new JSONObject(city);
			areaNextLevelTreeOfChannel = jo.getJSONArray("areaTree");
			
			showAreaPop(v);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void showAreaPop(View v){
		View view = getLayoutInflater().inflate(R.layout.pop_wheelview, null);
		pageAreaPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		pageAreaPop.setTouchable(true);
		pageAreaPop.setFocusable(true);
		pageAreaPop.setAnimationStyle(R.style.mypopwindow_anim_style);
		pageAreaPop.setOutsideTouchable(true);
		pageAreaPop.setBackgroundDrawable(new BitmapDrawable(getApplicationContext().getResources(),  
	            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))); // 透明背景
	
		// The earlier selection ids are handed to the new wheel so that it opens on them. Without
		// an earlier wheel, it starts at "8370000"/"8370100".
		if(pageViewWheel != null){
			String searchProvinceId = pageViewWheel.searchProvinceId;
			String searchCityId = pageViewWheel.searchCityId;
			pageViewWheel = new ViewWheel(activity, bSelectArea, view, pageAreaPop, etPwd);
			pageViewWheel.initWheel(areaParentTreeOfChannel, areaNextLevelTreeOfChannel, searchProvinceId, searchCityId);
		}else{
			pageViewWheel = new ViewWheel(activity, bSelectArea, view, pageAreaPop, etPwd);
			pageViewWheel.initWheel(areaParentTreeOfChannel, areaNextLevelTreeOfChannel, "8370000", "8370100");
		}
		
		pageAreaPop.showAtLocation((View) findViewById(R.id.llOne), Gravity.BOTTOM, 0, 0);
	}
	
	public void pageRememberPwd(View v){
		// A tap turns true into false (with the click drawable) and false into true (with the on
		// drawable).
		boolean pRememberPwd = (Boolean)ibRememberPwd.getTag(R.id.id0);
		
		if(pRememberPwd){
			ibRememberPwd.setBackgroundResource(R.drawable.btn_remember_pwd_click);
			ibRememberPwd.setTag(R.id.id0, false);
		}else{
			ibRememberPwd.setBackgroundResource(R.drawable.btn_remember_pwd_on);
			ibRememberPwd.setTag(R.id.id0, true);
		}
	}
	
	public void pageLogin(View v){
		// A province is required, but a city is optional.
		if(pageViewWheel == null || pageViewWheel.searchProvinceId == null){
			CommonUtil.getCommonUtil().showMessage(activity, "请选择地区!");
			return;
		}
	
		if(!CommonUtil.getCommonUtil().isNull(activity, etStaffCode, null, "请输入工号!")){
			if(!CommonUtil.getCommonUtil().isNull(activity, etPwd, null, "请输入密码!")){
				// The length check uses the trimmed text, so "  12345 " fails at 5 characters, yet
				// the untrimmed text is what gets sent.
				if(etPwd.getText().toString().trim().length() < 6){
					CommonUtil.getCommonUtil().showMessage(activity, "密码不能小于6位!");
				}else{ 
					LoginRequest pLoginRequest = null;
					
					String areaCode = pageViewWheel.searchProvinceId;
					// When a city is chosen it replaces the province as the area code.
					if(pageViewWheel.searchCityId != null)
						areaCode = pageViewWheel.searchCityId;
					
					/** 判断环境 1：测试 2：生产  其他：提示用户选择环境	 */
					String mode = CommonUtil.getCommonUtil().getPropertiesURL(activity, "mode");
					Log.e("mode~~~" + mode);
					// Mode "1" uses url_cs and "2" uses url_sc. Any other value shows a prompt and
					// sends nothing.
					if(mode.equals("1")){
						Const.getConst().PORTAL_URL = CommonUtil.getCommonUtil().getPropertiesURL(activity, "url_cs");
					}else if(mode.equals("2")){
						Const.getConst().PORTAL_URL = CommonUtil.getCommonUtil().getPropertiesURL(activity, "url_sc");
					}else{
						CommonUtil.getCommonUtil().showMessage(activity, "测试还是生产环境?");
						return;
					}
					
					showProgressDialog("登录中...");
					
					TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
					// Code 1 sends the reply to case 1 of MyHandler. The device id from
					// TelephonyManager goes along with the credentials.
					pLoginRequest = new LoginRequest(pageThreadList, handler, 1, etStaffCode.getText().toString().trim(), etPwd.getText().toString(), areaCode, tm.getDeviceId());
					pLoginRequest.sendRequest();
				}
			}
		}
	}

	public class MyHandler extends BaseActivity.CommonHandler{
		@Override
		public void handleMessage(Message msg) {
			// The base handler runs first for every message, and then the case for this screen
			// runs.
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				pageSettings = new AppSettings(activity);
				// 是否记住密码
				boolean rememberPwd = Boolean.valueOf(ibRememberPwd.getTag(R.id.id0).toString());
				pageSettings.saveLoginInfo(etStaffCode.getText().toString().trim(), etPwd.getText().toString(), pageViewWheel.searchProvinceId, pageViewWheel.searchCityId, bSelectArea.getText().toString(), rememberPwd);
				
				smsBean = (SMS_Bean)msg.getData().getSerializable("data");
				// 验证是否需要短信验证码验证
				if("N".equals(smsBean.ifSend)){ // 不需要直接登录
					showProgressDialog("");

					new ChannelRequest(pageThreadList, handler, 2, "N").sendRequest();
				}else{
					toSms(smsBean);
				}
				break;

			case 2:
				// cityCode is taken from the city region, or from the province region if there is
				// no city, with "ch" removed. For example, "ch8110000" becomes "8110000", whose
				// substring from index 3 is "0000".
				String cityCode = null;
				if(CommonApplication.getInstance().areaItemBean_City == null){
					if(CommonApplication.getInstance().areaItemBean_Provice != null)
						cityCode = CommonApplication.getInstance().areaItemBean_Provice.commonRegionId;
				}else
					cityCode = CommonApplication.getInstance().areaItemBean_City.commonRegionId;
				if (cityCode != null) {
					cityCode = cityCode.replaceAll("ch", "");
					if (cityCode.length() == 7) {
						String flag = cityCode.substring(3);
						"0000".equals(flag);
					}
				}
				
				// The Entrance extra is set to true. finish() takes the login screen off the back
				// stack.
				Intent intent = new Intent(activity, HomeActivity.class);
				intent.putExtra("Entrance", true);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
				break;

			case 3:
				// The new code is shown only for msgnumber "5590". The countdown restarts on
				// smsView, so toSms must have run before this.
				smsBean.randomCode = msg.getData().getString("data");
			if (smsBean.msgnumber != null && "5590".equals(smsBean.msgnumber)) {
				TextView tvRandomCode = (TextView) smsView.findViewById(R.id.tvRandomCode);
				tvRandomCode.setText(smsBean.randomCode);
			}
				new ViewCountdown(activity, smsView, handler).textCountdown();
				break;
				
			case 17:
				showProgressDialog("登录中...");
				
				// The area code is rebuilt the same way as in pageLogin. PORTAL_URL keeps the
				// value set by that earlier call, and the password length is not checked again
				// here.
				String areaCode = pageViewWheel.searchProvinceId;
				if(pageViewWheel.searchCityId != null)
					areaCode = pageViewWheel.searchCityId;
				
				TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				new LoginRequest(pageThreadList, handler, 1, etStaffCode.getText().toString().trim(), etPwd.getText().toString(), areaCode, tm.getDeviceId()).sendRequest();
				break;
				
			default:
				break;
			}
		}
	}
	
	// 短信页面
	public void toSms(SMS_Bean smsBean){
		// The login panel is hidden and animated out, and then the SMS panel is shown.
		llLoginContext.setVisibility(View.GONE);
		
		setAnimationAction(llLoginContext, R.anim.push_up_out);
		llSmsContext.setVisibility(View.VISIBLE);
		
		// Clearing the container first stops repeated calls from stacking SMS views.
		llSmsContext.removeAllViews();
		smsView = addView(R.layout.include_login_sms);
		llSmsContext.addView(smsView);
		
		// For msgnumber "5590", the random-code row is shown and input is limited to 4 characters.
		// Otherwise the row is hidden and the limit is 6.
		if (smsBean.msgnumber != null && "5590".equals(smsBean.msgnumber)) {
			LinearLayout llRandomCode = (LinearLayout) smsView.findViewById(R.id.llRandomCode);
			llRandomCode.setVisibility(View.VISIBLE);
			TextView tvRandomCode = (TextView) smsView.findViewById(R.id.tvRandomCode);
			tvRandomCode.setText(smsBean.randomCode);
			EditText etSmsCode = (EditText) smsView.findViewById(R.id.etSmsCode);
			etSmsCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		} else {
			LinearLayout llRandomCode = (LinearLayout) smsView.findViewById(R.id.llRandomCode);
			llRandomCode.setVisibility(View.GONE);
			EditText etSmsCode = (EditText) smsView.findViewById(R.id.etSmsCode);
			etSmsCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		}
		
		Button bResend = (Button)smsView.findViewById(R.id.bResend);
		bResend.setText(Html.fromHtml("<u>"+getString(R.string.login_sms_resend)+"</u>"));
		
		// The countdown starts as soon as the SMS panel appears.
		ViewCountdown pViewCountdown = new ViewCountdown(activity, smsView, handler);
		pViewCountdown.textCountdown();
		
		setAnimationAction(llSmsContext, R.anim.push_up_in);
	}
	
	// 重新发送
	public void pageSms(View v){
		showProgressDialog("");

		// The count is sent before it is incremented, so the values go 0, 1, 2. The reply arrives
		// as code 3.
		ReSendRequest pReSendRequest = new ReSendRequest(pageThreadList, handler, 3, String.valueOf(smsErrorCount));
		pReSendRequest.sendRequest();
		
		smsErrorCount++;
	}
	
	// 完成
	public void pageComplete(View v){
		EditText etSmsCode = (EditText)smsView.findViewById(R.id.etSmsCode);
		
		// An empty code shows a message. Otherwise the trimmed code goes out with reply code 2,
		// the same path as the skip-SMS case.
		if(!CommonUtil.getCommonUtil().isNull(activity, etSmsCode, null, "请输入验证码!")){
			showProgressDialog("");
			
			ChannelRequest pChannelRequest = new ChannelRequest(pageThreadList, handler, 2, etSmsCode.getText().toString().trim());
			pChannelRequest.sendRequest();
		}
	}
}
