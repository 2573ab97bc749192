/*
 * Drives the employee login screen. On start it restores the saved area, staff number and, if
 * chosen, the password from AppSettings into the login panel. The user picks a province and city
 * on a wheel popup, and pageLogin validates the input and sends a login request. Each request's
 * reply comes back to MyHandler under its request code: 1 for login, 2 for the channel check, 3
 * for an SMS resend and 17 for a repeat login. pageViewWheel holds the chosen area that login and
 * the handler read. After login the screen either calls the channel check at once or swaps to an
 * SMS code panel with a countdown.
 */
package com.ai.ec.jtyyt.activity;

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
import com.ai.ec.jtyyt.base.QSBaseActivity;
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

/**
 * 员工登录
 */
public class QSLoginActivity extends QSBaseActivity{
	
	//所有省
	JSONArray areaParentTreeOfChannel;
	
	//所有省下的市
	JSONArray areaNextLevelTreeOfChannel;
	
	//存储页面设置
	AppSettings pageSettings;
	
	/**
	 * Holds the wheel popup; pageSelectArea dismisses and drops any previous one before a new one
	 * is built.
	 */
	PopupWindow pageAreaPop;
	
	//选择省and市
	Button bSelectArea;
	
	//地区选择滚轮
	ViewWheel pageViewWheel;
	
	//工号
	EditText etStaffCode;
	
	//密码
	EditText etPwd;
	
	//记住密码
	ImageButton ibRememberPwd;
	
	//登录div
	LinearLayout llLoginContext;
	
	//验证码div
	LinearLayout llSmsContext;
	
	/**
	 * smsView is set only in toSms, so pageComplete and handler case 3 find their views through it
	 * and need toSms to have run first.
	 */
	View loginView;
	View smsView;
	
	/**
	 * Set from the login reply in case 1; case 3 overwrites its randomCode after a resend.
	 */
	SMS_Bean smsBean;
	
	/**
	 * Sent as a string with each resend and then incremented, so the first resend sends "0" and
	 * the second sends "1".
	 */
	int smsErrorCount = 0;
	
	@Override
	public void initView() {
		// The handler must exist before any request is built, because every request is given it to
		// post its reply.
		handler = new MyHandler();
		setContentView(R.layout.activity_qslogin);
	}

	@Override
	public void initData() {
		llLoginContext = (LinearLayout) findViewById(R.id.llLoginContext);
		llSmsContext = (LinearLayout) findViewById(R.id.llSmsContext);
		
		// The login inputs are attached here before the findViewById lookups below, so those
		// fields must be looked up after this step.
		loginView = addView(R.layout.include_qslogin_input);
		llLoginContext.addView(loginView);
		
		bSelectArea = (Button) findViewById(R.id.bSelectArea);
		etStaffCode = (EditText) findViewById(R.id.etStaffCode);
		etPwd = (EditText) findViewById(R.id.etPwd);
		ibRememberPwd = (ImageButton) findViewById(R.id.ibRememberPwd);
		
		llLoginContext.setVisibility(View.VISIBLE);
		
		//获取页面设置值
		pageSettings = new AppSettings(activity);
		// This first wheel holds only the saved ids and has no popup. pageLogin can use it if the
		// picker is never opened.
		pageViewWheel = new ViewWheel(pageSettings.getProvinceId(), pageSettings.getCityId());
		bSelectArea.setText(pageSettings.getAreaName());
		
		etStaffCode.setText(pageSettings.getStaffNumber());
		// Moves the cursor to the end of the restored staff number.
		etStaffCode.setSelection(etStaffCode.getText().toString().length());
		
		if(pageSettings.getRememberPwd()){
			etPwd.setText(pageSettings.getPassword());
			ibRememberPwd.setBackgroundResource(R.drawable.btn_qsremember_pwd_on);
			// Tag id0 holds the remember-password flag as a Boolean; pageRememberPwd toggles it
			// and handler case 1 reads it when saving.
			ibRememberPwd.setTag(R.id.id0, true);
		}else{
			etPwd.setText("");
			ibRememberPwd.setBackgroundResource(R.drawable.btn_remember_pwd);
			ibRememberPwd.setTag(R.id.id0, false);
		}

		//如果历史数据为空，默认为北京
		if(pageSettings.getCityId()==null){
			pageViewWheel = new ViewWheel("8110100", "8110100");
			bSelectArea.setText("北京市.");
		}
		llSmsContext.setVisibility(View.GONE);
	}
	
	//*******************************顶部工具栏******************************************//
	
	/**
	 * 选择地区
	 * @param v
	 */
	public void pageSelectArea(final View v){
		if (pageAreaPop != null) {
			pageAreaPop.dismiss();
			pageAreaPop = null;
		}
		
		try {
			// Both trees are parsed from string resources on every call and each must have an
			// "areaTree" array. If parsing fails, the error is printed and no popup is shown.
			String province = getString(R.string.ProviceJson);
			JSONObject province_json = new JSONObject(province);    
			areaParentTreeOfChannel = province_json.getJSONArray("areaTree");
			
			String city =  getString(R.string.CityJson);
			JSONObject city_json = new JSONObject(city);
			areaNextLevelTreeOfChannel = city_json.getJSONArray("areaTree");
			showAreaPop(v);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示选择地区弹出层
	 * @param v
	 */
	public void showAreaPop(View v){
		View	view_wheelView = getLayoutInflater().inflate(R.layout.pop_wheelview, null);
		pageAreaPop = new PopupWindow(view_wheelView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
		pageAreaPop.setTouchable(true);
		pageAreaPop.setFocusable(true);
		pageAreaPop.setAnimationStyle(R.style.mypopwindow_anim_style);
		pageAreaPop.setOutsideTouchable(true);
		// The popup is given a 1x1 bitmap as its background so that touches outside it can dismiss
		// it.
		pageAreaPop.setBackgroundDrawable(new BitmapDrawable(getApplicationContext().getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))); 
		
		String searchProvinceId = null;
		String searchCityId = null;
		// The previous wheel's ids are passed to the new one so it opens at the last selection;
		// the fixed ids in the else branch are used only when no wheel exists.
		if(pageViewWheel!=null){ //沿用已选地区
			searchProvinceId = pageViewWheel.searchProvinceId;
			searchCityId = pageViewWheel.searchCityId;
			
			pageViewWheel = new ViewWheel(activity, bSelectArea,view_wheelView,pageAreaPop,etPwd);
			pageViewWheel.initWheel(areaParentTreeOfChannel,areaNextLevelTreeOfChannel,searchProvinceId,searchCityId);
		}else{ //使用默认地区
			pageViewWheel = new ViewWheel(activity, bSelectArea,view_wheelView,pageAreaPop,etPwd);
			pageViewWheel.initWheel(areaParentTreeOfChannel,areaNextLevelTreeOfChannel,"8370000","8370100");
		}

		// Shown at the bottom, anchored to the llOne view.
		pageAreaPop.showAtLocation((View) findViewById(R.id.llOne), Gravity.BOTTOM, 0, 0);
	}
	//*******************************页面调用方法******************************************//
	
	/**
	 * 记住密码
	 * @param v
	 */
	public void pageRememberPwd(View v){
		// The tag is unboxed here, so it must have been set first, which initData does.
		Boolean pRememberPwd = (Boolean) ibRememberPwd.getTag(R.id.id0);
		if(pRememberPwd == true){
			ibRememberPwd.setBackgroundResource(R.drawable.btn_qsremember_pwd_click);
			ibRememberPwd.setTag(R.id.id0, false);
		}else{
			ibRememberPwd.setBackgroundResource(R.drawable.btn_qsremember_pwd_on);
			ibRememberPwd.setTag(R.id.id0, true);
		}
	}
	
	/**
	 * 登录
	 * @param v
	 */
	public void pageLogin(final View v){
		// Clears the application's isCallUpdate flag before each login attempt.
		application.isCallUpdate = false;
		// Checks run in order: area, staff number, password, password length, then mode. The first
		// failure shows a message and stops.
		if(pageViewWheel==null||pageViewWheel.searchProvinceId==null){
			CommonUtil.getCommonUtil().showMessage(activity, "请选择地区!");
			return;
		}
		
		if(CommonUtil.getCommonUtil().isNull(activity, etStaffCode, null, "请输入工号!")) return;
		if(CommonUtil.getCommonUtil().isNull(activity, etPwd, null, "请输入密码!")) return;
		
		// Length is counted after trimming, so "12345 " fails with 5 characters, but the untrimmed
		// password is what gets sent.
		if(etPwd.getText().toString().trim().length()<6){
			CommonUtil.getCommonUtil().showMessage(activity, "密码不能小于6位!");
			return;
		}
		
		// The city id is used when present; with a province chosen and no city, the province id is
		// sent.
		String areaCode = pageViewWheel.searchProvinceId;
		if(pageViewWheel.searchCityId !=null){
			areaCode = pageViewWheel.searchCityId;
		}
		
		//获取当前模式(测试OR生产)
		String mode = CommonUtil.getCommonUtil().getPropertiesURL(activity, "mode");
		Log.e("mode~~~"+mode);
		if(mode.equals("1")){ //测试
			Const.getConst().PORTAL_URL = CommonUtil.getCommonUtil().getPropertiesURL(activity, "url_cs");
		}else if(mode.equals("2")){ //生产
			Const.getConst().PORTAL_URL = CommonUtil.getCommonUtil().getPropertiesURL(activity, "url_sc");
		}else{
			CommonUtil.getCommonUtil().showMessage(activity, "测试还是生产环境?");
			return;
		}
		
		showProgressDialog("登录中...");
		// The device id from TelephonyManager is sent as the last login argument.
		final TelephonyManager    tm     =  (TelephonyManager)getSystemService( TELEPHONY_SERVICE );
		// Request code 1 routes the reply to handler case 1.
		LoginRequest pLoginRequest = new LoginRequest(pageThreadList,handler,1,etStaffCode.getText().toString().trim(),etPwd.getText().toString(),areaCode,tm.getDeviceId());
		pLoginRequest.sendRequest();
	}
	
	/*******************************验证码******************************************/
	/**
	 * 跳转至短信验证页面
	 * @param pSMS_Bean
	 */
	public void toSms(SMS_Bean pSMS_Bean){
		// Hides the login panel and shows the SMS panel, each with its own animation.
		llLoginContext.setVisibility(View.GONE);
		setAnimationAction(llLoginContext, R.anim.push_up_out);
		llSmsContext.setVisibility(View.VISIBLE);
		// Clears any earlier SMS view so repeated calls don't stack panels.
		llSmsContext.removeAllViews();
		smsView = addView(R.layout.include_qslogin_sms);
		llSmsContext.addView(smsView);
		// msgnumber "5590" shows the random-code row and limits the code input to 4 characters;
		// any other value hides the row and allows 6.
		if(pSMS_Bean.msgnumber!=null && "5590".equals(pSMS_Bean.msgnumber)){
			LinearLayout llRandomCode = (LinearLayout) smsView.findViewById(R.id.llRandomCode);
			llRandomCode.setVisibility(View.VISIBLE);
			TextView tvRandomCode = (TextView) smsView.findViewById(R.id.tvRandomCode);
			tvRandomCode.setText(pSMS_Bean.randomCode);
			
			EditText etSmsCode = (EditText) smsView.findViewById(R.id.etSmsCode);
			etSmsCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
			
		}else{
			LinearLayout llRandomCode = (LinearLayout) smsView.findViewById(R.id.llRandomCode);
			llRandomCode.setVisibility(View.GONE);
			EditText etSmsCode = (EditText) smsView.findViewById(R.id.etSmsCode);
			etSmsCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		}
		
		Button bResend = (Button) smsView.findViewById(R.id.bResend);
		bResend.setText(Html.fromHtml("<u>"+getString(R.string.login_sms_resend)+"</u>"));
		
		// Starts the resend countdown on the SMS view and gives it the handler.
		ViewCountdown pViewCountdown = new ViewCountdown(activity,smsView,handler);
		pViewCountdown.textCountdown();
		
		setAnimationAction(llSmsContext, R.anim.push_up_in);
	}
	
	public void pageSms(View v){
		showProgressDialog("");
		// Request code 3 routes the reply to handler case 3.
		ReSendRequest pReSendRequest = new ReSendRequest(pageThreadList,handler,3,String.valueOf(smsErrorCount));
		pReSendRequest.sendRequest();
		
		smsErrorCount++;
	}
	
	/**
	 * 完成检测
	 * @param v
	 */
	public void pageComplete(View v){
		EditText etSmsCode = (EditText) smsView.findViewById(R.id.etSmsCode);
		if(CommonUtil.getCommonUtil().isNull(activity, etSmsCode, null, "请输入验证码!")) return;

		showProgressDialog("");
		// The trimmed code is sent under request code 2, which handler case 2 takes up.
		ChannelRequest pChannelRequest = new ChannelRequest(pageThreadList,handler,2,etSmsCode.getText().toString().trim());
		pChannelRequest.sendRequest();
	}
	
	public class MyHandler extends CommonHandler{
		
		@Override
		public void handleMessage(Message msg) {
			// The base handler runs first for every message before the cases below.
			super.handleMessage(msg);

			switch (msg.what) {
			// Repeats the login with the current fields and area. It skips pageLogin's checks and
			// reuses the PORTAL_URL already set.
			case 17: //员工登录路由跳转
				showProgressDialog("登录中...");
				String areaCode = pageViewWheel.searchProvinceId;
				if(pageViewWheel.searchCityId !=null){
					areaCode = pageViewWheel.searchCityId;
				}
				final TelephonyManager    tm     =  (TelephonyManager)getSystemService( TELEPHONY_SERVICE );
				LoginRequest pLoginRequest = new LoginRequest(pageThreadList,handler,1,etStaffCode.getText().toString().trim(),etPwd.getText().toString(),areaCode,tm.getDeviceId());
				pLoginRequest.sendRequest();
				break;
			case 1: //员工登录
				//保存用户信息到配置文件
				pageSettings = new AppSettings(activity);
				boolean rememberPwd = Boolean.valueOf(ibRememberPwd.getTag(R.id.id0).toString());
				pageSettings.saveLoginInfo(etStaffCode.getText().toString().trim(), etPwd.getText().toString(), pageViewWheel.searchProvinceId, pageViewWheel.searchCityId, bSelectArea.getText().toString(), rememberPwd);
				smsBean = (SMS_Bean) msg.getData().getSerializable("data");
				
				// When ifSend is "N" the SMS step is skipped, and the channel request is sent with
				// "N" in place of a code.
				if("N".equals(smsBean.ifSend)){
					showProgressDialog("");
					ChannelRequest pChannelRequest = new ChannelRequest(pageThreadList,handler,2,"N");
					pChannelRequest.sendRequest();
				}else{
					toSms(smsBean);
				}
				break;
			// Ends by moving to the home page chosen by channel.
			case 2: //验证码校验
				String areaId = null;
				if(CommonApplication.getInstance().areaItemBean_City == null){
					if(CommonApplication.getInstance().areaItemBean_Provice != null){
						areaId = CommonApplication.getInstance().areaItemBean_Provice.commonRegionId;
					}
				}else{
					areaId = CommonApplication.getInstance().areaItemBean_City.commonRegionId;
				}
				
				if(areaId!=null){
					areaId = areaId.replaceAll("ch", "");
					if(areaId.length()==7){
						String lastAreaId = areaId.substring(3);
						if("0000".equals(lastAreaId)){
							
						}
					}
				}
				
				//按渠道跳转至首页
				gotoHomePageByChannel();
				break;
			case 3: //验证码重新获取成功
				// Stores the new random code and shows it only for msgnumber "5590", then restarts
				// the countdown so a resend cannot follow at once.
				smsBean.randomCode = (String) msg.getData().getString("data");

				if(smsBean.msgnumber!=null && "5590".equals(smsBean.msgnumber)){
					TextView tvRandomCode = (TextView) smsView.findViewById(R.id.tvRandomCode);
					tvRandomCode.setText(smsBean.randomCode);
				}
				
				ViewCountdown pViewCountdown = new ViewCountdown(activity,smsView,handler);
				pViewCountdown.textCountdown();
				
				break;
			default:
				break;
			}
		}
	}
}
