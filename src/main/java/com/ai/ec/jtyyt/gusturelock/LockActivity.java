/*
 * Lock screen that logs a staff member in with a drawn gesture instead of a password. initView
 * picks the portal address from the mode property, then each finished pattern is turned into a
 * string and sent as a login request. The handler chains two steps by message code: login success
 * (1) sends a channel request, and its reply (2) opens the home page. The back key is swallowed,
 * so the only other way out is the password-login button.
 */
package com.ai.ec.jtyyt.gusturelock;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.activity.YXSLoginActivity;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.QSBaseActivity;
import com.ai.ec.jtyyt.portal.ChannelRequest;
import com.ai.ec.jtyyt.portal.LoginRequest;
import com.ai.ec.jtyyt.settings.AppSettings;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;

import java.util.List;

public class LockActivity extends QSBaseActivity implements LockPatternView.OnPatternListener{
	private final static String TAG = LockActivity.class.getSimpleName();
	private List<LockPatternView.Cell> lockPattern;
	private LockPatternView lockPatternView;
	AppSettings pageSettings;
	String guesturelock;
	private String onRestart = "";
	
	@Override
	public void initView() {
		// The handler must exist before any request is built, because LoginRequest and
		// ChannelRequest post their replies to it.
		handler = new MyHandler();
		pageSettings = new AppSettings(activity);
		setContentView(R.layout.activity_lock);
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);
		onRestart = getIntent().getStringExtra("onRestart");
		
		String mode = CommonUtil.getCommonUtil().getPropertiesURL(activity, "mode");
		Log.e("mode~~~"+mode);
		// Mode "1" selects url_cs and "2" selects url_sc; any other value only shows a prompt and
		// leaves PORTAL_URL as it was. A missing mode property makes equals throw.
		if(mode.equals("1")){
			Const.getConst().PORTAL_URL = CommonUtil.getCommonUtil().getPropertiesURL(activity, "url_cs");
		}else if(mode.equals("2")){
			Const.getConst().PORTAL_URL = CommonUtil.getCommonUtil().getPropertiesURL(activity, "url_sc");
		}else{
			CommonUtil.getCommonUtil().showMessage(activity, "测试还是生产环境?");
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back, so the lock screen cannot be dismissed without logging in.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPatternStart() {
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		// The drawn pattern is sent as the gesture password in place of a typed one.
		guesturelock = LockPatternView.patternToString(pattern);
		showProgressDialog("手势登录中...");
		String areaCode;
		// A city id, when present, takes priority over the province id as the login area.
		if(pageSettings.getCityId()!=null){
			areaCode = pageSettings.getCityId();
		}else{
			areaCode = pageSettings.getProvinceId();
		}
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Code 1 routes the login reply to case 1 of MyHandler; the final "true" argument travels
		// with the request alongside the pattern.
		LoginRequest pLoginRequest = new LoginRequest(pageThreadList,
				handler, 1, pageSettings.getStaffNumber(),
				guesturelock, areaCode, tm.getDeviceId(), "true");
		pLoginRequest.sendRequest();
	}
	
	/**
	 * 密码登录
	 * @param v
	 */
	public void loginPwdClick(View v){
		// finish after starting the password screen removes the lock screen from the back stack.
		Intent intent = new Intent(activity,YXSLoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		finish();
	}

	public class MyHandler extends QSBaseActivity.CommonHandler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				showProgressDialog("");
				// Marks the session as gesture-authenticated before channels are loaded.
				CommonApplication.getInstance().isGustureLock = true;
				// Code 2 routes the channel reply to case 2 below.
				ChannelRequest pChannelRequest = new ChannelRequest(
						pageThreadList, handler, 2, "N");
				pChannelRequest.sendRequest();
				break;
			case 2:
				String areaId = null;
				// The area falls back from city to province, and stays null when neither is known.
				if (CommonApplication.getInstance().areaItemBean_City==null) {
					if (CommonApplication.getInstance().areaItemBean_Provice != null) {
						areaId = CommonApplication.getInstance().areaItemBean_Provice.commonRegionId;
					}
				} else {
					areaId = CommonApplication.getInstance().areaItemBean_City.commonRegionId;
				}
				if(areaId!=null){
					// Every "ch" is removed, so an id such as ch3200000 becomes 3200000.
					areaId = areaId.replaceAll("ch", "");
					if(areaId.length()==7){
						String lastAreaId = areaId.substring(3);
						if("0000".equals(lastAreaId)){
							
						}
					}
				}
				// The home page opens after the channel reply regardless of the area check above.
				gotoHomePageByChannel();
				break;
			default:
				break;
			}
		}
	}

}
