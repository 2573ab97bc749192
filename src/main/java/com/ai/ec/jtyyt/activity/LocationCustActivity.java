/*
 * Finds a customer by a chosen certificate or number type within a chosen region, then
 * authenticates that customer before moving on. initData starts the certificate-type and region
 * requests, and their replies come back to MyHandler as numbered messages. pageSearch sends the
 * search, and a non-empty reply opens the dialog built by createCustAuth. That dialog verifies by
 * product password, SMS code or certificate number, or skips when allowed, and logs each outcome
 * with SaveAuthRecordRequest. Success ends in AuthSucessDo, and card readers started for results
 * 206 and 205 fill the search field and the dialog's certificate field.
 */
package com.ai.ec.jtyyt.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.BaseActivity;
import com.ai.ec.jtyyt.bean.Area_item_Bean;
import com.ai.ec.jtyyt.bean.CerdType_List_Bean;
import com.ai.ec.jtyyt.bean.CerdType_item_Bean;
import com.ai.ec.jtyyt.bean.CustInfo_List_Bean;
import com.ai.ec.jtyyt.bean.IdCard_Bean;
import com.ai.ec.jtyyt.bean.Select_List_Bean;
import com.ai.ec.jtyyt.bean.Select_item_Bean;
import com.ai.ec.jtyyt.bluetooth.DetectActivity;
import com.ai.ec.jtyyt.controls.AreaViewWheel;
import com.ai.ec.jtyyt.controls.ClearEditText;
import com.ai.ec.jtyyt.controls.ViewCertType;
import com.ai.ec.jtyyt.controls.ViewSelect;
import com.ai.ec.jtyyt.portal.AreaChildenRequest;
import com.ai.ec.jtyyt.portal.AreaRequest;
import com.ai.ec.jtyyt.portal.CerdTypeRequest;
import com.ai.ec.jtyyt.portal.CustAuthRequest;
import com.ai.ec.jtyyt.portal.CustAuthSendRequest;
import com.ai.ec.jtyyt.portal.CustAuthSmsValidRequest;
import com.ai.ec.jtyyt.portal.CustCertAuthRequest;
import com.ai.ec.jtyyt.portal.SaveAuthRecordRequest;
import com.ai.ec.jtyyt.portal.SearchCustRequest;
import com.ai.ec.jtyyt.settings.AppSettings;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationCustActivity extends BaseActivity {

	/**
	 * Toggle for whether the searched text is the customer's specified number. Its state is a
	 * Boolean tag under R.id.id0, read back through toString and Boolean.valueOf, so the tag must
	 * be set (case 4 does this) before pageSpecifiesNumber, case 5 or createCustAuth read it.
	 */
	ImageButton ibSpecifiesNumber;

	ClearEditText etInputContext;

	TextView tvSelectCerdType;

	TextView tvAreaName;

	/**
	 * The customer authentication dialog. It is built by createCustAuth and released by
	 * closeDialogHire.
	 */
	Dialog dialogHire;

	/**
	 * Certificate number field inside the authentication dialog. It stays null until
	 * createCustAuth runs, and onActivityResult case 205 writes into it.
	 */
	EditText etCertID;

	/**
	 * Certificate type shown in the authentication dialog. Its tag holds the matching certificate
	 * code, which the certificate auth request and the record requests send.
	 */
	TextView tvAuthSelectCerdType;

	/**
	 * Row that reveals the code returned after an authentication SMS is sent (handler case 25).
	 */
	private LinearLayout llRandomCode;

	private TextView tvRandomCode;

	AppSettings settings;
	/**
	 * 地区选择器
	 */
	AreaViewWheel pageViewWheel;
	/**
	 * Picker for the card-reading method, built in pageBluetoothClick. Its selectValue decides
	 * which reader activity bCertTypeCompleteListener starts.
	 */
	ViewCertType pageCertType;
	/**
	 * Region popup, kept apart from pagePopWindow and handed to AreaViewWheel, so closePop does
	 * not dismiss it.
	 */
	PopupWindow pageAreaPop;

	/**
	 * Search-type selector. selectValue is the code of the chosen type: "-1" for access number,
	 * "1" for resident ID card, or a server certificate code.
	 */
	ViewSelect pageViewSelect;
	/**
	 * Full option list for the search-type selector, built in handler case 4 and reused each time
	 * the picker opens.
	 */
	Select_List_Bean pageSelectListBean;
	Button btnAuthReadCard;
	/**
	 * Shared by the certificate-type picker and the reader-method picker. Each picker closes the
	 * previous one through closePop before reassigning this field.
	 */
	PopupWindow pagePopWindow;
	PopupWindow pageCustAuthPop;

	/**
	 * Region id used in the last search. The certificate auth request in createCustAuth reuses it,
	 * so it reflects whatever region pageSearch last resolved.
	 */
	String areaId;
	/**
	 * 所有可以选择地区区域
	 */
	JSONArray areaParentTreeOfChannel;
	/**
	 * 可选择地区区域 树状数据
	 */
	JSONArray areaNextLevelTreeOfChannel;
    /**
     * 蓝牙按钮
     */
	Button bBluetooth;

	@Override
	public void initView() {
		// The handler must exist before any request is created, since every request below posts
		// its reply to it.
		handler = new MyHandler();
		setContentView(R.layout.activity_location_cust);
		tvSelectCerdType = (TextView) findViewById(R.id.tvSelectCerdType);
		tvAreaName = (TextView) findViewById(R.id.tvAreaName);
		ibSpecifiesNumber = (ImageButton) findViewById(R.id.ibSpecifiesNumber);
		etInputContext = (ClearEditText) findViewById(R.id.etInputContext);

		bBluetooth = (Button) findViewById(R.id.bBluetooth);

	}

	@Override
	public void initData() {
		// 展示地区信息
		settings = new AppSettings(activity);
		tvAreaName.setText(this.settings.getAreaName());
		// Created with nulls so that pageSearch and showAreaPop always find a wheel. Its
		// searchCityId stays null until the user picks a region, which makes pageSearch fall back
		// to the application's region beans.
		pageViewWheel = new AreaViewWheel(null, null);

		// This dialog is not cancellable while the certificate types load; pageSearch cannot
		// proceed until handler case 4 has created pageViewSelect.
		showProgressDialogNoCancel("");
		// 证件类型
		CerdTypeRequest pCerdTypeRequest = new CerdTypeRequest(this.pageThreadList, this.handler, 4);
		// The 4 passed here is the same number MyHandler switches on to build the search-type
		// list.
		pCerdTypeRequest.sendRequest();
		// 初始化地区数据
		initArea();

		etInputContext.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				// The keyboard's search action runs the same search as the on-screen button.
				// Returning false leaves the event to the default handling.
				if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
					pageSearch(null);
				}
				return false;
			}
		});
	}

	/**
	 * 查询客户
	 * */
	public void pageSearch(View target) {
		// An empty input shows the field's hint as the message and stops the search.
		if (CommonUtil.getCommonUtil().isNull(activity, etInputContext, null, etInputContext.getHint().toString()))
			return;
		// No search runs until a search type exists. That happens after handler case 4 or after
		// the user opens the type picker.
		if (pageViewSelect == null || pageViewSelect.selectValue == null)
			return;
		// 居民身份证需校验号码格式
		if ("1".equals(pageViewSelect.selectValue)) {
			String message = "";
			if (!"".equals(etInputContext.getText().toString().trim())) {
				String check = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}(\\d|X)$";
				Pattern regex = Pattern.compile(check);
				Matcher matcher = regex.matcher(etInputContext.getText().toString().trim());
				boolean isMatched = matcher.matches();
				if (!isMatched) {
					if ("".equals(message)) {
						message = "请输入合法的18位身份证号";
						etInputContext.requestFocus();
					}
					else {
						message += "\n" + "请输入合法的18位身份证号";
					}
					CommonUtil.getCommonUtil().showMessage(activity, message);
					return;
				}
			}
		}
		settings = new AppSettings(activity);
		// Region choice follows this priority: the city picked in the wheel, otherwise the
		// application's city bean, otherwise its province bean.
		areaId = null;
		if (pageViewWheel != null && pageViewWheel.searchCityId != null) {
			areaId = pageViewWheel.searchCityId;
		}
		else {
			if (CommonApplication.getInstance().areaItemBean_City == null) {
				areaId = CommonApplication.getInstance().areaItemBean_Provice.commonRegionId;
			}
			else {
				areaId = CommonApplication.getInstance().areaItemBean_City.commonRegionId;
			}
			// Only the fallback ids have every "ch" removed, so "ch123" becomes "123". A city id
			// taken from the wheel is sent unchanged.
			areaId = areaId.replaceAll("ch", "");
		}
		// 查询客户信息
		showProgressDialog("");
		// The reply arrives as handler case 5. The fixed "12" argument is passed through as given.
		SearchCustRequest pSearchCustRequest = new SearchCustRequest(this.pageThreadList, this.handler, 5, areaId, pageViewSelect.selectValue, etInputContext.getText()
				.toString().trim(), "12");
		pSearchCustRequest.sendRequest();
	}

	/**
	 * 关闭pop
	 */
	public void closePop() {
		// Nulling the field after dismissing makes repeated calls harmless, so every picker can
		// call this first.
		if (pagePopWindow != null) {
			pagePopWindow.dismiss();
			pagePopWindow = null;
		}
	}

	OnClickListener bCompleteListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Runs when the search-type picker is confirmed. It updates the hint, the
			// specified-number toggle and the input limits for the new type.
			closePop();
			etInputContext.setHint("请输入" + tvSelectCerdType.getText().toString());
			// Only access number ("-1") turns the toggle on; any other type forces it off. A later
			// search therefore treats the input as a specified number only for this type.
			if ("-1".equals(pageViewSelect.selectValue)) {
				ibSpecifiesNumber.setBackgroundResource(R.drawable.btn_remember_pwd_on);
				ibSpecifiesNumber.setTag(R.id.id0, Boolean.valueOf(true));
			}
			else {
				ibSpecifiesNumber.setBackgroundResource(R.drawable.btn_remember_pwd_click);
				ibSpecifiesNumber.setTag(R.id.id0, Boolean.valueOf(false));
			}
			String cerdType = tvSelectCerdType.getText().toString();
			// Resident ID input is capped at 18 characters and shows the card-reader button. Every
			// other type allows 50 characters and hides the reader.
			if (cerdType != null && cerdType.indexOf("居民身份证") >= 0) {
				etInputContext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
				bBluetooth.setVisibility(View.VISIBLE);
			}
			else {
				etInputContext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
				bBluetooth.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 选择证件类型
	 * */
	public void pageCredClick(View target) {
		closePop();
		hideKeyboard(target);
		LayoutInflater mLayoutInflater = getLayoutInflater();
		View popupView = mLayoutInflater.inflate(R.layout.pop_selectview, null);
		TextView tvPrompt = (TextView) popupView.findViewById(R.id.tvPrompt);
		tvPrompt.setText("请选择");
		int width = LayoutParams.FILL_PARENT;
		int height = LayoutParams.WRAP_CONTENT;
		boolean focusable = true;
		pagePopWindow = new PopupWindow(popupView, width, height, focusable);
		pagePopWindow.setTouchable(true);
		pagePopWindow.setFocusable(true);
		pagePopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

		// The current choice is carried into the new ViewSelect, so reopening the picker starts on
		// the type already chosen.
		String selectValue = null;
		if (pageViewSelect != null)
			selectValue = pageViewSelect.selectValue;
		// The ViewSelect writes its choice into tvSelectCerdType and calls bCompleteListener on
		// confirm.
		pageViewSelect = new ViewSelect(activity, tvSelectCerdType, popupView, bCompleteListener);
		pageViewSelect.initWheel(selectValue, pageSelectListBean);
		pagePopWindow.showAtLocation((View) findViewById(R.id.llOne), Gravity.BOTTOM, 0, 0);
	}

	private String stringCERT_CODE;
	private String stringCERT_NAME;
	private String[] arrCERT_CODE = null;
	private String[] arrCERT_NAME = null;

	/**
	 * 选择鉴权证件类型
	 * */
	public void pageAuthCredClick(View target) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择");
		// arrCERT_NAME and arrCERT_CODE are filled side by side in handler case 4, so the same
		// index gives a matching name and code. The code goes into the view's tag for later
		// requests.
		builder.setItems(arrCERT_NAME, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				tvAuthSelectCerdType.setText(arrCERT_NAME[which]);
				tvAuthSelectCerdType.setTag(arrCERT_CODE[which]);
				// The read-card button in the dialog appears only for resident ID types, like the
				// search screen's reader button.
				if (arrCERT_NAME[which].indexOf("居民身份证") >= 0) {
					btnAuthReadCard.setVisibility(View.VISIBLE);
				}
				else {
					btnAuthReadCard.setVisibility(View.GONE);
				}
			}
		});
		builder.create().show();
	}

	public void pageBluetoothClick(View target) {
		// Builds a two-entry method list with ids "0" (Bluetooth) and "1" (NFC). These ids are the
		// values bCertTypeCompleteListener compares.
		Select_List_Bean select_CertType = new Select_List_Bean();
		select_CertType.selectList = new ArrayList<Select_item_Bean>();
		Select_item_Bean pSelect_item_BeanBlue = new Select_item_Bean();
		pSelect_item_BeanBlue.id = "0";
		pSelect_item_BeanBlue.name = "蓝牙识别";
		pSelect_item_BeanBlue.tag = "0";
		Select_item_Bean pSelect_item_BeanNfc = new Select_item_Bean();
		pSelect_item_BeanNfc.id = "1";
		pSelect_item_BeanNfc.name = "NFC识别";
		pSelect_item_BeanNfc.tag = "1";
		select_CertType.selectList.add(pSelect_item_BeanBlue);
		select_CertType.selectList.add(pSelect_item_BeanNfc);

		closePop();
		hideKeyboard(target);
		LayoutInflater mLayoutInflater = getLayoutInflater();
		View popupView = mLayoutInflater.inflate(R.layout.pop_viewcerttype, null);
		int width = LayoutParams.FILL_PARENT;
		int height = LayoutParams.WRAP_CONTENT;
		boolean focusable = true;
		pagePopWindow = new PopupWindow(popupView, width, height, focusable);
		pagePopWindow.setTouchable(true);
		pagePopWindow.setFocusable(true);
		pagePopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

		String selectValue = null;
		// No previous choice is passed in, so the picker opens at its default each time.
		pageCertType = new ViewCertType(activity, popupView, bCertTypeCompleteListener, bCertTypeCancelListener);
		pageCertType.initWheel(selectValue, select_CertType);
		pagePopWindow.showAtLocation((View) findViewById(R.id.llOne), Gravity.BOTTOM, 0, 0);
	}

	public OnClickListener bCertTypeCompleteListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			closePop();
			// Every reader is started with request code 206, so whichever path runs,
			// onActivityResult puts the returned certificate number into the search field.
			if ("0".equals(pageCertType.selectValue)) {
				Intent intent = new Intent(activity, DetectActivity.class);
				startActivityForResult(intent, 206);
			}
			else if ("1".equals(pageCertType.selectValue)) {
				Intent intent = new Intent(activity, WSaleCloudActivity.class);
				intent.putExtra("cloudType", "nfc");
				startActivityForResult(intent, 206);
			}
			else if ("2".equals(pageCertType.selectValue)) {
				Intent intent = new Intent(activity, WSaleCloudActivity.class);
				intent.putExtra("cloudType", "otg");
				startActivityForResult(intent, 206);
			}
		}
	};

	public OnClickListener bCertTypeCancelListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			closePop();
		}
	};

	/**
	 * 选择地区
	 * */
	public void pageAreaClick(View target) {
		closePop();
		hideKeyboard(target);
		showAreaPop(target);
	}

	/**
	 * 是否支持指定号码
	 * */
	public void pageSpecifiesNumber(View taraget) {
		// The toggle only changes while access number is the chosen type. For other types it stays
		// off, as set by bCompleteListener.
		if (pageViewSelect == null)
			return;
		if ("-1".equals(pageViewSelect.selectValue)) {
			boolean bSpecifiesNumber = Boolean.valueOf(ibSpecifiesNumber.getTag(R.id.id0).toString());
			if (bSpecifiesNumber) {
				ibSpecifiesNumber.setBackgroundResource(R.drawable.btn_remember_pwd_click);
				ibSpecifiesNumber.setTag(R.id.id0, Boolean.valueOf(false));
			}
			else {
				ibSpecifiesNumber.setBackgroundResource(R.drawable.btn_remember_pwd_on);
				ibSpecifiesNumber.setTag(R.id.id0, Boolean.valueOf(true));
			}
		}
	}

	// ####################################################################################################
	// 地区信息
	// ####################################################################################################
	/**
	 * 初始化地区
	 * */
	public void initArea() {
		// Region data is cached on CommonApplication. Only the parts still missing are requested:
		// provinces through code 21, or cities through code 22.
		JSONArray areas = CommonApplication.getInstance().areaResources_Provice;
		if (areas == null || areas.length() == 0) {
			areaRequest();
		}
		else {
			areaParentTreeOfChannel = CommonApplication.getInstance().areaResources_Provice;
			if (CommonApplication.getInstance().areaItemBean_Provice != null) {
				if (CommonApplication.getInstance().areaItemBean_City != null) {
					// The label shows province plus city when both beans exist, or the province
					// alone.
					tvAreaName.setText(CommonApplication.getInstance().areaItemBean_Provice.regionName + CommonApplication.getInstance().areaItemBean_City.regionName);
				}
				else {
					tvAreaName.setText(CommonApplication.getInstance().areaItemBean_Provice.regionName);
				}
			}
			JSONArray cities = CommonApplication.getInstance().areaResources_City;
			if (cities == null || cities.length() == 0) {
				// One child request goes out per province. Each one shows the progress dialog
				// again, and each reply lands in handler case 22.
				for (int i = 0; i < areas.length(); i++) {
					JSONObject jsonObject;
					try {
						jsonObject = areas.getJSONObject(i);
						areaChildenRequest(jsonObject.getString("commonRegionId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			else {
				areaNextLevelTreeOfChannel = CommonApplication.getInstance().areaResources_City;
			}
		}
	}

	public void areaRequest() {
		showProgressDialog("");
		// The reply arrives as handler case 21, which picks the default province and requests its
		// cities.
		AreaRequest pAreaRequest = new AreaRequest(this.pageThreadList, this.handler, 21);
		pAreaRequest.sendRequest();
	}

	public void areaChildenRequest(String parentAreaId) {
		showProgressDialog("");
		AreaChildenRequest pAreaChildenRequest = new AreaChildenRequest(this.pageThreadList, this.handler, 22, parentAreaId);
		pAreaChildenRequest.sendRequest();
	}

	/**
	 * 切换地区
	 * */
	public void pageSwitchCommonRegion(View target) {
		closePop();
		hideKeyboard(target);
		showAreaPop(target);
	}

	/**
	 * 呈现选择地区窗口
	 * */
	public void showAreaPop(View target) {
		// Nothing opens until the province tree has loaded, so a tap made before the data arrives
		// does nothing.
		if (areaParentTreeOfChannel == null || areaParentTreeOfChannel.length() == 0)
			return;
		LayoutInflater mLayoutInflater = getLayoutInflater();
		View popupView = mLayoutInflater.inflate(R.layout.pop_wheelview, null);
		int width = LayoutParams.FILL_PARENT;
		int height = LayoutParams.WRAP_CONTENT;
		boolean focusable = true;
		pageAreaPop = new PopupWindow(popupView, width, height, focusable);
		pageAreaPop.setTouchable(true);
		pageAreaPop.setFocusable(true);
		pageAreaPop.setAnimationStyle(R.style.mypopwindow_anim_style);
		// A new wheel is built for every opening, but the previous wheel's province and city ids
		// are copied over first, so the last choice stays selected.
		if (pageViewWheel != null) {
			String searchProvinceId = pageViewWheel.searchProvinceId;
			String searchCityId = pageViewWheel.searchCityId;
			pageViewWheel = new AreaViewWheel(activity, tvAreaName, popupView, pageAreaPop);
			pageViewWheel.initWheel(areaParentTreeOfChannel, areaNextLevelTreeOfChannel, searchProvinceId, searchCityId);
		}
		else {
			String searchProvinceId = "";
			String searchCityId = "";
			if (CommonApplication.getInstance().areaItemBean_Provice != null) {
				searchProvinceId = CommonApplication.getInstance().areaItemBean_Provice.commonRegionId;
			}
			if (CommonApplication.getInstance().areaItemBean_City != null) {
				searchCityId = CommonApplication.getInstance().areaItemBean_City.regionName;
			}
			pageViewWheel = new AreaViewWheel(activity, tvAreaName, popupView, pageAreaPop);
			pageViewWheel.initWheel(areaParentTreeOfChannel, areaNextLevelTreeOfChannel, searchProvinceId, searchCityId);
		}
		pageAreaPop.showAtLocation((View) findViewById(R.id.llOne), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 关闭鉴权对话框
	 * */
	public void closeDialogHire() {
		if (dialogHire != null) {
			dialogHire.dismiss();
			dialogHire = null;
		}
	}

	/**
	 * 蓝牙认证
	 */
	public void pageAuthBluetoothClick(View target) {
		Intent intent = new Intent(activity, DetectActivity.class);
		startActivityForResult(intent, 205);
	}

	/**
	 * 显示客户鉴权
	 * */
	public void createCustAuth() {
		closeDialogHire();
		// The skip flag is reset for each new dialog and set again only by the skip button.
		application.isJumpAuth = false;
		View popupView = addView(R.layout.dialog_custauth);
		dialogHire = showDialog(popupView, false);
		dialogHire.setCancelable(false);
		dialogHire.show();
		// 密码认证
		final EditText etAuthPwd = (EditText) popupView.findViewById(R.id.etAuthPwd);
		final Button btnProdType = (Button) popupView.findViewById(R.id.btnProdType);
		final Button btnCertType = (Button) popupView.findViewById(R.id.btnCertType);
		final Button btnSMSType = (Button) popupView.findViewById(R.id.btnSMSType);
		final LinearLayout llProd = (LinearLayout) popupView.findViewById(R.id.llProd);
		final LinearLayout llCert = (LinearLayout) popupView.findViewById(R.id.llCert);
		final LinearLayout llSMS = (LinearLayout) popupView.findViewById(R.id.llSMS);
		final EditText etSMS = (EditText) popupView.findViewById(R.id.etSMS);
		etCertID = (EditText) popupView.findViewById(R.id.etCertID);
		tvAuthSelectCerdType = (TextView) popupView.findViewById(R.id.tvAuthSelectCerdType);
		llRandomCode = (LinearLayout) popupView.findViewById(R.id.llRandomCode);
		tvRandomCode = (TextView) popupView.findViewById(R.id.tvRandomCode);

		// Everything in the dialog reads the first customer. This depends on handler case 5 having
		// already rejected empty results.
		tvAuthSelectCerdType.setText(application.custInfoBean.custInfos.get(0).identityName);
		tvAuthSelectCerdType.setTag(application.custInfoBean.custInfos.get(0).identityCd);
		// 是否有身份证信息
		if ((application.custInfoBean.custInfos.get(0).identityName.indexOf("身份证") >= 0) && application.custInfoBean.custInfos.get(0).identityName.indexOf("军人") < 0) {
			etCertID.setEnabled(false);// 不能编辑身份证号码
		}
		else {
			etCertID.setEnabled(true);
		}
		// 有指定号码 支持短信认证
		btnProdType.setVisibility(View.VISIBLE);// 页签在布局中默认隐藏
		btnCertType.setVisibility(View.VISIBLE);
		btnSMSType.setVisibility(View.VISIBLE);
		// The SMS tab and panel are removed when no specified number was searched, because
		// custAuthSMSSendClick sends to that number.
		boolean bSpecifiesNumber = Boolean.valueOf(ibSpecifiesNumber.getTag(R.id.id0).toString());
		if (!bSpecifiesNumber) {
			btnSMSType.setVisibility(View.GONE);
			llSMS.setVisibility(View.GONE);
		}

		// The three tab buttons each show one panel and hide the other two. Which panel is visible
		// is the only state bSure uses to choose the method.
		btnProdType.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				llProd.setVisibility(View.VISIBLE);
				llCert.setVisibility(View.GONE);
				llSMS.setVisibility(View.GONE);
				btnProdType.setBackgroundResource(R.color.color_auth_type_select);
				btnCertType.setBackgroundResource(R.color.color_auth_type_bg);
				btnSMSType.setBackgroundResource(R.color.color_auth_type_bg);
			}
		});
		btnCertType.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				llProd.setVisibility(View.GONE);
				llCert.setVisibility(View.VISIBLE);
				llSMS.setVisibility(View.GONE);
				btnProdType.setBackgroundResource(R.color.color_auth_type_bg);
				btnCertType.setBackgroundResource(R.color.color_auth_type_select);
				btnSMSType.setBackgroundResource(R.color.color_auth_type_bg);
			}
		});
		btnSMSType.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				llProd.setVisibility(View.GONE);
				llCert.setVisibility(View.GONE);
				llSMS.setVisibility(View.VISIBLE);
				btnProdType.setBackgroundResource(R.color.color_auth_type_bg);
				btnCertType.setBackgroundResource(R.color.color_auth_type_bg);
				btnSMSType.setBackgroundResource(R.color.color_auth_type_select);
			}
		});

		Button bSure = (Button) popupView.findViewById(R.id.bSure);
		bSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each branch checks its own input first. The reply then arrives as 6 (password),
				// 32 (SMS) or 35 (certificate).
				if (llProd.getVisibility() == View.VISIBLE) {
					if (CommonUtil.getCommonUtil().isNull(activity, etAuthPwd, null, "输入产品密码!"))
						return;
					showProgressDialogNoCancel("产品密码鉴权认证中...");
					CustAuthRequest pCustAuthRequest = new CustAuthRequest(null, handler, 6, etAuthPwd.getText().toString());
					pCustAuthRequest.sendRequest();
				}
				else if (llSMS.getVisibility() == View.VISIBLE) {
					if (CommonUtil.getCommonUtil().isNull(activity, etSMS, null, "输入短信验证码!"))
						return;
					showProgressDialogNoCancel("短信鉴权认证中...");
					CustAuthSmsValidRequest pCustAuthSmsValidRequest = new CustAuthSmsValidRequest(null, handler, 32, etSMS.getText().toString());
					pCustAuthSmsValidRequest.sendRequest();
				}
				else if (llCert.getVisibility() == View.VISIBLE) {
					if (CommonUtil.getCommonUtil().isNull(activity, etCertID, null, "请输入证件号码!"))
						return;
					if (application.custInfoBean == null) {
						CommonUtil.getCommonUtil().showMessage(activity, "没有客户信息，请重新获取！");
						closeDialogHire();
						return;
					}
					showProgressDialog("证件号码鉴中...");
					// Uses the region id from the last pageSearch and the certificate code stored
					// in the type view's tag, not its display text.
					CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(pageThreadList, handler, 35, areaId, tvAuthSelectCerdType.getTag().toString(),
							etCertID.getText().toString().trim(), application.custInfoBean.custInfos.get(0).custId);
					pCustCertAuthRequest.sendRequest();
				}
			}
		});

		final Button bJump = (Button) popupView.findViewById(R.id.bJump);
		bJump.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (application.custInfoBean == null) {
					CommonUtil.getCommonUtil().showMessage(activity, "没有客户信息，请重新获取！");
					closeDialogHire();
				}
				else {
					// Skipping is allowed only when the customer's jumpAuthflag is "0". The skip
					// is logged with method "4", flagged on the application, and the screen
					// finishes.
					if (application.custInfoBean.jumpAuthflag != null && "0".equals(application.custInfoBean.jumpAuthflag)) {
						closeDialogHire();
						SaveAuthRecordRequest pSaveAuthRecordRequest = new SaveAuthRecordRequest(null, handler, 34, "4", application.custInfoBean.custInfos
								.get(0).custId, application.custInfoBean.specifiesNumber, application.custInfoBean.custInfos.get(0).identityCd, application.custInfoBean.custInfos.get(0).identityNum,
								"0", "2");
						pSaveAuthRecordRequest.sendRequest();
						application.isJumpAuth = true;
						finish();
					}
					else {
						CommonUtil.getCommonUtil().showMessage(activity, "没有跳过校验权限！");
					}
				}
			}
		});

		final Button bCancle = (Button) popupView.findViewById(R.id.bCancle);
		bCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeDialogHire();
				// Cancelling discards the found customer, so the next search starts from nothing.
				if (application.custInfoBean != null) {
					if (application.custInfoBean.custInfos != null) {
						application.custInfoBean.custInfos = null;
					}
					application.custInfoBean = null;
				}
			}
		});
	}

	/**
	 * 鉴权认证过成功
	 * */
	public void AuthSucessDo() {
		closeDialogHire();
		CustInfo_List_Bean custInfoListBean = application.custInfoBean;
		//网页跳转而来
		if(getIntent().getExtras()!=null&&getIntent().getExtras().getString("startActivityForResult")!=null){
			Log.e("网页跳转", "网页跳转");
			getIntent().putExtra("data",custInfoListBean);
			setResult(RESULT_OK,getIntent());   
			finish();
			//告诉屏幕显示效果
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
		else{
			Log.e("正常跳转", "正常跳转");
			// Exactly one customer clears the other screens and opens HomeActivity. Two or more
			// open LocationCustResultActivity with the whole list.
			if (custInfoListBean.custInfos.size() == 1) {
				// 清除所有界面
				CommonUtil.getCommonUtil().activityDestroy();
				application.custInfoBean = custInfoListBean;
				Intent intent = new Intent(activity, HomeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			else {
				Intent intent = new Intent(activity, LocationCustResultActivity.class);
				intent.putExtra("data", custInfoListBean);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}

	/**
	 * 鉴权短信发送
	 * */
	public void custAuthSMSSendClick(View target) {
		// Sends the SMS to the specified number taken from the search. The reply arrives as
		// handler case 25.
		CustAuthSendRequest pCustAuthSendRequest = new CustAuthSendRequest(pageThreadList, handler, 25, application.custInfoBean.specifiesNumber);
		pCustAuthSendRequest.sendRequest();
	}

	// ####################################################################################################
	// 读取身份证返回的参数
	// ####################################################################################################
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// 206 comes from the search-screen readers and fills the search field. 205 comes from the
		// dialog's reader and fills etCertID, so it depends on the dialog having been created.
		case 206:
			if (resultCode == RESULT_OK) {
				IdCard_Bean bean = (IdCard_Bean) intent.getExtras().getSerializable("data");
				etInputContext.setText(bean.certNumber);
			}
			break;
		case 205:
			if (resultCode == RESULT_OK) {
				IdCard_Bean bean = (IdCard_Bean) intent.getExtras().getSerializable("data");
				etCertID.setText(bean.certNumber);
			}
			break;
		}
	}

	// ############################################################
	// 消息
	public class MyHandler extends CommonHandler {
		public MyHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each case matches the number given to one request in this class. The
			// SaveAuthRecordRequest calls carry a method code ("1" certificate, "2" SMS, "3"
			// password, "4" skip) and pass "0" on success paths and "1" on failure paths.
			switch (msg.what) {
			case 4:
				CerdType_List_Bean pCerdTypeBean = (CerdType_List_Bean) msg.getData().getSerializable("data");
				pageSelectListBean = new Select_List_Bean();
				pageSelectListBean.selectList = new ArrayList<Select_item_Bean>();
				// The list is built in a fixed order: access number, resident ID, military ID,
				// contract number and customer code come first, followed by server types.
				Select_item_Bean selectItem = new Select_item_Bean("-1", "接入号码", "N");
				pageSelectListBean.selectList.add(selectItem);

				selectItem = new Select_item_Bean("1", "居民身份证", "N");
				pageSelectListBean.selectList.add(selectItem);
				// The comma-joined code and name strings begin with the resident ID and then gain
				// each server type in the same order, keeping the two arrays aligned. For example,
				// server codes 1, 3 and 4 give "1,3,4".
				stringCERT_CODE = "1";
				stringCERT_NAME = "居民身份证";
				// 证件加 军人证件
				selectItem = new Select_item_Bean("2", "军人身份证件", "N");
				pageSelectListBean.selectList.add(selectItem);

				selectItem = new Select_item_Bean("acctCd", "合同号", "N");
				pageSelectListBean.selectList.add(selectItem);

				selectItem = new Select_item_Bean("custNumber", "客户编码", "N");
				pageSelectListBean.selectList.add(selectItem);

				for (CerdType_item_Bean bean : pCerdTypeBean.data) {
					// 去重 证件加 军人证件
					if (!bean.certTypeCd.equals("1") && !bean.certTypeCd.equals("2")) {
						selectItem = new Select_item_Bean(bean.certTypeCd, bean.name, bean.isDefault);
						pageSelectListBean.selectList.add(selectItem);
						stringCERT_CODE += "," + bean.certTypeCd;
						stringCERT_NAME += "," + bean.name;
					}
				}
				arrCERT_CODE = stringCERT_CODE.split(",");
				arrCERT_NAME = stringCERT_NAME.split(",");
				// This ViewSelect is built with no popup. It only gives the default selection,
				// which then sets the specified-number toggle.
				pageViewSelect = new ViewSelect(null, pageSelectListBean, tvSelectCerdType);
				if ("-1".equals(pageViewSelect.selectValue)) {
					ibSpecifiesNumber.setBackgroundResource(R.drawable.btn_remember_pwd_on);
					ibSpecifiesNumber.setTag(R.id.id0, Boolean.valueOf(true));
				}
				else {
					ibSpecifiesNumber.setBackgroundResource(R.drawable.btn_remember_pwd_click);
					ibSpecifiesNumber.setTag(R.id.id0, Boolean.valueOf(false));
				}
				break;
			case 5:
				CustInfo_List_Bean custInfoBean = (CustInfo_List_Bean) msg.getData().getSerializable("data");
				// A null or empty result stops here. Because of this check, createCustAuth and
				// later cases can safely read custInfos.get(0).
				if (custInfoBean == null || custInfoBean.custInfos == null || custInfoBean.custInfos.size() == 0) {
					CommonUtil.getCommonUtil().showMessage(activity, "没有查出客户..");
					return;
				}
				custInfoBean.cityId = pageViewWheel.searchCityId;
				custInfoBean.cityName = tvAreaName.getText().toString().trim();
				// The search text becomes the specified number only when the toggle is on.
				// Otherwise the number is cleared, which hides SMS authentication in the dialog.
				if (Boolean.valueOf(ibSpecifiesNumber.getTag(R.id.id0).toString()) == true) {
					custInfoBean.specifiesNumber = etInputContext.getText().toString().trim();
				}
				else {
					custInfoBean.specifiesNumber = null;
				}
				createCustAuth();
				break;
			case 21:
				// The province list is read from CommonApplication rather than from the message.
				areaParentTreeOfChannel = CommonApplication.getInstance().areaResources_Provice;
				if (areaParentTreeOfChannel == null || areaParentTreeOfChannel.length() == 0)
					return;
				for (int i = 0; i < areaParentTreeOfChannel.length(); i++) {
					JSONObject jsonObject;
					try {
						jsonObject = areaParentTreeOfChannel.getJSONObject(i);
						// The province marked isChannelArea "Y" becomes the default label and the
						// application's province bean. Cities are still requested for every
						// province.
						if ("Y".equals(jsonObject.getString("isChannelArea"))) {
							tvAreaName.setText(jsonObject.getString("regionName"));
							Gson gson = new GsonBuilder().create();
							Area_item_Bean bean = gson.fromJson(jsonObject.toString(), Area_item_Bean.class);
							CommonApplication.getInstance().areaItemBean_Provice = bean;
						}
						areaChildenRequest(jsonObject.getString("commonRegionId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 22:
				// The city tree is likewise read from CommonApplication. Later replies replace the
				// earlier value in this field.
				areaNextLevelTreeOfChannel = CommonApplication.getInstance().areaResources_City;
				break;
			case 25:
				String randomCode = msg.getData().getString("data");
				// A non-empty code returned by the send request is displayed in the dialog. The
				// confirmation message is shown either way.
				if (randomCode != null && !"".equals(randomCode)) {
					llRandomCode.setVisibility(View.VISIBLE);
					tvRandomCode.setText(randomCode);
				}
				CommonUtil.getCommonUtil().showMessage(activity, "客户鉴权短信已经发送..");
				break;
			case 32:
				CommonUtil.getCommonUtil().showMessage(activity, "客户鉴权短信认证通过..");
				// On SMS success, the success record is saved and the method is noted as "2"
				// before AuthSucessDo closes the dialog.
				SaveAuthRecordRequest pSaveAuthRecordRequest = new SaveAuthRecordRequest(null, handler, 34, "2", application.custInfoBean.custInfos.get(0).custId,
						application.custInfoBean.specifiesNumber, application.custInfoBean.custInfos.get(0).identityCd, application.custInfoBean.custInfos.get(0).identityNum, "0",
						"2");
				pSaveAuthRecordRequest.sendRequest();
				application.isLocationJumpAuthType = "2";
				AuthSucessDo();
				break;
			case 35:
				CommonUtil.getCommonUtil().showMessage(activity, "客户证件鉴权通过..");
				// The certificate record uses the type code and number the user entered, not the
				// customer's stored identity.
				pSaveAuthRecordRequest = new SaveAuthRecordRequest(null, handler, 34, "1", application.custInfoBean.custInfos.get(0).custId,
						application.custInfoBean.specifiesNumber, tvAuthSelectCerdType.getTag().toString(), etCertID.getText().toString(), "0", "2");
				pSaveAuthRecordRequest.sendRequest();
				application.isLocationJumpAuthType = "1";
				AuthSucessDo();
				break;
			case 6:
				try {
					// A password reply with data.code "-2", or JSON that cannot be parsed, shows a
					// retry message and saves no record.
					String resultStr = msg.obj.toString();
					JSONObject root = new JSONObject(resultStr);
					JSONObject data = root.getJSONObject("data");
					String code = data.optString("code");
					if (code.equalsIgnoreCase("-2")) {
						CommonUtil.getCommonUtil().showMessage(activity, "抱歉，请稍后再试。");
						return;
					}
					String error = data.toString();
					// Any "false" anywhere in the data text counts as a wrong password. A failure
					// record is logged and the dialog stays open for another try.
					int indexError = error.indexOf("false");
					if (indexError >= 0) {
						CommonUtil.getCommonUtil().showMessage(activity, "抱歉，您输入的密码有误，请重新输入。");
						// 不成功
						SaveAuthRecordRequest pSaveAuthRecordRequest1 = new SaveAuthRecordRequest(null, handler, 34, "3",
								application.custInfoBean.custInfos.get(0).custId, application.custInfoBean.specifiesNumber, application.custInfoBean.custInfos.get(0).identityCd,
								application.custInfoBean.custInfos.get(0).identityNum, "1", "2");
						pSaveAuthRecordRequest1.sendRequest();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CommonUtil.getCommonUtil().showMessage(activity, "抱歉，请稍后再试。");
					return;
				}
				// 成功
				pSaveAuthRecordRequest = new SaveAuthRecordRequest(null, handler, 34, "3", application.custInfoBean.custInfos.get(0).custId,
						application.custInfoBean.specifiesNumber, application.custInfoBean.custInfos.get(0).identityCd, application.custInfoBean.custInfos.get(0).identityNum, "0",
						"2");
				pSaveAuthRecordRequest.sendRequest();
				application.isLocationJumpAuthType = "3";
				AuthSucessDo();
				break;
			case 36:
				// A certificate failure shows the errorMsg from the message and logs a failed
				// method-"1" record with what the user entered.
				Bundle result = msg.getData();
				CommonUtil.getCommonUtil().showMessage(activity, result.getString("errorMsg"));

				SaveAuthRecordRequest pSaveAuthRecordRequest1 = new SaveAuthRecordRequest(null, handler, 34, "1",
						application.custInfoBean.custInfos.get(0).custId, application.custInfoBean.specifiesNumber, tvAuthSelectCerdType.getTag().toString(), etCertID.getText().toString(),
						"1", "2");
				pSaveAuthRecordRequest1.sendRequest();
				break;

			case 37:
				// An SMS failure shows the errorMsg and logs a failed method-"2" record with the
				// customer's stored identity.
				Bundle result2 = msg.getData();
				CommonUtil.getCommonUtil().showMessage(activity, result2.getString("errorMsg"));
				SaveAuthRecordRequest pSaveAuthRecordRequest2 = new SaveAuthRecordRequest(null, handler, 34, "2",
						application.custInfoBean.custInfos.get(0).custId, application.custInfoBean.specifiesNumber, application.custInfoBean.custInfos.get(0).identityCd,
						application.custInfoBean.custInfos.get(0).identityNum, "1", "2");
				pSaveAuthRecordRequest2.sendRequest();
				break;
			}
		}
	}
}
