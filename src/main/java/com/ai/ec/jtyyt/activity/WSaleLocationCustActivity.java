/*
 * Locates a customer before a business operation and then runs customer authentication. The user
 * picks a product type, an area and a lookup type, enters a value, and pageSearch sends a search
 * whose reply, like every other reply here, arrives in MyHandler as a message code. A single
 * real-name match leads either to a secondary-business rule query or straight to the
 * authentication dialog built by createCustAuth. Each dialog tab sends its own check, records the
 * outcome with SaveAuthRecordRequest and ends in AuthSucessDo, which routes by the current menu.
 * Customer, menu and area state is shared through application and the CommonApplication singleton,
 * and card-reader results return through onActivityResult codes 205 and 206.
 */
package com.ai.ec.jtyyt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.WSaleBaseActivity;
import com.ai.ec.jtyyt.bean.Area_item_Bean;
import com.ai.ec.jtyyt.bean.CerdType_List_Bean;
import com.ai.ec.jtyyt.bean.CerdType_item_Bean;
import com.ai.ec.jtyyt.bean.CustInfo_List_Bean;
import com.ai.ec.jtyyt.bean.IdCard_Bean;
import com.ai.ec.jtyyt.bean.QuerySecondBussinessMenuAuth_Bean;
import com.ai.ec.jtyyt.bean.Select_List_Bean;
import com.ai.ec.jtyyt.bean.Select_item_Bean;
import com.ai.ec.jtyyt.bluetooth.WSaleDetectActivity;
import com.ai.ec.jtyyt.controls.AreaViewWheel;
import com.ai.ec.jtyyt.controls.ClearEditText;
import com.ai.ec.jtyyt.controls.ViewCertType;
import com.ai.ec.jtyyt.controls.ViewSelect;
import com.ai.ec.jtyyt.net.TaskThread;
import com.ai.ec.jtyyt.portal.AreaChildenRequest;
import com.ai.ec.jtyyt.portal.AreaRequest;
import com.ai.ec.jtyyt.portal.CerdTypeRequest;
import com.ai.ec.jtyyt.portal.CustAuthRequest;
import com.ai.ec.jtyyt.portal.CustAuthSendRequest;
import com.ai.ec.jtyyt.portal.CustAuthSmsValidRequest;
import com.ai.ec.jtyyt.portal.CustCertAuthRequest;
import com.ai.ec.jtyyt.portal.QuerySecondBusinessMenuAuthRequest;
import com.ai.ec.jtyyt.portal.SaveAuthRecordRequest;
import com.ai.ec.jtyyt.portal.SearchCustRequest;
import com.ai.ec.jtyyt.settings.AppSettings;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 全网受理-定位客户页面 **/
public class WSaleLocationCustActivity extends WSaleBaseActivity {
	
	/**
	 * Product-password input of the authentication dialog. This and the other dialog fields down
	 * to the use-person fields are bound only inside createCustAuth, so they stay null until that
	 * dialog has been built once.
	 */
	EditText etAuthPwd;
	Button btnProdType;
	Button btnCertType;
	Button btnSMSType;
	Button btnEmployerUserType;
	Button btnEmployerType;
	Button btnUserType;
	Button btnAuthMore;
	Button btnAuthReadCard;
	/**
	 * Panels of the authentication dialog, one per check. bSure and message 35 decide which check
	 * to run from whichever panel is VISIBLE, so at most one should be visible at a time.
	 */
	LinearLayout llProd;
	LinearLayout llCert;
	LinearLayout llSMS;
	LinearLayout llEmployerUser;
	LinearLayout llEmployer;
	LinearLayout llUser;
	EditText etCertID;
	/**
	 * Certificate type picked for the personal-certificate check. Its tag holds the type code sent
	 * to CustCertAuthRequest, and its text holds the display name.
	 */
	TextView tvAuthSelectCerdType;
	private LinearLayout llAuthCertType;
	private LinearLayout llRandomCode;
	private TextView tvRandomCode;
	/**
	 * Authentication dialog currently on screen, or null. closeDialogHire dismisses it and resets
	 * it to null, so a new dialog never stacks on an old one.
	 */
	Dialog dialogHire;
	//终端使用人单位编码
	EditText etAuthEmployerOrganize;
	//使用人单位编码
	EditText etAuthEmployerUserOrganize;
	/**
	 * Row holding the card-reader buttons for the use-person certificate. It is shown only when
	 * the use person's certificate name contains "身份证" and not "军人".
	 */
	private LinearLayout llAuthUserCertType;
	//使用人证件号码
	EditText etUserCertID;
	//使用人账户
	TextView tvUserAccount;
	/**
	 * Use-person certificate number for the two-step terminal-user check. Its tag is "0" while the
	 * unit certificate is being checked and "1" while the personal one is, and message 35 branches
	 * on that tag.
	 */
	EditText etEmployerUserCertID;
	private LinearLayout llAuthEmployerUserCertType;
	
	//当前是否有二次业务权限判别，以定位二次业务页面
	boolean haveTwoMenu;
	/**
	 * Secondary-business rule flags returned by message 33. createCustAuth(true) reads rule1 to
	 * rule8 from it, so it must be set before that call.
	 */
	QuerySecondBussinessMenuAuth_Bean pQuerySecondBussinessMenuAuth_Bean;
	
	
	TextView tvOldCust;
	TextView tvNewCust;
	LinearLayout llType;
	View vOldCust;
	View vNewCust;
	LinearLayout llOldCust;
	LinearLayout llNewCust;
	LinearLayout llCertType;
	
	/**
	 * Region id sent with the customer search. It is computed in pageSearch and reused by every
	 * certificate check in the dialog.
	 */
	String areaId;
	AppSettings settings;

	TextView tvSelectProdType;
	TextView tvSelectCerdType;
	TextView tvAreaName;
	/**
	 * Province-level and city-level area trees that feed the area wheel. They are filled from the
	 * CommonApplication cache or from the replies to messages 21 and 22.
	 */
	JSONArray areaParentTreeOfChannel;
	JSONArray areaNextLevelTreeOfChannel;
	ImageButton ibSpecifiesNumber;
	ClearEditText etInputContext;
	/**
	 * pageSelectListBean holds the lookup types built in message 4. pageSelectProdListBean holds
	 * the fixed product types built in initProdType.
	 */
	Select_List_Bean pageSelectListBean, pageSelectProdListBean;
	/**
	 * Lookup-type selector for the search box. Its selectValue is the chosen type code: "-1" is
	 * the access number and "1" is the resident ID card. It stays null until message 4 arrives, so
	 * pageSearch does nothing before then.
	 */
	ViewSelect pageViewSelect;
	ViewSelect pageProdViewSelect;
	ViewCertType pageCertType;
	/**
	 * Shared popup for the product, lookup-type and reader-choice pickers. Every picker calls
	 * closePop first, so only one of these popups exists at a time.
	 */
	PopupWindow pagePopWindow;
	PopupWindow pageAreaPop;
	PopupWindow pageCustAuthPop;
	/**
	 * Area wheel that holds the chosen searchProvinceId and searchCityId. initData creates a
	 * placeholder with null arguments so that pageSearch and message 5 can read searchCityId
	 * before any area has been picked.
	 */
	AreaViewWheel pageViewWheel;
	/**
	 * Comma-joined certificate codes and names built in message 4. They are split into the
	 * parallel arrays arrCERT_CODE and arrCERT_NAME, where equal indexes describe the same type,
	 * and pageAuthCredClick relies on that pairing.
	 */
	private String stringCERT_CODE, stringCERT_NAME;
	private String[] arrCERT_CODE = null;
	private String[] arrCERT_NAME = null;

	@Override
	public void initView() {
		// The handler is created before any request can be sent, because every request in this
		// class posts its reply to it.
		handler=new MyHandler();
		setContentView(R.layout.activity_wsalelocation_cust);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The custLocation extra defaults to false when absent. AuthSucessDo later reads
		// custLocation through CommonApplication.getInstance() to decide whether to just finish
		// and return.
		if(getIntent().getExtras()!=null){
			application.custLocation=getIntent().getExtras().getBoolean("custLocation", false);
		}else{
			application.custLocation=false;
		}
		
		tvSelectProdType = (TextView) findViewById(R.id.tvSelectProdType);
		tvSelectCerdType = (TextView) findViewById(R.id.tvSelectCerdType);
		tvAreaName = (TextView) findViewById(R.id.tvAreaName);
		ibSpecifiesNumber = (ImageButton) findViewById(R.id.ibSpecifiesNumber);
		etInputContext = (ClearEditText) findViewById(R.id.etInputContext);
		llType=(LinearLayout) findViewById(R.id.llType);
		llOldCust=(LinearLayout) findViewById(R.id.llOldCust);
		llNewCust=(LinearLayout) findViewById(R.id.llNewCust);
		tvOldCust=(TextView) findViewById(R.id.tvOldCust);
		tvNewCust=(TextView) findViewById(R.id.tvNewCust);
		vOldCust=(View) findViewById(R.id.vOldCust);
		vNewCust=(View) findViewById(R.id.vNewCust);

		llCertType = (LinearLayout) findViewById(R.id.llCertType);
		
		// The row offering the old or new way of locating a customer appears only for menus that
		// isShowNewCust allows.
		if(isShowNewCust()){
			llType.setVisibility(View.VISIBLE);
		}else{
			llType.setVisibility(View.GONE);
		}
		
		//提示文本
		SpannableString ss = new SpannableString("请输入接入号码");
		// The hint text is wrapped in an AbsoluteSizeSpan of 16 dip (the true argument means dip),
		// so the hint keeps that size whatever text size the field uses.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
		ss.setSpan(ass, 0, ss.length(),
		        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		etInputContext.setHint(new SpannedString(ss));

	}
	
	/**
	 * Returns true when no menu is selected or when the menu's resourceName contains none of the
	 * seven keywords. For example, a menu named "补换卡办理" contains "补换卡", so the method returns
	 * false.
	 */
	public boolean isShowNewCust(){
		boolean isShowCust = true;
		if(application.currentSelectMenu!=null){
			String menuName=application.currentSelectMenu.resourceName;
			if(menuName.indexOf("套餐变更")>=0){
				isShowCust=false;
			}else if(menuName.indexOf("可选包")>=0){
				isShowCust=false;
			}else  if(menuName.indexOf("主副卡成员变更")>=0){
				isShowCust=false;
			}else if(menuName.indexOf("返档")>=0){
				isShowCust=false;
			}else if(menuName.indexOf("客户信息")>=0){
				isShowCust=false;
			}else if(menuName.indexOf("补换卡")>=0){
				isShowCust=false;
			}else if(menuName.indexOf("质押租机")>=0){
				isShowCust=false;
			}
		}
		return isShowCust;
	}

	@Override
	public void initData() {
		// Starts with the saved area name and a placeholder wheel. initArea may overwrite the name
		// with cached province and city names, or message 21 may overwrite it with the channel's
		// region.
		settings = new AppSettings(activity);
		tvAreaName.setText(settings.getAreaName());
		pageViewWheel = new AreaViewWheel(null,null);
		
		// Shows a non-cancellable progress dialog while the certificate types, areas and other
		// startup data are requested.
		showProgressDialogNoCancel("");
		
		//获取证件类型
		CerdTypeRequest pCerdTypeRequest=new CerdTypeRequest(pageThreadList, handler, 4);
		pCerdTypeRequest.sendRequest();
		
		//获取渠道地市信息
		initArea();
		
		//获取产品数据
		initProdType();
		
		//回车事件监听
		etInputContext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				// Only the keyboard's search action triggers a lookup. Returning false lets the
				// default editor-action handling continue.
				if(arg1==EditorInfo.IME_ACTION_SEARCH){
					pageSearch(null);
				}
				return false;
			}
		});
	}
	
	//初始化产品类型
	public void initProdType(){
		// Defaults to product code "12". The tag, not the text, is what pageSearch sends as
		// searchProdType and what bProdCompleteListener updates.
		tvSelectProdType.setText("移动手机");
		tvSelectProdType.setTag("12");
		pageSelectProdListBean = new Select_List_Bean();
		pageSelectProdListBean.selectList = new ArrayList<Select_item_Bean>();
		Select_item_Bean selectItem = new Select_item_Bean("12", "移动手机", "12");
		pageSelectProdListBean.selectList.add(selectItem);
		selectItem = new Select_item_Bean("10", "固话", "10");
		pageSelectProdListBean.selectList.add(selectItem);
		selectItem = new Select_item_Bean("11", "宽带", "11");
		pageSelectProdListBean.selectList.add(selectItem);
		selectItem = new Select_item_Bean("16", "ITV（天翼高清）", "16");
		pageSelectProdListBean.selectList.add(selectItem);
	}

	/**
	 * 定位客户操作
	 */
	public void pageSearch(View taraget) {
		//通用非空判断
		if (CommonUtil.getCommonUtil().isNull(activity, etInputContext, null,
				etInputContext.getHint().toString())) {
			return;
		}
		// The search is abandoned silently if the lookup-type list has not arrived yet, because
		// there would be no type code to send.
		if(pageViewSelect==null||pageViewSelect.selectValue==null){
			return;
		}
		//身份证类型时校验号码格式
		if("-1".equals(pageViewSelect.selectValue)){
			//不对接入号码进行验证
		}else{
			String typeCode = pageViewSelect.selectValue; 
			if ("1".equals(typeCode)) {
				// The pattern matches 18 characters: a nonzero digit and five more digits, a
				// four-digit year starting 1 to 9, month 00 to 12, a day field, three digits, and
				// a final digit or an uppercase X. A lowercase final x therefore fails.
				String reg = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}(\\d|X)$";
				String strError = "";
				// Empty trimmed input skips the pattern check. On a mismatch the message is shown
				// and the search returns without a request.
				if(!"".equals(etInputContext.getText().toString().trim())){
					//判断身份证是否合法
					Pattern regex = Pattern.compile(reg);
					Matcher matcher = regex.matcher(etInputContext.getText().toString().trim());  
				    boolean isMatched = matcher.matches();  
				    if (!isMatched){
				    	if("".equals(strError)){
				    		strError="请输入合法的18位身份证号";
				    		etInputContext.requestFocus();
				    	}else{
				    		strError=strError+"\n"+"请输入合法的18位身份证号";
				    	}
					}
				    if(!"".equals(strError)){
				    	CommonUtil.getCommonUtil().showMessage(activity, strError);
				    	return;
				    }
				}
			}
		}
		
		settings = new AppSettings(activity);
		areaId = null;
		// Uses the city picked on the wheel if there is one. Otherwise it falls back to the cached
		// city bean, or to the province bean when no city is cached, and strips every "ch" from
		// that id. For example, "ch12" becomes "12". The fallback expects the province bean to be
		// set.
		if (pageViewWheel != null && pageViewWheel.searchCityId != null) {
			areaId = pageViewWheel.searchCityId;
		} else {
			if (CommonApplication.getInstance().areaItemBean_City == null) {
				areaId = CommonApplication.getInstance().areaItemBean_Provice.commonRegionId;
			} else {
				areaId = CommonApplication.getInstance().areaItemBean_City.commonRegionId;
			}
			areaId = areaId.replaceAll("ch", "");
		}
		// A cancellable progress dialog covers the search. The reply arrives as message 5.
		showProgressDialog("");
		
		// The product code is copied onto the singleton before the request, so it stays readable
		// after this activity finishes.
		CommonApplication.getInstance().searchProdType=tvSelectProdType.getTag().toString();
		SearchCustRequest pSearchCustRequest = new SearchCustRequest(
				pageThreadList, handler, 5, areaId, pageViewSelect.selectValue,
				etInputContext.getText().toString().trim(), CommonApplication.getInstance().searchProdType);
		pSearchCustRequest.sendRequest();
	}

	/**
	 * Dismisses and forgets the shared picker popup. Calling it with nothing open does nothing.
	 */
	public void closePop() {
		if (pagePopWindow != null) {
			pagePopWindow.dismiss();
			pagePopWindow = null;
		}
	}
	
	/**
	 * 产品类型
	 */
	public void pageProdClick(View target) {
		closePop();
		hideKeyboard(target);
		View popupView = getLayoutInflater().inflate(
				R.layout.pop_selectview, null);
		((TextView)popupView.findViewById(R.id.tvPrompt)).setText("请选择");
		pagePopWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pagePopWindow.setTouchable(true);
		pagePopWindow.setFocusable(true);
		pagePopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		String selectValue = null;
		if(tvSelectProdType.getTag()!=null){
			selectValue = tvSelectProdType.getTag().toString();
		}
		// Each click builds a new selector preselected with the current tag value. The popup is
		// anchored at the bottom of llOne.
		pageProdViewSelect = new ViewSelect(activity, tvSelectProdType,
				popupView, bProdCompleteListener);
		pageProdViewSelect.initWheel(selectValue, pageSelectProdListBean);
		pagePopWindow.showAtLocation(
				(View) findViewById(R.id.llOne), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Confirmation for the product picker. Only the tag is written here, and pageSearch reads that
	 * tag.
	 */
	View.OnClickListener bProdCompleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			closePop();
			tvSelectProdType.setTag(pageProdViewSelect.selectValue);
		}
	};
	
	
	/**
	 * 证件类型
	 */
	public void pageCredClick(View target) {
		closePop();
		hideKeyboard(target);
		View popupView = getLayoutInflater().inflate(
				R.layout.pop_selectview, null);
		((TextView)popupView.findViewById(R.id.tvPrompt)).setText("请选择");
		pagePopWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pagePopWindow.setTouchable(true);
		pagePopWindow.setFocusable(true);
		pagePopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		String selectValue = null;
		if(pageViewSelect!=null){
			selectValue = pageViewSelect.selectValue;
		}
		// The lookup-type selector is rebuilt on every click, carrying over the previous
		// selectValue, so the handler and pageSearch always read the latest instance.
		pageViewSelect = new ViewSelect(activity, tvSelectCerdType,
				popupView, bCompleteListener);
		pageViewSelect.initWheel(selectValue, pageSelectListBean);
		pagePopWindow.showAtLocation(
				(View) findViewById(R.id.llOne), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Lists the certificate names built in message 4, so it needs that message to have arrived
	 * first. The chosen index gives both the name shown and the code kept in the tag.
	 */
	public void pageAuthCredClick(View target) {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("请选择");
		builder.setItems(arrCERT_NAME, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tvAuthSelectCerdType.setText(arrCERT_NAME[which]);
				tvAuthSelectCerdType.setTag(arrCERT_CODE[which]);
				
				//若证件类型不为身份证，则不显示读卡按钮
				if(arrCERT_NAME[which].indexOf("居民身份证")>=0){
					llAuthCertType.setVisibility(View.VISIBLE);
					etCertID.setEnabled(false);
				}else{
					llAuthCertType.setVisibility(View.GONE);
					etCertID.setEnabled(true);
				}
			}
		});
        builder.create().show();
	}
	/**
	 * Confirmation for the lookup-type picker. It retitles the hint, resets the specifies-number
	 * toggle and sets the input length limit for the new type.
	 */
	View.OnClickListener bCompleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			closePop();
			
			etInputContext.setHint("请输入"
					+ tvSelectCerdType.getText().toString());
			
			
			// Choosing the access number turns the specifies-number flag on. The flag is a Boolean
			// tag under R.id.id0 that pageSpecifiesNumber, message 5 and createCustAuth all read
			// back.
			if("-1".equals(pageViewSelect.selectValue)){
				ibSpecifiesNumber.setBackgroundResource(R.drawable.btn_remember_pwd_on);
				ibSpecifiesNumber.setTag(R.id.id0,true);
			}else{
				ibSpecifiesNumber.setBackgroundResource(R.drawable.btn_remember_pwd_click);
				ibSpecifiesNumber.setTag(R.id.id0,false);
			}
			
			//若证件类型不为身份证，则不显示文字读取按钮
			String strSelCerdType = tvSelectCerdType.getText().toString();
			// A resident ID card limits input to 18 characters and shows the reader row. Any other
			// type allows up to 50 characters and hides the row.
			if(strSelCerdType!=null&&strSelCerdType.indexOf("居民身份证")>=0){
				etInputContext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
				llCertType.setVisibility(View.VISIBLE);
			}else{
				etInputContext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
				llCertType.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * 蓝牙选择证件类型
	 */
	public void pageBluetoothClick(View target) {
		// Builds a two-entry reader menu with value "0" for Bluetooth and "1" for NFC.
		// bCertTypeCompleteListener dispatches on these values.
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
		View popupView = getLayoutInflater().inflate(
				R.layout.pop_viewcerttype, null);
		pagePopWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pagePopWindow.setTouchable(true);
		pagePopWindow.setFocusable(true);
		pagePopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		String selectValue = null;
		pageCertType = new ViewCertType(activity, popupView,
				bCertTypeCompleteListener, bCertTypeCancelListener);
		pageCertType.initWheel(selectValue, select_CertType);
		pagePopWindow.showAtLocation(
				(View) findViewById(R.id.llOne), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 选择地区
	 */
	public void pageAreaClick(View target) {
		closePop();
		hideKeyboard(target);

		// Opens the area wheel. showAreaPop does nothing while the province tree is empty.
		showAreaPop(target);
	}

	public void pageSpecifiesNumber(View taraget){
		// The toggle only responds while the access-number type is selected. It flips the Boolean
		// tag and the matching drawable together, so the two always agree.
		if(pageViewSelect!=null&&"-1".equals(pageViewSelect.selectValue)){
			boolean bSpecifiesNumber=Boolean.valueOf(ibSpecifiesNumber.getTag(R.id.id0).toString());
			if(bSpecifiesNumber){
				ibSpecifiesNumber.setBackgroundResource(R.drawable.btn_remember_pwd_click);
				ibSpecifiesNumber.setTag(R.id.id0,false);
			}else{
				ibSpecifiesNumber.setBackgroundResource(R.drawable.btn_remember_pwd_on);
				ibSpecifiesNumber.setTag(R.id.id0,true);
			}
		}
	}
	
	/**
	 * Uses the cached province tree if it has entries and otherwise requests it (message 21). With
	 * a cached province tree but no cached cities, it sends one child request per province. For
	 * example, three provinces give three message-22 replies.
	 */
	public void initArea() {
		JSONArray areaResources_Provice = CommonApplication.getInstance().areaResources_Provice;
		if (areaResources_Provice == null
				|| areaResources_Provice.length() == 0) {
			areaRequest();
		} else {
			areaParentTreeOfChannel = CommonApplication.getInstance().areaResources_Provice;
			
			if (CommonApplication.getInstance().areaItemBean_Provice != null) {
				if (CommonApplication.getInstance().areaItemBean_City != null) {
					tvAreaName
							.setText(CommonApplication
									.getInstance().areaItemBean_Provice.regionName
									+ CommonApplication
											.getInstance().areaItemBean_City.regionName);
				} else {
					tvAreaName
							.setText(CommonApplication
									.getInstance().areaItemBean_Provice.regionName);
				}
			}
			JSONArray areaResources_City = CommonApplication
					.getInstance().areaResources_City;
			if (areaResources_City == null || areaResources_City.length() == 0) {
				for (int i = 0; i < areaResources_Provice.length(); i++) {
					JSONObject jsonObject;
					try {
						jsonObject = areaResources_Provice.getJSONObject(i);
						areaChildenRequest(jsonObject.getString("commonRegionId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				areaNextLevelTreeOfChannel = CommonApplication
						.getInstance().areaResources_City;
			}
		}
	}

	/**
	 * Province request. Its reply, message 21, reads the tree from CommonApplication and then asks
	 * for the children of each province.
	 */
	public void areaRequest() {
		showProgressDialog("");
		AreaRequest pAreaRequest = new AreaRequest(pageThreadList, handler, 21);
		pAreaRequest.sendRequest();

	}

	/**
	 * Child-area request for one parent region. Its reply, message 22, reads the city tree from
	 * CommonApplication.
	 */
	public void areaChildenRequest(String parentAreaId) {
		showProgressDialog("");
		AreaChildenRequest pAreaChildenRequest = new AreaChildenRequest(
				pageThreadList, handler, 22, parentAreaId);
		pAreaChildenRequest.sendRequest();
	}
	
	/**
	 * areaName点击按钮
	 */
	public void pageSwitchCommonRegion(View target) {
		closePop();
		hideKeyboard(target);
		showAreaPop(target);
	}
	
	public void showAreaPop(View target){
		// Needs a non-empty province tree. Without one the click does nothing.
		if (areaParentTreeOfChannel != null
				&& areaParentTreeOfChannel.length() != 0) {
			View popupView = getLayoutInflater().inflate(
					R.layout.pop_wheelview, null);
			pageAreaPop = new PopupWindow(popupView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pageAreaPop.setTouchable(true);
			pageAreaPop.setFocusable(true);
			pageAreaPop.setAnimationStyle(R.style.mypopwindow_anim_style);
			// The wheel is rebuilt for the new popup while keeping the previously chosen province
			// and city ids. Because initData always creates a wheel, this branch is the one
			// normally taken.
			if (pageViewWheel != null) {
				String searchProvinceId = pageViewWheel.searchProvinceId;
				String searchCityId = pageViewWheel.searchCityId;
				pageViewWheel = new AreaViewWheel(activity, tvAreaName,
						popupView, pageAreaPop);
				pageViewWheel.initWheel(areaParentTreeOfChannel,
						areaNextLevelTreeOfChannel, searchProvinceId,
						searchCityId);
			} else {
				String searchProvinceId = "";
				String searchCityId = "";
				if (CommonApplication.getInstance().areaItemBean_Provice != null) {
					searchProvinceId = CommonApplication
							.getInstance().areaItemBean_Provice.commonRegionId;
				}
				if (CommonApplication.getInstance().areaItemBean_City != null) {
					searchCityId = CommonApplication
							.getInstance().areaItemBean_City.regionName;
				}
				pageViewWheel = new AreaViewWheel(activity, tvAreaName,
						popupView, pageAreaPop);
				pageViewWheel.initWheel(areaParentTreeOfChannel,
						areaNextLevelTreeOfChannel, searchProvinceId,
						searchCityId);
			}

			pageAreaPop.showAtLocation((View) findViewById(R.id.llOne), Gravity.BOTTOM,
					0, 0);
		}
	}

	/**
	 * 证件类型操作面板
	 */

	public View.OnClickListener bCertTypeCompleteListener = new View.OnClickListener() {
		// Handles the reader choice for the search box. Every path that reads a card uses request
		// code 206, so the certificate number lands in etInputContext.
		@Override
		public void onClick(View arg0) {
			closePop();
			if ("0".equals(pageCertType.selectValue)) {
				// 蓝牙
				Intent intent = new Intent(activity,WSaleDetectActivity.class);
				startActivityForResult(intent,206);
			} else if ("1".equals(pageCertType.selectValue)) {
				// nfc
				int iResult = hasNfc(WSaleLocationCustActivity.this);
				if (iResult == 2) {
					if (getSDKVersionNumber() < 19) {
						CommonUtil.getCommonUtil().showMessage(activity,
								"NFC功能要求安卓系统版本至少是4.4");
					} else {
						Intent intent1 = new Intent(activity, WSaleCloudActivity.class);
						intent1.putExtra("cloudType", "nfc");
						startActivityForResult(intent1,206);
					}
				} else if (iResult == 1) {
					CommonUtil.getCommonUtil().showMessage(activity, "请先开启NFC功能!");
					Intent setNfc = new Intent(
							Settings.ACTION_NFC_SETTINGS);
					startActivity(setNfc);
				} else {
					CommonUtil.getCommonUtil().showMessage(activity, "此手机不支持NFC功能!");
				}
			} else if("2".equals(pageCertType.selectValue)){
				// otg
				Intent intent1 = new Intent(activity, WSaleCloudActivity.class);
				intent1.putExtra("cloudType", "otg");
				startActivityForResult(intent1,206);
			}
		}
	};

	public View.OnClickListener bCertTypeCancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			closePop();
		}
	};
	
	/**
	 * Dismisses the authentication dialog if one is showing and clears the reference. It is safe
	 * to call repeatedly.
	 */
	public void closeDialogHire() {
		if (dialogHire != null) {
			dialogHire.dismiss();
			dialogHire = null;
		}
	}
	
	/**
	 * The reader buttons inside the dialog use request code 205, so the number read fills the
	 * three dialog certificate fields rather than the search box.
	 */
	public void pageAuthBluetoothClick(View target){
		Intent intent = new Intent(activity,WSaleDetectActivity.class);
		startActivityForResult(intent,205);
	}
	
	public void pageAuthNfc(View target){
		int iResult = hasNfc(WSaleLocationCustActivity.this);
		if (iResult == 2) {
			if (getSDKVersionNumber() < 19) {
				CommonUtil.getCommonUtil().showMessage(activity,
						"NFC功能要求安卓系统版本至少是4.4");
			} else {
				Intent intent1 = new Intent(activity, WSaleCloudActivity.class);
				intent1.putExtra("cloudType", "nfc");
				startActivityForResult(intent1,205);
			}
		} else if (iResult == 1) {
			CommonUtil.getCommonUtil().showMessage(activity, "请先开启NFC功能!");
			Intent setNfc = new Intent(Settings.ACTION_NFC_SETTINGS);
			startActivity(setNfc);
		} else {
			CommonUtil.getCommonUtil().showMessage(activity, "此手机不支持NFC功能!");
		}
	}
	public void pageAuthOtg(View target){
		//OTG
		Intent intent1 = new Intent(activity, WSaleCloudActivity.class);
		intent1.putExtra("cloudType", "otg");
		startActivityForResult(intent1,205);
	}
	
	public void createCustAuth(boolean haveTwo){
		// Any earlier dialog is closed first. haveTwo is stored because every saved authentication
		// record later derives validateLevel "2" or "1" from it.
		closeDialogHire();
		
		this.haveTwoMenu=haveTwo;
		// isJumpAuth is reset here and set to true only by the skip button.
		application.isJumpAuth=false;
		
		View popupView = addView(R.layout.dialog_wsale_custauth);
		// The dialog cannot be dismissed by back or outside touches. It closes only through a
		// successful check, the skip button or the cancel button.
		dialogHire = showDialog(popupView, false);
		dialogHire.setCancelable(false);
		dialogHire.show();
		
		etAuthPwd = (EditText) popupView.findViewById(R.id.etAuthPwd);
		btnProdType = (Button) popupView.findViewById(R.id.btnProdType);
		btnCertType = (Button) popupView.findViewById(R.id.btnCertType);
		btnSMSType = (Button) popupView.findViewById(R.id.btnSMSType);
		btnEmployerUserType = (Button) popupView.findViewById(R.id.btnEmployerUserType);
		btnEmployerType = (Button) popupView.findViewById(R.id.btnEmployerType);
		btnUserType = (Button) popupView.findViewById(R.id.btnUserType);
		btnAuthMore = (Button) popupView.findViewById(R.id.btnAuthMore);
		llProd = (LinearLayout) popupView.findViewById(R.id.llProd);
		llCert = (LinearLayout) popupView.findViewById(R.id.llCert);
		llSMS = (LinearLayout) popupView.findViewById(R.id.llSMS);
		llEmployerUser = (LinearLayout) popupView.findViewById(R.id.llEmployerUser);
		llEmployer = (LinearLayout) popupView.findViewById(R.id.llEmployer);
		llUser = (LinearLayout) popupView.findViewById(R.id.llUser);
		final EditText etSMS=(EditText) popupView.findViewById(R.id.etSMS);
		etCertID = (EditText) popupView.findViewById(R.id.etCertID);
		tvAuthSelectCerdType = (TextView) popupView.findViewById(R.id.tvAuthSelectCerdType);
		llAuthCertType=(LinearLayout) popupView.findViewById(R.id.llAuthCertType);
		llRandomCode=(LinearLayout) popupView.findViewById(R.id.llRandomCode);
		tvRandomCode=(TextView) popupView.findViewById(R.id.tvRandomCode);
		
		//客户证件类型默认
		tvAuthSelectCerdType.setText(application.custInfoBean.custInfos.get(0).identityName);
		tvAuthSelectCerdType.setTag(application.custInfoBean.custInfos.get(0).identityCd);
		
		//使用人证件类型为多单位证件类型或单位账户的单位证件
		etAuthEmployerUserOrganize = (EditText) popupView.findViewById(R.id.etAuthEmployerUserOrganize);
		llAuthEmployerUserCertType=(LinearLayout) popupView.findViewById(R.id.llAuthEmployerUserCertType);
		etEmployerUserCertID=(EditText) popupView.findViewById(R.id.etEmployerUserCertID);
		
		//使用人证件类型默认
		llAuthUserCertType=(LinearLayout) popupView.findViewById(R.id.llAuthUserCertType);
		tvUserAccount=(TextView) popupView.findViewById(R.id.tvUserAccount);
		etUserCertID=(EditText) popupView.findViewById(R.id.etUserCertID);
		
		etAuthEmployerOrganize =(EditText) popupView.findViewById(R.id.etAuthEmployerOrganize);
			
		//客户认证页编码类型
		etAuthEmployerOrganize.setHint("请输入"+application.custInfoBean.custInfos.get(0).identityName);
		//客户验证终端使用人单位编码
		etAuthEmployerUserOrganize.setHint("请输入"+application.custInfoBean.custInfos.get(0).identityName);
		
		//客户证件类型为身份证时，带文字识别
		if(application.custInfoBean.custInfos.get(0).identityName.indexOf("身份证")>=0&& application.custInfoBean.custInfos.get(0).identityName.indexOf("军人")<0){
			llAuthCertType.setVisibility(View.VISIBLE);
			etCertID.setEnabled(false);
		}else{
			llAuthCertType.setVisibility(View.GONE);
			etCertID.setEnabled(true);
		}
		
		// Use-person controls are configured only when the record has a non-empty userCustId. The
		// same card-reader rule then applies to the use person's certificate type.
		if(application.custInfoBean.custInfos.get(0).userCustId!=null&&!"".equals(application.custInfoBean.custInfos.get(0).userCustId)){
			if(application.custInfoBean.custInfos.get(0).userIdentityName.indexOf("身份证")>=0&& application.custInfoBean.custInfos.get(0).userIdentityName.indexOf("军人")<0){
				llAuthEmployerUserCertType.setVisibility(View.VISIBLE);
				etEmployerUserCertID.setEnabled(false);
				llAuthUserCertType.setVisibility(View.VISIBLE);
				etUserCertID.setEnabled(false);
			}else{
				llAuthEmployerUserCertType.setVisibility(View.GONE);
				etEmployerUserCertID.setEnabled(true);
				llAuthUserCertType.setVisibility(View.GONE);
				etUserCertID.setEnabled(true);
			}
			tvUserAccount.setText("使用人名称:"+application.custInfoBean.custInfos.get(0).userName+"     "+
					"帐户名称:"+application.custInfoBean.custInfos.get(0).accountName);
		}
		
		
		
		
		// With secondary-business rules, each check is shown only if its rule is "Y": rule3 for
		// product password, rule1 for personal certificate and rule2 for SMS. For government
		// customers, rule6 adds the unit check, and with a use person rule5 adds the terminal-user
		// check, while rule7 (when isSame is "N") or rule8 (when isSame is "Y") adds the
		// use-person check.
		if(haveTwo){
			//若有二次业务权限，则根据二次业务权限判定需要验证项
			boolean showProdType=false,showCertType=false,showSmsType=false,
					showEmployerUser=false,showEmployer=false,showUser=false;
			// The rule flags are compared with rule.equals("Y"), so each must be non-null.
			if(pQuerySecondBussinessMenuAuth_Bean.rule3.equals("Y")){
				//产品密码
				showProdType=true;
			}
			if(pQuerySecondBussinessMenuAuth_Bean.rule1.equals("Y")){
				//个人证件
				showCertType=true;
			}
			if(pQuerySecondBussinessMenuAuth_Bean.rule2.equals("Y")){
				//短信鉴权
				showSmsType=true;
			}
			if("Y".equals(application.custInfoBean.custInfos.get(0).isGov)){
				//多单位或单位帐户路由
				if(application.custInfoBean.custInfos.get(0).userCustId!=null&&!"".equals(application.custInfoBean.custInfos.get(0).userCustId)){
					if(pQuerySecondBussinessMenuAuth_Bean.rule6.equals("Y")){
						//集团单位证件
						showEmployer=true;
					}
					if(pQuerySecondBussinessMenuAuth_Bean.rule5.equals("Y")){
						//终端使用人单位证件
						showEmployerUser=true;
					}
					if(pQuerySecondBussinessMenuAuth_Bean.rule7.equals("Y")&&"N".equals(application.custInfoBean.custInfos.get(0).isSame)){
						//使用人个人证件
						showUser=true;
					}
					if(pQuerySecondBussinessMenuAuth_Bean.rule8.equals("Y")&&"Y".equals(application.custInfoBean.custInfos.get(0).isSame)){
						//账户单位证件
						showUser=true;
					}
				}else{
					if(pQuerySecondBussinessMenuAuth_Bean.rule6.equals("Y")){
						//集团单位证件
						showEmployer=true;
					}
				}
			}
			
			initAuth(showProdType,showCertType,showSmsType,showEmployerUser,showEmployer,showUser);
		}else{
			//若没有二次业务权限，则根据定位方式和客户类型判定需要验证项
			boolean showProdType=true,showCertType=true,showSmsType=true,
					showEmployerUser=false,showEmployer=false,showUser=false;
			if("-1".equals(pageViewSelect.selectValue)){
				//是否需要短信下发
				boolean bSpecifiesNumber=Boolean.valueOf(ibSpecifiesNumber.getTag(R.id.id0).toString());
				if(!bSpecifiesNumber){
					showSmsType=false;
				}
				if("Y".equals(application.custInfoBean.custInfos.get(0).isGov)){
					//多单位或单位帐户路由
					showCertType=false;
					if(application.custInfoBean.custInfos.get(0).userCustId!=null&&!"".equals(application.custInfoBean.custInfos.get(0).userCustId)){
						showEmployerUser=true;
						showEmployer=true;
						showUser=true;
					}else{
						showEmployer=true;
						//这是单位帐户证件
					}
					
				}
			}else{
				//都不是接入号码
				showProdType=false;
				showSmsType=false;
				if("Y".equals(application.custInfoBean.custInfos.get(0).isGov)){
					//多单位或单位帐户路由
					showCertType=false;
					if(application.custInfoBean.custInfos.get(0).userCustId!=null&&!"".equals(application.custInfoBean.custInfos.get(0).userCustId)){
						showEmployerUser=true;
						showEmployer=true;
						showUser=true;
					}else{
						showEmployer=true;
						//这是单位帐户证件
					}
				}
			}
			
			initAuth(showProdType,showCertType,showSmsType,showEmployerUser,showEmployer,showUser);
		}
		
		
		// Tab buttons: authViewInit hides every panel and greys every button, then this tab's
		// panel and button are highlighted. This keeps exactly one panel visible, which bSure
		// relies on.
		btnProdType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				authViewInit();
				llProd.setVisibility(View.VISIBLE);
				btnProdType
						.setBackgroundResource(R.drawable.auth_wsale_select);
				btnProdType.setTextColor(getResources().getColor(
						R.color.color_05a642));
			}
		});
		btnCertType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				authViewInit();
				llCert.setVisibility(View.VISIBLE);
				btnCertType
						.setBackgroundResource(R.drawable.auth_wsale_select);
				btnCertType.setTextColor(getResources().getColor(
						R.color.color_05a642));
			}
		});
		btnSMSType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				authViewInit();
				llSMS.setVisibility(View.VISIBLE);
				btnSMSType.setBackgroundResource(R.drawable.auth_wsale_select);
				btnSMSType.setTextColor(getResources().getColor(
						R.color.color_05a642));
			}
		});
		btnEmployerUserType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				authViewInit();
				llEmployerUser.setVisibility(View.VISIBLE);
				btnEmployerUserType
						.setBackgroundResource(R.drawable.auth_wsale_select);
				btnEmployerUserType.setTextColor(getResources().getColor(
						R.color.color_05a642));
			}
		});
		
		btnUserType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				authViewInit();
				llUser.setVisibility(View.VISIBLE);
				btnUserType
						.setBackgroundResource(R.drawable.auth_wsale_select);
				btnUserType.setTextColor(getResources().getColor(
						R.color.color_05a642));
			}
		});
		btnEmployerType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				authViewInit();
				llEmployer.setVisibility(View.VISIBLE);
				btnEmployerType.setBackgroundResource(R.drawable.auth_wsale_select);
				btnEmployerType.setTextColor(getResources().getColor(
						R.color.color_05a642));
			}
		});
		
		
		Button bSure = (Button) popupView.findViewById(R.id.bSure);
		// Runs the check for whichever panel is visible. Replies arrive as message 6 (product
		// password), 32 (SMS) or 35 (any certificate). An empty required field shows its prompt
		// and sends nothing.
		bSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (llProd.getVisibility() == View.VISIBLE) {
					// 产品鉴权
					if (!CommonUtil.getCommonUtil().isNull(activity,
							etAuthPwd, null, "输入产品密码!")) {

						showProgressDialogNoCancel("产品密码鉴权认证中...");

						CustAuthRequest pCustAuthRequest = new CustAuthRequest(
								null, handler, 6, etAuthPwd.getText().toString());
						pCustAuthRequest.sendRequest();
					}
				}else if(llSMS.getVisibility()==View.VISIBLE){
					//短信验证码鉴权
					if (!CommonUtil.getCommonUtil().isNull(activity, etSMS, null,
							"输入短信验证码!")) {
						showProgressDialogNoCancel("短信鉴权认证中...");

						CustAuthSmsValidRequest pCustAuthSmsValidRequest = new CustAuthSmsValidRequest(
								null, handler, 32, etSMS.getText().toString());
						pCustAuthSmsValidRequest.sendRequest();
					}
				}  else if (llCert.getVisibility() == View.VISIBLE) {
					// 证件鉴权
					if (CommonUtil.getCommonUtil().isNull(activity, etCertID,
							null, "请输入证件号码!")) {
						return;
					}
					// A missing customer record closes the dialog instead of sending a check.
					if(application.custInfoBean==null){
						CommonUtil.getCommonUtil().showMessage(activity,"没有客户信息，请重新获取！");
						closeDialogHire();
					}else{
						//正常流程
						showProgressDialog("证件号码鉴权中...");
						CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(
								pageThreadList, handler, 35,areaId,tvAuthSelectCerdType.getTag().toString(),
								etCertID.getText().toString().trim(),application.custInfoBean.custInfos.get(0).custId);
						pCustCertAuthRequest.sendRequest();
					}
				}else if (llEmployerUser.getVisibility() == View.VISIBLE) {
					// 终端使用人集团单位证件鉴权
					if (CommonUtil.getCommonUtil().isNull(activity, etEmployerUserCertID,
							null, "请输入使用人证件号码!")) {
						return;
					}
					if (CommonUtil.getCommonUtil().isNull(activity, etAuthEmployerUserOrganize,
							null,"请输入" + application.custInfoBean.custInfos.get(0).identityName + "!" )) {
						return;
					}
					showProgressDialog("鉴权中...");
					//先验证集团证件类型，再验证使用人类型
					etEmployerUserCertID.setTag("0");
					CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(
							pageThreadList, handler, 35,areaId,application.custInfoBean.custInfos.get(0).identityCd,
							etAuthEmployerUserOrganize.getText().toString().trim(),application.custInfoBean.custInfos.get(0).custId);
					pCustCertAuthRequest.sendRequest();
				}else if(llEmployer.getVisibility()==View.VISIBLE){
					// 集团单位证件鉴权
					if (CommonUtil.getCommonUtil().isNull(activity, etAuthEmployerOrganize,
							null,"请输入" + application.custInfoBean.custInfos.get(0).identityName + "!" )) {
						return;
					}
					
					showProgressDialog(application.custInfoBean.custInfos.get(0).identityName+"鉴权中...");
					CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(
							pageThreadList, handler, 35,areaId,application.custInfoBean.custInfos.get(0).identityCd,
							etAuthEmployerOrganize.getText().toString().trim(),application.custInfoBean.custInfos.get(0).custId);
					pCustCertAuthRequest.sendRequest();
				}else if(llUser.getVisibility()==View.VISIBLE){
					//使用人证件鉴权
					if (CommonUtil.getCommonUtil().isNull(activity, etUserCertID,
							null,"请输入使用人证件号码!" )) {
						return;
					}
					
					showProgressDialog("使用人证件号码鉴权中...");
					CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(
							pageThreadList, handler, 35,areaId,application.custInfoBean.custInfos.get(0).userIdentityCd,
							etUserCertID.getText().toString().trim(),application.custInfoBean.custInfos.get(0).userCustId);
					pCustCertAuthRequest.sendRequest();
				}
			}
		});
		
		
		//跳过按钮
		Button bJump = (Button) popupView.findViewById(R.id.bJump);
		// Skipping is allowed only when the customer's jumpAuthflag is "0". It saves a record with
		// type "4" and result "0", marks isJumpAuth, and proceeds as if authentication had
		// succeeded.
		bJump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(application.custInfoBean == null){
					CommonUtil.getCommonUtil().showMessage(activity,"没有客户信息，请重新获取！");
					closeDialogHire();
				}else{
					//存储跳过认证记录
					if(application.custInfoBean.jumpAuthflag!=null&&"0".equals(application.custInfoBean.jumpAuthflag) ){
						closeDialogHire();
						
						//1:全业务，2:二次业务
						String validateLevel="1";
						if(haveTwoMenu){
							validateLevel="2";
						}
						SaveAuthRecordRequest pSaveAuthRecordRequest = new SaveAuthRecordRequest(
								null, handler, 34, "4",
								application.custInfoBean.custInfos.get(0).custId,
								application.custInfoBean.specifiesNumber,
								application.custInfoBean.custInfos.get(0).identityCd,
								application.custInfoBean.custInfos.get(0).identityNum,
								"0",validateLevel);
						pSaveAuthRecordRequest.sendRequest();
						application.isJumpAuth=true;
						
						AuthSucessDo();
					}else{
						CommonUtil.getCommonUtil().showMessage(activity,"没有跳过校验权限！");
					}
					
				}
			}
		});
		
		//取消按钮,不再发送认证请求
		Button bCancle = (Button) popupView.findViewById(R.id.bCancle);
		// Cancelling drops the located customer entirely, so a new search must be made before any
		// business can continue.
		bCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeDialogHire();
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
	 * Shows a tab for each flag in the fixed order product, certificate, SMS, terminal user, unit,
	 * use person. Only the first shown tab gets its panel and highlight. For example, certificate
	 * plus SMS selects the certificate tab, greys SMS and gives a count of 2. btnAuthMore appears
	 * only when more than three tabs are shown.
	 */
	public void initAuth(boolean showProdType,boolean showCertType,boolean showSmsType,
			boolean showEmployerUser,boolean showEmployer,boolean showUser){
		int showCount=0;
		if(showProdType){
			btnProdType.setVisibility(View.VISIBLE);
			llProd.setVisibility(View.VISIBLE);
			btnProdType
					.setBackgroundResource(R.drawable.auth_wsale_select);
			btnProdType.setTextColor(getResources().getColor(
					R.color.color_05a642));
			showCount++;
		}
		if(showCertType){
			btnCertType.setVisibility(View.VISIBLE);
			if(showCount==0){
				llCert.setVisibility(View.VISIBLE);
				btnCertType
						.setBackgroundResource(R.drawable.auth_wsale_select);
				btnCertType.setTextColor(getResources().getColor(
						R.color.color_05a642));
			}else{
				llCert.setVisibility(View.GONE);
				btnCertType
						.setBackgroundResource(R.drawable.auth_noselect);
				btnCertType.setTextColor(getResources().getColor(
						R.color.color_bcbcbc));
			}
			showCount++;
		}	
		if(showSmsType){
			btnSMSType.setVisibility(View.VISIBLE);
			if(showCount==0){
				llSMS.setVisibility(View.VISIBLE);
				btnSMSType.setBackgroundResource(R.drawable.auth_wsale_select);
				btnSMSType.setTextColor(getResources().getColor(
						R.color.color_05a642));
			}else{
				llSMS.setVisibility(View.GONE);
				btnSMSType.setBackgroundResource(R.drawable.auth_noselect);
				btnSMSType.setTextColor(getResources().getColor(
						R.color.color_bcbcbc));
			}
			showCount++;
		}
		if(showEmployerUser){
			btnEmployerUserType.setVisibility(View.VISIBLE);
			if(showCount==0){
				llEmployerUser.setVisibility(View.VISIBLE);
				btnEmployerUserType
						.setBackgroundResource(R.drawable.auth_wsale_select);
				btnEmployerUserType.setTextColor(getResources().getColor(
						R.color.color_05a642));
			}else{
				llEmployerUser.setVisibility(View.GONE);
				btnEmployerUserType
						.setBackgroundResource(R.drawable.auth_noselect);
				btnEmployerUserType.setTextColor(getResources().getColor(
						R.color.color_bcbcbc));
			}
			showCount++;
		}
		if(showEmployer){
			btnEmployerType.setVisibility(View.VISIBLE);
			if(showCount==0){
				llEmployer.setVisibility(View.VISIBLE);
				btnEmployerType.setBackgroundResource(R.drawable.auth_wsale_select);
				btnEmployerType.setTextColor(getResources().getColor(
						R.color.color_05a642));
			}else{
				llEmployer.setVisibility(View.GONE);
				btnEmployerType.setBackgroundResource(R.drawable.auth_noselect);
				btnEmployerType.setTextColor(getResources().getColor(
						R.color.color_bcbcbc));
			}
			showCount++;
		}	
		if(showUser){
			btnUserType.setVisibility(View.VISIBLE);
			if(showCount==0){
				llUser.setVisibility(View.VISIBLE);
				btnUserType
						.setBackgroundResource(R.drawable.auth_wsale_select);
				btnUserType.setTextColor(getResources().getColor(
						R.color.color_05a642));
			}else{
				llUser.setVisibility(View.GONE);
				btnUserType
						.setBackgroundResource(R.drawable.auth_noselect);
				btnUserType.setTextColor(getResources().getColor(
						R.color.color_bcbcbc));
			}
			showCount++;
		}
		
		if(showCount>3){
			btnAuthMore.setVisibility(View.VISIBLE);
		}else{
			btnAuthMore.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets every panel to hidden and every tab button to the unselected drawable and grey text.
	 * A tab listener then highlights one.
	 */
	public void authViewInit() {
		llProd.setVisibility(View.GONE);
		llCert.setVisibility(View.GONE);
		llSMS.setVisibility(View.GONE);
		llEmployerUser.setVisibility(View.GONE);
		llEmployer.setVisibility(View.GONE);
		llUser.setVisibility(View.GONE);
		
		btnProdType.setBackgroundResource(R.drawable.auth_noselect);
		btnCertType.setBackgroundResource(R.drawable.auth_noselect);
		btnSMSType.setBackgroundResource(R.drawable.auth_noselect);
		btnEmployerUserType.setBackgroundResource(R.drawable.auth_noselect);
		btnEmployerType.setBackgroundResource(R.drawable.auth_noselect);
		btnUserType.setBackgroundResource(R.drawable.auth_noselect);
		
		btnProdType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
		btnCertType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
		btnSMSType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
		btnEmployerUserType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
		btnEmployerType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
		btnUserType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
	}
	
	/**
	 * Sends the SMS code to the number stored in specifiesNumber, which message 5 fills only when
	 * the specifies-number flag was on. The reply is message 25.
	 */
	public void custAuthSMSSendClick(View target){
		//短信下发验证码
		CustAuthSendRequest pCustAuthSendRequest = new CustAuthSendRequest(
				pageThreadList, handler, 25,
				application.custInfoBean.specifiesNumber);
		pCustAuthSendRequest.sendRequest();
	}
	
	//旧的定位方式
	public void pageOldCust(View target){
	}
	//新的定位方式
	public void pageNewCust(View target){
		// The page finishes before the new-customer screen starts, so back from there does not
		// return here.
		finish();
		Intent intent = new Intent(activity,WSaleNewCustActivity.class);
		startActivity(intent);
	}
	/**
	 * The Bluetooth, NFC and OTG reader buttons on the search page mirror
	 * bCertTypeCompleteListener and use request code 206 to fill the search box.
	 */
	public void pageBlue(View target){
		Intent intent = new Intent(activity,WSaleDetectActivity.class);
		startActivityForResult(intent,206);
	}
	public void pageNfc(View target){
		int iResult = hasNfc(WSaleLocationCustActivity.this);
		if (iResult == 2) {
			if (getSDKVersionNumber() < 19) {
				CommonUtil.getCommonUtil().showMessage(activity,
						"NFC功能要求安卓系统版本至少是4.4");
			} else {
				Intent intent1 = new Intent(activity, WSaleCloudActivity.class);
				intent1.putExtra("cloudType", "nfc");
				startActivityForResult(intent1,206);
			}
		} else if (iResult == 1) {
			CommonUtil.getCommonUtil().showMessage(activity, "请先开启NFC功能!");
			Intent setNfc = new Intent(Settings.ACTION_NFC_SETTINGS);
			startActivity(setNfc);
		} else {
			CommonUtil.getCommonUtil().showMessage(activity, "此手机不支持NFC功能!");
		}
	}
	
	public void pageOtg(View target){
		//OTG
		Intent intent1 = new Intent(activity, WSaleCloudActivity.class);
		intent1.putExtra("cloudType", "otg");
		startActivityForResult(intent1,206);
	}
	
   
	/**
	 * Receives every request reply posted with a message code. The base handler runs first, and
	 * then the code selects the step of the search or authentication flow.
	 */
	public class MyHandler extends CommonHandler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4: {
				// 获取证件类型
				CerdType_List_Bean pCerdTypeBean = (CerdType_List_Bean) msg
						.getData().getSerializable("data");
				// The list always starts with five local types: access number "-1", resident ID
				// "1", military ID "2", contract number and customer code. Server types other than
				// "1" and "2" are appended.
				pageSelectListBean = new Select_List_Bean();
				pageSelectListBean.selectList = new ArrayList<Select_item_Bean>();
				Select_item_Bean selectItem = new Select_item_Bean("-1", "接入号码", "N");
				pageSelectListBean.selectList.add(selectItem);

				// 本地设置默认1
				selectItem = new Select_item_Bean("1", "居民身份证", "N");
				pageSelectListBean.selectList.add(selectItem);
				// The code and name strings start with the resident ID and gain each appended
				// server type in the same order. For example, server types "1", "3" and "4" give
				// codes "1,3" and names "居民身份证,<name of 3>".
				stringCERT_CODE = "1";
				stringCERT_NAME = "居民身份证";
				selectItem = new Select_item_Bean("2", "军人身份证件", "N");
				pageSelectListBean.selectList.add(selectItem);
				selectItem = new Select_item_Bean("acctCd", "合同号", "N");
				pageSelectListBean.selectList.add(selectItem);
				selectItem = new Select_item_Bean("custNumber","客户编码", "N");
				pageSelectListBean.selectList.add(selectItem);
				for (CerdType_item_Bean bean : pCerdTypeBean.data) {
					if (!bean.certTypeCd.equals("1")
							&& !bean.certTypeCd.equals("2")) {
						selectItem = new Select_item_Bean(bean.certTypeCd,
								bean.name, bean.isDefault);
						pageSelectListBean.selectList.add(selectItem);
						stringCERT_CODE = stringCERT_CODE + ","
								+ bean.certTypeCd;
						stringCERT_NAME = stringCERT_NAME + "," + bean.name;
					}
				}
				arrCERT_CODE = stringCERT_CODE.split(",");
				arrCERT_NAME = stringCERT_NAME.split(",");
				// A selector is built without a popup just to establish the initial lookup type.
				// The specifies-number toggle is then synchronized with it.
				pageViewSelect = new ViewSelect(null, pageSelectListBean,
						tvSelectCerdType);
				if("-1".equals(pageViewSelect.selectValue)){
					ibSpecifiesNumber.setBackgroundResource(R.drawable.btn_remember_pwd_on);
					ibSpecifiesNumber.setTag(R.id.id0,true);
				}else{
					ibSpecifiesNumber.setBackgroundResource(R.drawable.btn_remember_pwd_click);
					ibSpecifiesNumber.setTag(R.id.id0,false);
				}
				break;
			}
			case 5: {
				// 定位客户
				CustInfo_List_Bean custInfoBean = (CustInfo_List_Bean) msg
						.getData().getSerializable("data");
				// A null reply or an empty customer list shows a message and goes no further.
				if (custInfoBean == null || custInfoBean.custInfos == null
						|| custInfoBean.custInfos.size() == 0) {
					CommonUtil.getCommonUtil().showMessage(activity, "没有查出客户..");
				} else {
					// The located customer remembers the wheel's city id and the displayed area
					// name.
					custInfoBean.cityId=pageViewWheel.searchCityId;
					custInfoBean.cityName=tvAreaName.getText().toString().trim();
					
					// The entered value is kept as the number for SMS and records only when the
					// specifies-number flag is on. Otherwise the number is cleared.
					boolean bSpecifiesNumber=Boolean.valueOf(ibSpecifiesNumber.getTag(R.id.id0).toString());
					if(bSpecifiesNumber){
						custInfoBean.specifiesNumber=etInputContext.getText().toString().trim();
					}else{
						custInfoBean.specifiesNumber=null;
					}
					
					// Several matches go to the list screen for the user to choose. Only a single
					// match continues here.
					if (custInfoBean.custInfos.size() > 1) {
						// 跳转到显示客户列表页面
						Intent intent = new Intent(activity,WSaleLocationCustResultActivity.class);
						intent.putExtra("data", custInfoBean);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else {
						//当不为实名用户时，提醒或跳过流程
						if (!"1".equals(custInfoBean.custInfos.get(0).canRealName)) {
							if (application.currentSelectMenu.resourceName.indexOf("返档") < 0) {
								application.custInfoBean = null;
								CommonUtil.getCommonUtil().showMessage(activity,"非实名用户不能办理业务，请进行客户返档..");
							}else{
								AuthSucessDo();
							}
						}else{
							//用户为返档的实名用户时，只是提醒
							if (application.currentSelectMenu.resourceName.indexOf("返档") >= 0) {
								application.custInfoBean = null;
								CommonUtil.getCommonUtil().showMessage(activity,"实名用户不需要进行客户返档..");
							}else{
								//当客户证件为空时，提醒
								String showCustInfoError="";
								if ( custInfoBean.custInfos.get(0).identityName == null || custInfoBean.custInfos.get(0).identityName.equals("")) {
									showCustInfoError="此客户没有证件类型";
								}
								if (custInfoBean.custInfos.get(0).idCardNumber == null	|| custInfoBean.custInfos.get(0).idCardNumber.equals("")) {
									//错误内容回显
									if("".equals(showCustInfoError)){
										showCustInfoError="此客户没有证件号码...";
									}else{
										showCustInfoError=showCustInfoError+"和证件号码...";
									}
								}
								if ("".equals(showCustInfoError)) {
									//判断业务权限
									if(isNeedQuerySecondBusinessMenuAuth()){
										showProgressDialog("二次业务鉴权查询...");
										QuerySecondBusinessMenuAuthRequest pQuerySecondBusinessMenuAuthRequest=new QuerySecondBusinessMenuAuthRequest(pageThreadList, handler, 33, application.currentSelectMenu.resourceName);
										pQuerySecondBusinessMenuAuthRequest.sendRequest();
									}else{
										createCustAuth(false);
									}
								}else{
									CommonUtil.getCommonUtil().showMessage(activity,showCustInfoError);
									if (application.custInfoBean != null) {
										if (application.custInfoBean.custInfos != null) {
											application.custInfoBean.custInfos = null;
										}
										application.custInfoBean = null;
									}
								}
							}
						}
					}
				}
				break;
			}
			case 6: {
				//产品密码鉴权
				String validateLevel="1";
				if(haveTwoMenu){
					validateLevel="2";
				}
				SaveAuthRecordRequest pSaveAuthRecordRequest = new SaveAuthRecordRequest(
						null, handler, 34, "3",
						application.custInfoBean.custInfos.get(0).custId,
						application.custInfoBean.specifiesNumber,
						application.custInfoBean.custInfos.get(0).identityCd,
						application.custInfoBean.custInfos.get(0).identityNum,
						"0",validateLevel);
				pSaveAuthRecordRequest.sendRequest();
				
				application.isLocationJumpAuthType="3";
				AuthSucessDo();
				break;
			}
			case 21: {
				// Reads the province tree that the area request stored on the singleton. The
				// province marked isChannelArea "Y" sets the area name and province bean. The
				// children of every province are requested regardless.
				areaParentTreeOfChannel = CommonApplication.getInstance().areaResources_Provice;
				if (areaParentTreeOfChannel != null
						&& areaParentTreeOfChannel.length() != 0) {
					for (int i = 0; i < areaParentTreeOfChannel.length(); i++) {
						JSONObject jsonObject = null;
						try {
							jsonObject = areaParentTreeOfChannel
									.getJSONObject(i);
							if ("Y".equals(jsonObject.getString("isChannelArea"))) {
								tvAreaName.setText(jsonObject
										.getString("regionName"));
								Gson gson = new GsonBuilder().create();
								Area_item_Bean bean = gson.fromJson(
										jsonObject.toString(),
										Area_item_Bean.class);
								CommonApplication.getInstance().areaItemBean_Provice = bean;
							}
							areaChildenRequest(jsonObject
									.getString("commonRegionId"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
			case 22: {
				// Takes the city tree that the child-area request stored on the singleton, making
				// the wheel's second level available.
				areaNextLevelTreeOfChannel = CommonApplication.getInstance().areaResources_City;
				break;
			}
			case 25: {
				//短信下发给客户号码
				String randomCode=msg.getData().getString("data");
				if(randomCode!=null&&!"".equals(randomCode)){
					llRandomCode.setVisibility(View.VISIBLE);
					tvRandomCode.setText(randomCode);
				}
				
				CommonUtil.getCommonUtil().showMessage(activity,"客户鉴权短信已经发送..");
				break;
			}
			//校验客户指定短信
			case 32: {
				//校验成功
				CommonUtil.getCommonUtil().showMessage(activity,"客户鉴权短信认证通过..");
				
				// A passed SMS check records type "2" with result "0" and continues like the other
				// checks.
				String validateLevel="1";
				if(haveTwoMenu){
					validateLevel="2";
				}
				SaveAuthRecordRequest pSaveAuthRecordRequest = new SaveAuthRecordRequest(
						null, handler, 34, "2",
						application.custInfoBean.custInfos.get(0).custId,
						application.custInfoBean.specifiesNumber,
						application.custInfoBean.custInfos.get(0).identityCd,
						application.custInfoBean.custInfos.get(0).identityNum,
						"0",validateLevel);
				pSaveAuthRecordRequest.sendRequest();
				
				application.isLocationJumpAuthType="2";
				AuthSucessDo();
				break;
			}
			case 33: {
				// 获取是否需要二次业务鉴权
				pQuerySecondBussinessMenuAuth_Bean = (QuerySecondBussinessMenuAuth_Bean) msg.getData().getSerializable("data");
				//若所有规则都为N，则认为不需要进行二次业务权限鉴权
				if(pQuerySecondBussinessMenuAuth_Bean.rule1.equals("N")
						&&pQuerySecondBussinessMenuAuth_Bean.rule2.equals("N")
						&&pQuerySecondBussinessMenuAuth_Bean.rule3.equals("N")
						&&pQuerySecondBussinessMenuAuth_Bean.rule5.equals("N")
						&&pQuerySecondBussinessMenuAuth_Bean.rule6.equals("N")
						&&pQuerySecondBussinessMenuAuth_Bean.rule7.equals("N")
						&&pQuerySecondBussinessMenuAuth_Bean.rule8.equals("N")){
					createCustAuth(false);
				}else{
					createCustAuth(true);
				}
				break;
			}
			//证件号码鉴权
			case 35: {
				String validateType;
				String custId,certNumber,certType;
				// The visible panel decides the record type: "6" for unit, "7" or "8" for use
				// person depending on isSame, "5" for terminal user and "1" otherwise. It also
				// decides which customer id, number and type are recorded.
				if(llEmployer.getVisibility()==View.VISIBLE){
					CommonUtil.getCommonUtil().showMessage(activity,"单位鉴权通过..");
					
					validateType = "6";
					custId=application.custInfoBean.custInfos.get(0).custId;
					certNumber=etAuthEmployerOrganize.getText().toString();
					certType=application.custInfoBean.custInfos.get(0).identityCd;
				}else if(llUser.getVisibility()==View.VISIBLE){
					CommonUtil.getCommonUtil().showMessage(activity,"使用人鉴权通过..");
					//若使用人不与账户证件相同，判定为使用人个人实名用户
					if("N".equals(application.custInfoBean.custInfos.get(0).isSame)){
						validateType = "7";
					}else{
						//若使用人与账户证件相同，判断为单位账户证件
						validateType = "8";
					}
					custId=application.custInfoBean.custInfos.get(0).userCustId;
					certNumber=etUserCertID.getText().toString();
					certType=application.custInfoBean.custInfos.get(0).userIdentityCd;
				}else if(llEmployerUser.getVisibility()==View.VISIBLE){
					validateType = "5";
					//集团
					if("0".equals(etEmployerUserCertID.getTag().toString())){
						custId=application.custInfoBean.custInfos.get(0).custId;
						certNumber=etAuthEmployerUserOrganize.getText().toString();
						certType=application.custInfoBean.custInfos.get(0).identityCd;
					}else{//使用人
						CommonUtil.getCommonUtil().showMessage(activity,"鉴权通过..");
						
						custId=application.custInfoBean.custInfos.get(0).userCustId;
						certNumber=etEmployerUserCertID.getText().toString();
						certType=application.custInfoBean.custInfos.get(0).userIdentityCd;
					}
				}
				else{
					CommonUtil.getCommonUtil().showMessage(activity,"客户证件鉴权通过..");
					
					validateType = "1";
					custId=application.custInfoBean.custInfos.get(0).custId;
					certNumber=etCertID.getText().toString();
					certType=application.custInfoBean.custInfos.get(0).identityCd;
				}
				
				
				// The authentication type is remembered except after the first stage of the
				// terminal-user check. That stage is followed by the use-person check, whose reply
				// sets it.
				if(!"5".equals(validateType)||!"0".equals(etEmployerUserCertID.getTag().toString())){
					application.isLocationJumpAuthType=validateType;
				}
				String validateLevel="1";
				if(haveTwoMenu){
					validateLevel="2";
				}
				SaveAuthRecordRequest pSaveAuthRecordRequest = new SaveAuthRecordRequest(
						null, handler, 34, validateType,
						custId,
						application.custInfoBean.specifiesNumber,
						certType,
						certNumber,
						"0",validateLevel);
				pSaveAuthRecordRequest.sendRequest();
				
				//若为使用人认证,则需要继续认证使用人个人证件
				if(llEmployerUser.getVisibility()==View.VISIBLE){
					if("0".equals(etEmployerUserCertID.getTag().toString())){
						etEmployerUserCertID.setTag("1");
						CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(
								pageThreadList, handler, 35,areaId,application.custInfoBean.custInfos.get(0).userIdentityCd,
								 etEmployerUserCertID.getText().toString().trim(),application.custInfoBean.custInfos.get(0).userCustId);
						pCustCertAuthRequest.sendRequest();
					}else{
						AuthSucessDo();
					}
				}else{
					AuthSucessDo();
				}
				break;
			}
			// A failed certificate check shows the server's errorMsg and records type "1" with
			// result "1". The recorded type and number come from the personal-certificate fields,
			// whichever panel was used.
			case 36: {
				//证件错误时，可能有错误场返回结果
				Bundle result = msg.getData();
				CommonUtil.getCommonUtil().showMessage(activity,result.getString("errorMsg"));
				
				//存储证件鉴权错误记录
				String validateLevel="1";
				if(haveTwoMenu){
					validateLevel="2";
				}
				SaveAuthRecordRequest pSaveAuthRecordRequest = new SaveAuthRecordRequest(
						null, handler, 34, "1",
						application.custInfoBean.custInfos.get(0).custId,
						application.custInfoBean.specifiesNumber,
						tvAuthSelectCerdType.getTag().toString(),
						etCertID.getText().toString(),
						"1",validateLevel);
				pSaveAuthRecordRequest.sendRequest();
				
				break;
			}
			case 37: {
				// A failed SMS check shows the server's errorMsg and records type "2" with result
				// "1", using the customer's own certificate type and number.
				Bundle result = msg.getData();
				CommonUtil.getCommonUtil().showMessage(activity,result.getString("errorMsg"));
				
				String validateLevel="1";
				if(haveTwoMenu){
					validateLevel="2";
				}
				//保存鉴权错误记录
				SaveAuthRecordRequest pSaveAuthRecordRequest = new SaveAuthRecordRequest(
						null, handler, 34, "2",
						application.custInfoBean.custInfos.get(0).custId,
						application.custInfoBean.specifiesNumber,
						application.custInfoBean.custInfos.get(0).identityCd,
						application.custInfoBean.custInfos.get(0).identityNum,
						"1",validateLevel);
				pSaveAuthRecordRequest.sendRequest();
				
				break;
			}
			default:
				break;
			}
		}

	}
	
	/**
	 * 读取证件返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
        // Code 205 comes from the dialog's reader buttons and copies the number into all three
        // dialog certificate fields, so createCustAuth must have bound them. A cancelled read
        // changes nothing.
        case 205:
			if (resultCode == Activity.RESULT_OK){
				IdCard_Bean pIdCard_Bean=(IdCard_Bean)intent.getExtras().getSerializable("data");
		 		etCertID.setText(pIdCard_Bean.certNumber);
		 		etUserCertID.setText(pIdCard_Bean.certNumber);
		 		etEmployerUserCertID.setText(pIdCard_Bean.certNumber);
			}
            break;
        // Code 206 comes from the search-page readers and puts the number in the search box.
        case 206:
            if (resultCode == Activity.RESULT_OK) {
            	IdCard_Bean pIdCard_Bean=(IdCard_Bean)intent.getExtras().getSerializable("data");
                etInputContext.setText(pIdCard_Bean.certNumber);
            }
            break;
        }
	}
	
	/**
	 * Final step of every successful or skipped authentication. It requires
	 * application.custInfoBean to be set and closes the dialog first.
	 */
	public void AuthSucessDo(){
		closeDialogHire();
		
		CustInfo_List_Bean custInfoListBean=application.custInfoBean;
		
		// A single customer ends this page. With custLocation set, the page just returns to its
		// caller. A "客户信息" menu opens the product screen. A menu that isTwoBuss rejects opens its
		// menuPath in the web view. Otherwise the product screen opens with isLocation set.
		if(custInfoListBean.custInfos.size() == 1){
			//验证成功后保存在application中
			application.custInfoBean = custInfoListBean;
			//若用户信息页面调用，则关闭此页面，直接返回用户详情
			if(CommonApplication.getInstance().custLocation){
				finish();
				overridePendingTransition(
						R.anim.push_right_in,
						R.anim.push_right_out);
			}else{
				//正常业务流程，根据当前菜单跳转
				finish();
				if(application.currentSelectMenu.resourceName.indexOf("客户信息")>=0){
	    			Intent intent = new Intent(activity,WSaleProdActivity.class);
	    			startActivity(intent);
	    			overridePendingTransition(
	    					R.anim.push_left_in,
	    					R.anim.push_left_out);
	    		}else if(!isTwoBuss()){
	    			Intent intent = new Intent(activity,WSaleWebViewActivity.class);
	    			intent.putExtra("data", application.currentSelectMenu.menuPath);
	    			intent.putExtra("title", application.currentSelectMenu.resourceName);
	    			startActivity(intent);
	    			overridePendingTransition(
	    					R.anim.push_left_in,
	    					R.anim.push_left_out);
	    		}else{
	    			Intent intent = new Intent(activity,WSaleProdActivity.class);
	    			intent.putExtra("isLocation", true);
	    			startActivity(intent);
	    			overridePendingTransition(
	    					R.anim.push_left_in,
	    					R.anim.push_left_out);
	    		}
			}
		}else {
			// More than one customer goes to the list screen instead, and this page stays open.
			Intent intent = new Intent(activity,WSaleLocationCustResultActivity.class);
			intent.putExtra("data", custInfoListBean);
			startActivity(intent);
			overridePendingTransition(
					R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	/**
	 * 返回事件
	 * 
	 * @param target
	 */
	@Override
	public void goBack(View target) {

		// The header back button behaves exactly like the system back key.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
