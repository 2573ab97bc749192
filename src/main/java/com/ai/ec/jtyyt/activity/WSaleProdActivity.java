/*
 * Shows the located customer's products and gates each second-level business behind customer
 * authentication before opening it in a web page. initData requests the product list, and
 * MyHandler case 7 builds one expandable row per product. When a menu is chosen, pageProdClick or
 * pagePopItemMenu saves the target path and title in jumpMenuPath and jumpTitle. They then either
 * jump at once or query the menu's rule bean (what 33), which leads to a direct jump or to the
 * createCustAuth dialog. The dialog sends one check (what 6, 32 or 35), and MyHandler records the
 * outcome with SaveAuthRecordRequest and calls AuthSucessDo on success. ID card readers started
 * with request code 205 return a certificate number through onActivityResult.
 */
package com.ai.ec.jtyyt.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.WSaleBaseActivity;
import com.ai.ec.jtyyt.bean.CustInfo_item_Bean;
import com.ai.ec.jtyyt.bean.IdCard_Bean;
import com.ai.ec.jtyyt.bean.Prod_List_Bean;
import com.ai.ec.jtyyt.bean.Prod_Main;
import com.ai.ec.jtyyt.bean.Prod_item_Bean;
import com.ai.ec.jtyyt.bean.QuerySecondBussinessMenuAuth_Bean;
import com.ai.ec.jtyyt.bluetooth.WSaleDetectActivity;
import com.ai.ec.jtyyt.portal.CustAuthRequest;
import com.ai.ec.jtyyt.portal.CustAuthSendRequest;
import com.ai.ec.jtyyt.portal.CustAuthSmsValidRequest;
import com.ai.ec.jtyyt.portal.CustCertAuthRequest;
import com.ai.ec.jtyyt.portal.ProdRequest;
import com.ai.ec.jtyyt.portal.QuerySecondBusinessMenuAuthRequest;
import com.ai.ec.jtyyt.portal.SaveAuthRecordRequest;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;

public class WSaleProdActivity extends WSaleBaseActivity {

	ImageButton ibOrderBusiness;// 已办业务
	LinearLayout llProdContext;
	private ImageView ivSelectChange;
	/**
	 * Set by pageProdClick or pagePopItemMenu before any authentication starts. They stay
	 * unchanged through the asynchronous rule query and the dialog, so AuthSucessDo, even when
	 * reached later from MyHandler, passes them on as the "data" and "title" extras.
	 */
	private String jumpTitle;// 二次业务名称
	private String jumpMenuPath;// 二次业务路径
	PopupWindow pageMenuPopWin;
	
	/**当前展开详情的产品项*/
	View selectItemProd;
	
	/**二次业务鉴权规则*/
	QuerySecondBussinessMenuAuth_Bean pQuerySecondBussinessMenuAuth_Bean;
	/**证件类型对应的编码*/
	private String [] arrCERT_CODE=null;
	/**证件类型对应的名称*/
	private String [] arrCERT_NAME=null;
	private String stringCERT_CODE;
	private String stringCERT_NAME;

	/**
	 * handler has to exist before initData sends the product request, because every request in
	 * this class posts its reply to it. The layout is set before the findViewById calls that
	 * depend on it. The optional "isLocation" extra feeds isLocation, which lets pageProdClick
	 * skip the rule query.
	 */
	@Override
	public void initView() {
		handler = new MyHandler();
		setContentView(R.layout.activity_wsaleprod);

		ibOrderBusiness= (ImageButton) findViewById(R.id.ibOrderBusiness);
		ibOrderBusiness.setBackgroundResource(R.drawable.bg_btn_orderbusiness);
		ibOrderBusiness.setImageResource(R.drawable.wsale_btn_ordered_on);

		llProdContext = (LinearLayout) findViewById(R.id.llProdContext);

		if(getIntent().hasExtra("isLocation")){
			isLocation=getIntent().getBooleanExtra("isLocation", false);
		}
	}

	@Override
	public void initData() {
		// Uses the first customer record, so custInfoBean must already hold at least one entry;
		// get(0) on an empty list throws IndexOutOfBoundsException.
		setTitleName(application.custInfoBean.custInfos.get(0).partyName);
		// 获取产品列表
		showProgressDialog("");
		// Reply code 7 is handled in MyHandler case 7, which fills llProdContext with the product
		// rows.
		ProdRequest pProdRequest = new ProdRequest(pageThreadList, handler, 7);
		pProdRequest.sendRequest();
	}

	/***
	 * 点击item进入item详情
	 * 
	 * @param target
	 */
	public void pageProdClick(View target) {

		// Without second-level menu resources the tap only shows a message. Otherwise the tapped
		// row's Prod_item_Bean, tagged under R.id.id0 in MyHandler case 7, is stored in
		// application for the pages opened next.
		if(application.twoMenuResources == null){
			CommonUtil.getCommonUtil().showMessage(activity, "没有相应的二次业务..");
		}else{
			application.prodItemBean = (Prod_item_Bean) target.getTag(R.id.id0);
			
			// Only menus whose resourceName does not contain "客户信息" continue; for the others
			// nothing happens after the bean is stored.
			if (application.currentSelectMenu.resourceName.indexOf("客户信息") < 0) {
				String menuPath = application.currentSelectMenu.menuPath;
				if (menuPath != null// 判断为产品变更功能项
						&& menuPath.equalsIgnoreCase(Const.getConst().prodModify)) {
					// The product-change menu needs a located customer; with no customer records
					// the reminder is shown and the method returns before jumpMenuPath is changed.
					if (CommonApplication.getInstance().custInfoBean == null || CommonApplication.getInstance().custInfoBean.custInfos == null || CommonApplication.getInstance().custInfoBean.custInfos.size()==0 ) {
						CommonUtil.getCommonUtil().showMessage(activity, "友情提醒：还未进行客户定位。");
						return;
					}
					CustInfo_item_Bean itemBean = CommonApplication.getInstance().custInfoBean.custInfos.get(0);
					String canRealName = itemBean.canRealName;
				}
				
				// The target is saved before any branch below, because AuthSucessDo reads these
				// fields whether it runs now or after the asynchronous rule query.
				jumpMenuPath = menuPath;
				jumpTitle = application.currentSelectMenu.resourceName;
				// Decision order: a true application.isJumpAuth jumps at once. Otherwise the rule
				// query (reply 33, keyed by the menu title) is sent only when
				// isNeedQuerySecondBusinessMenuAuth() is true and isLocation is false. For
				// example, with isJumpAuth false, the query needed and isLocation true,
				// AuthSucessDo runs with no query.
				if (application.isJumpAuth) {
					AuthSucessDo();
				} else {
					if(isNeedQuerySecondBusinessMenuAuth()){
						if(!isLocation){
							showProgressDialog("二次业务鉴权查询...");
							QuerySecondBusinessMenuAuthRequest pQuerySecondBusinessMenuAuthRequest=new QuerySecondBusinessMenuAuthRequest(pageThreadList,
									handler, 33, jumpTitle);
							pQuerySecondBusinessMenuAuthRequest.sendRequest();
						}else{
							AuthSucessDo();
						}
						
					}else{
						AuthSucessDo();
					}	   	
				}
			}
		}
	}

	/***
	 * 点击弹出item菜单
	 * 
	 * @param target
	 */
	public void pagePopItemMenu(View target) {
		// The path is read from the R.id.id0 tag of the item's tvMenuName child, and the title
		// from that view's text. The tag must be present because toString() is called on it
		// directly.
		TextView tvMenuName = (TextView) target.findViewById(R.id.tvMenuName);
		String menuPath = tvMenuName.getTag(R.id.id0).toString();
		if (menuPath != null// 判断为产品变更功能项
				&& menuPath.equalsIgnoreCase(Const.getConst().prodModify)) {
			if (CommonApplication.getInstance().custInfoBean == null || CommonApplication.getInstance().custInfoBean.custInfos == null || CommonApplication.getInstance().custInfoBean.custInfos.size()==0 ) {
				CommonUtil.getCommonUtil().showMessage(activity, "友情提醒：还未进行客户定位。");
				return;
			}
			CustInfo_item_Bean itemBean = CommonApplication.getInstance().custInfoBean.custInfos.get(0);
			String canRealName = itemBean.canRealName;
		}
		jumpMenuPath = menuPath;
		jumpTitle = tvMenuName.getText().toString();
		// Same decision as pageProdClick except that isLocation is not consulted: whenever the
		// rule query is needed, it is sent.
		if (application.isJumpAuth) {
			AuthSucessDo();
		} else {
			if(isNeedQuerySecondBusinessMenuAuth()){
				showProgressDialog("二次业务鉴权查询...");
				QuerySecondBusinessMenuAuthRequest pQuerySecondBusinessMenuAuthRequest=new QuerySecondBusinessMenuAuthRequest(pageThreadList,
						handler, 33, tvMenuName.getText().toString());
				pQuerySecondBusinessMenuAuthRequest.sendRequest();
			}else{
				AuthSucessDo();
			}	
			
		}
	}

	/**蓝牙认证*/
	public void pageAuthBluetoothClick(View target){
		// Request code 205 is shared by the Bluetooth, NFC and OTG readers, so onActivityResult
		// handles all three results the same way.
		Intent intent = new Intent(activity,WSaleDetectActivity.class);
		startActivityForResult(intent, 205);
	}
	
	/**NFC认证*/
	public void pageAuthNfc(View target){
		Const.getConst().getClass();
		// hasNfc's result picks the branch. 2 launches the reader, provided the SDK level is at
		// least 19, the API level of Android 4.4. 1 shows the "enable NFC" prompt and opens the
		// system NFC settings screen. Any other value reports that the device has no NFC.
		int iResult = hasNfc(WSaleProdActivity.this);
		if(iResult == 2){
			if(getSDKVersionNumber()<19){
				CommonUtil.getCommonUtil().showMessage(activity, "NFC功能要求安卓系统版本至少是4.4");
				return;
			}
			Intent intent = new Intent(activity,WSaleCloudActivity.class);
			intent.putExtra("cloudType", "nfc");
			startActivityForResult(intent, 205);
		}else if(iResult == 1){
			CommonUtil.getCommonUtil().showMessage(activity, "请先开启NFC功能!");
			Intent intent = new Intent("android.settings.NFC_SETTINGS");
			startActivity(intent);
		}else{
			CommonUtil.getCommonUtil().showMessage(activity, "此手机不支持NFC功能!");
		}
	}
	
	/**OTG认证*/
	public void  pageAuthOtg(View target){
		Const.getConst().getClass();
		// Starts the same reader activity as the NFC path, with "otg" as cloudType, and its result
		// also comes back under 205.
		Intent intent = new Intent(activity,WSaleCloudActivity.class);
		intent.putExtra("cloudType", "otg");
		startActivityForResult(intent, 205);
	}
	
	/**
	 * 客户鉴权页面
	 */
	Dialog dialogHire;
	private LinearLayout llAuthCertType,llAuthEmployerUserCertType,llAuthUserCertType;//详情证件类型布局
	EditText etAuthPwd, etCertID//证件号码
	,etAuthEmployerOrganize,etAuthEmployerUserOrganize,etEmployerUserCertID,etUserCertID;//组织机构代码
	/**
	 * Each method panel is paired with the button of the same suffix. initAuth and the tab
	 * listeners leave at most one panel visible. bSure and MyHandler case 35 both work out the
	 * chosen method from which panel is visible, so that invariant must hold.
	 */
	LinearLayout llProd, llCert, llSMS,llEmployerUser,llEmployer,llUser;		
	Button btnProdType, btnCertType, btnSMSType,btnEmployerUserType,btnEmployerType,btnUserType, btnAuthMore;
	private LinearLayout llRandomCode;
	private TextView tvRandomCode;
	
	/**
	 * When true, pageProdClick jumps directly instead of sending the rule query.
	 */
	boolean isLocation=false;//是否手动定位
	/**
	 * Needs pQuerySecondBussinessMenuAuth_Bean from MyHandler case 33 and a non-null
	 * application.isLocationJumpAuthType, since equals is called on both. If the method type
	 * stored by an earlier successful certificate check is allowed by the current menu's rule, the
	 * dialog is skipped. For example, a saved "6" with rule6 "Y" jumps straight away. Rule 4 is
	 * not in this chain; it controls the skip button.
	 */
	public void createCustAuth() {
		closeDialogHire();
		if (application.isLocationJumpAuthType.equals("3")
				&& pQuerySecondBussinessMenuAuth_Bean.rule3.equals("Y")) {
			AuthSucessDo();
		} else if (application.isLocationJumpAuthType.equals("2")
				&& pQuerySecondBussinessMenuAuth_Bean.rule2.equals("Y")) {
			AuthSucessDo();
		} else if (application.isLocationJumpAuthType.equals("1")
				&& pQuerySecondBussinessMenuAuth_Bean.rule1.equals("Y")) {
			AuthSucessDo();
		} else if (application.isLocationJumpAuthType.equals("5")
				&& pQuerySecondBussinessMenuAuth_Bean.rule5.equals("Y")) {
			AuthSucessDo();
		}else if (application.isLocationJumpAuthType.equals("6")
				&& pQuerySecondBussinessMenuAuth_Bean.rule6.equals("Y")) {
			AuthSucessDo();
		}else if (application.isLocationJumpAuthType.equals("7")
				&& pQuerySecondBussinessMenuAuth_Bean.rule7.equals("Y")) {
			AuthSucessDo();
		}else if (application.isLocationJumpAuthType.equals("8")
				&& pQuerySecondBussinessMenuAuth_Bean.rule8.equals("Y")) {
			AuthSucessDo();
		}else {
			View popupView = addView(R.layout.dialog_wsale_custauth);
			// Built non-cancelable so that only cancel, skip or a successful check closes it.
			dialogHire = showDialog(popupView, false);
			dialogHire.setCancelable(false);
			
			dialogHire.show();
			etAuthPwd = (EditText) popupView.findViewById(R.id.etAuthPwd);

			btnProdType = (Button) popupView.findViewById(R.id.btnProdType);
			btnCertType = (Button) popupView.findViewById(R.id.btnCertType);
			btnSMSType = (Button) popupView.findViewById(R.id.btnSMSType);
			btnEmployerUserType=(Button) popupView.findViewById(R.id.btnEmployerUserType);
			btnEmployerType=(Button) popupView.findViewById(R.id.btnEmployerType);
			btnUserType=(Button) popupView.findViewById(R.id.btnUserType);
			btnAuthMore = (Button) popupView.findViewById(R.id.btnAuthMore);
			
			llProd = (LinearLayout) popupView.findViewById(R.id.llProd);
			llCert = (LinearLayout) popupView.findViewById(R.id.llCert);
			llSMS = (LinearLayout) popupView.findViewById(R.id.llSMS);
			llEmployerUser=(LinearLayout) popupView.findViewById(R.id.llEmployerUser);
			llEmployer=(LinearLayout) popupView.findViewById(R.id.llEmployer);
			llUser=(LinearLayout) popupView.findViewById(R.id.llUser);
			
			final EditText etSMS = (EditText) popupView.findViewById(R.id.etSMS);
			etCertID = (EditText) popupView.findViewById(R.id.etCertID);
			tvAuthSelectCerdType = (TextView) popupView.findViewById(R.id.tvAuthSelectCerdType);
			llAuthCertType=(LinearLayout) popupView.findViewById(R.id.llAuthCertType);
			llRandomCode=(LinearLayout) popupView.findViewById(R.id.llRandomCode);
			tvRandomCode=(TextView) popupView.findViewById(R.id.tvRandomCode);
			//初始化证件类型
			tvAuthSelectCerdType.setText(application.custInfoBean.custInfos.get(0).identityName);
			tvAuthSelectCerdType.setTag(application.custInfoBean.custInfos.get(0).identityCd);
			etAuthEmployerUserOrganize=(EditText) popupView.findViewById(R.id.etAuthEmployerUserOrganize);
			llAuthEmployerUserCertType=(LinearLayout) popupView.findViewById(R.id.llAuthEmployerUserCertType);
			etEmployerUserCertID=(EditText) popupView.findViewById(R.id.etEmployerUserCertID);
			llAuthUserCertType=(LinearLayout) popupView.findViewById(R.id.llAuthUserCertType);
			tvUserAccount=(TextView) popupView.findViewById(R.id.tvUserAccount);
			etUserCertID=(EditText) popupView.findViewById(R.id.etUserCertID);
			etAuthEmployerOrganize=(EditText) popupView.findViewById(R.id.etAuthEmployerOrganize);
			//指定及单位动态恢复
			etAuthEmployerOrganize.setHint("请输入"+application.custInfoBean.custInfos.get(0).identityName);
			etAuthEmployerUserOrganize.setHint("请输入"+application.custInfoBean.custInfos.get(0).identityName);
			
			//指定类型是否是证件格式
			if(application.custInfoBean.custInfos.get(0).identityName.indexOf("身份证")>=0&&application.custInfoBean.custInfos.get(0).identityName.indexOf("军人")<0){
				llAuthCertType.setVisibility(View.VISIBLE);
				etCertID.setEnabled(false);
			}else{
				llAuthCertType.setVisibility(View.GONE);
				etCertID.setEnabled(true);
			}
			//使用人名称及账户名称
			if(application.custInfoBean.custInfos.get(0).userCustId!=null&&!"".equals(application.custInfoBean.custInfos.get(0).userCustId)){
				
					if(application.custInfoBean.custInfos.get(0).userIdentityName.indexOf("身份证")>=0&&application.custInfoBean.custInfos.get(0).userIdentityName.indexOf("军人")<0){
					//使用人证件类型动态恢复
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
				tvUserAccount.setText("使用人名称:"+application.custInfoBean.custInfos.get(0).userName+"     帐户名称:"+application.custInfoBean.custInfos.get(0).accountName);
			}

			// 选择认证方式
			boolean isProd = false;
			boolean isCert= false;
			boolean isSms = false;
			boolean isEmployerUser=false;
			boolean isEmployer=false;
			boolean isUser=false;
			// Rule mapping for every customer: rule3 enables the product password, rule1 the
			// certificate number and rule2 the SMS code.
			if (pQuerySecondBussinessMenuAuth_Bean.rule3.equals("Y")) {
				isProd = true;
			}
			if (pQuerySecondBussinessMenuAuth_Bean.rule1.equals("Y")) {
				isCert = true;
			}
			if (pQuerySecondBussinessMenuAuth_Bean.rule2.equals("Y")) {
				isSms = true;
			}
			
			
			//政企类型判断
			if ("Y".equals(application.custInfoBean.custInfos.get(0).isGov)) {
				//有使用人判断
				if(application.custInfoBean.custInfos.get(0).userCustId!=null&&!"".equals(application.custInfoBean.custInfos.get(0).userCustId)){
					if(pQuerySecondBussinessMenuAuth_Bean.rule6.equals("Y")){
						isEmployer=true;
					}
					if (pQuerySecondBussinessMenuAuth_Bean.rule5.equals("Y")) {
						isEmployerUser = true;
					}
					if(pQuerySecondBussinessMenuAuth_Bean.rule7.equals("Y")&&"N".equals(application.custInfoBean.custInfos.get(0).isSame)){
						isUser=true;
					}
					if(pQuerySecondBussinessMenuAuth_Bean.rule8.equals("Y")&&"Y".equals(application.custInfoBean.custInfos.get(0).isSame)){
						isUser=true;
					}
				}else{
					if(pQuerySecondBussinessMenuAuth_Bean.rule6.equals("Y")){
						isEmployer=true;
					}
				}
				
			}
			
			// The argument order sets which enabled method is preselected; see initAuth.
			initAuth(isProd, isCert, isSms,isEmployerUser,isEmployer,isUser);
			

			Button bJump = (Button) popupView.findViewById(R.id.bJump);
			// The skip button is hidden only when rule4 is exactly "N"; any other value leaves the
			// layout's visibility.
			if (pQuerySecondBussinessMenuAuth_Bean.rule4.equals("N")) {
				bJump.setVisibility(View.GONE);
			}

			// Each tab listener first hides every panel with authViewInit and then shows and
			// highlights its own panel, keeping the one-visible-panel rule that bSure depends on.
			btnProdType.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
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
				public void onClick(View v) {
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
				public void onClick(View v) {
					authViewInit();
					llSMS.setVisibility(View.VISIBLE);
					btnSMSType
							.setBackgroundResource(R.drawable.auth_wsale_select);
					btnSMSType.setTextColor(getResources().getColor(
							R.color.color_05a642));
				}
			});

			btnEmployerUserType.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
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
				public void onClick(View v) {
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
				public void onClick(View v) {
					authViewInit();
					llEmployer.setVisibility(View.VISIBLE);
					btnEmployerType
							.setBackgroundResource(R.drawable.auth_wsale_select);
					btnEmployerType.setTextColor(getResources().getColor(
							R.color.color_05a642));
				}
			});
			

			Button bSure = (Button) popupView.findViewById(R.id.bSure);
			bSure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Panels are tested in a fixed order: password, SMS, certificate,
					// unit-plus-user, unit, user. The first visible one decides the request. An
					// empty required field, as reported by CommonUtil.isNull, returns without
					// sending anything.
					if (llProd.getVisibility() == View.VISIBLE) {// 产品密码
						if (CommonUtil.getCommonUtil().isNull(activity,
								etAuthPwd, null, "输入产品密码!")) {
							return;
						}
						showProgressDialogNoCancel("产品密码鉴权认证中...");
						// Password success returns as 6 and SMS success as 32. Certificate checks
						// return 35 on success; MyHandler handles 36 and 37 as the certificate and
						// SMS failures.
						CustAuthRequest pCustAuthRequest = new CustAuthRequest(
								null, handler, 6, etAuthPwd
										.getText().toString());
						pCustAuthRequest.sendRequest();
					} else if (llSMS.getVisibility() == View.VISIBLE) {// 验证短信
						if (CommonUtil.getCommonUtil().isNull(activity, etSMS,
								null, "输入短信验证码!")) {
							return;
						}
						showProgressDialogNoCancel("短信鉴权认证中...");
						CustAuthSmsValidRequest pCustAuthSmsValidRequest = new CustAuthSmsValidRequest(
								null, handler, 32, etSMS
										.getText().toString());
						pCustAuthSmsValidRequest.sendRequest();
					} else if (llCert.getVisibility() == View.VISIBLE) {// 验证证件
						if (CommonUtil.getCommonUtil().isNull(activity,
								etCertID, null, "请输入证件号码!")) {
							return;
						}
						// With no customer data the dialog is closed and no request is sent.
						if(application.custInfoBean == null ){
							CommonUtil.getCommonUtil().showMessage(activity, "没有客户信息，请重新获取！");
							closeDialogHire();
						}else{
							showProgressDialog("证件号码鉴权中...");
							CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(
									pageThreadList, handler, 35,
									application.custInfoBean.custInfos.get(0).areaId,
									tvAuthSelectCerdType.getTag().toString(),
									etCertID.getText().toString().trim(),
									application.custInfoBean.custInfos.get(0).custId);
							pCustCertAuthRequest.sendRequest();
						}
					} else if (llEmployerUser.getVisibility() == View.VISIBLE) {// 验证证件

						if (CommonUtil.getCommonUtil().isNull(activity,
								etEmployerUserCertID, null, "请输入使用人证件号码!")) {
							return;
						}
						
						if (CommonUtil.getCommonUtil().isNull(activity,
								etAuthEmployerUserOrganize, null, "请输入"+application.custInfoBean.custInfos.get(0).identityName+"!")) {
							return;
						}
						showProgressDialog("鉴权中...");
						// Tag "0" marks the first of two steps: the unit number goes out first
						// with the customer's identityCd and custId. MyHandler case 35 sees "0",
						// sets the tag to "1" and sends the user number. The second success,
						// seeing "1", finishes the flow.
						etEmployerUserCertID.setTag("0");
						CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(
								pageThreadList, handler, 35,
								application.custInfoBean.custInfos.get(0).areaId,
								application.custInfoBean.custInfos.get(0).identityCd,
								etAuthEmployerUserOrganize.getText().toString().trim(),
								application.custInfoBean.custInfos.get(0).custId);
						pCustCertAuthRequest.sendRequest();
					}else if (llEmployer.getVisibility() == View.VISIBLE) {// 验证证件
						if (CommonUtil.getCommonUtil().isNull(activity,
								etAuthEmployerOrganize, null, "请输入"+application.custInfoBean.custInfos.get(0).identityName+"!")) {
							return;
						}
						showProgressDialog(application.custInfoBean.custInfos.get(0).identityName+"鉴权中...");
						// Unit-only check: the unit identifier is sent with the customer's own
						// identityCd and custId.
						CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(
								pageThreadList, handler, 35,
								application.custInfoBean.custInfos.get(0).areaId,
								application.custInfoBean.custInfos.get(0).identityCd,
								etAuthEmployerOrganize.getText().toString().trim(),
								application.custInfoBean.custInfos.get(0).custId);
						pCustCertAuthRequest.sendRequest();
					}else if (llUser.getVisibility() == View.VISIBLE) {// 验证证件
						if (CommonUtil.getCommonUtil().isNull(activity,
								etUserCertID, null, "请输入使用人证件号码!")) {
							return;
						}
						showProgressDialog("使用人证件号码鉴权中...");
						// User-only check: uses userIdentityCd and userCustId instead of the
						// customer's own values.
						CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(
								pageThreadList, handler, 35,
								application.custInfoBean.custInfos.get(0).areaId,
								application.custInfoBean.custInfos.get(0).userIdentityCd,
								etUserCertID.getText().toString().trim(),
								application.custInfoBean.custInfos.get(0).userCustId);
						pCustCertAuthRequest.sendRequest();
					}
				}
			});

			// Skipping is allowed only when custInfoBean.jumpAuthflag equals "0"; any other value,
			// null included, shows the no-permission message and keeps the dialog open.
			bJump.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (application.custInfoBean == null ) {
						CommonUtil.getCommonUtil().showMessage(activity, "没有客户信息，请重新获取！");
						closeDialogHire();
					}else{
						if(application.custInfoBean.jumpAuthflag != null && "0".equals(application.custInfoBean.jumpAuthflag)){
							AuthSucessDo();
						}else{
							CommonUtil.getCommonUtil().showMessage(activity, "没有跳过校验权限！");
						}
					}
				}
			});
			Button bCancle = (Button) popupView.findViewById(R.id.bCancle);
			bCancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancelling closes the dialog without jumping; jumpMenuPath and jumpTitle
					// keep their values.
					closeDialogHire();
				}
			});
		}
	}

	/**验证的类型的动态恢复
	 * @param isProd 产品密码验证
	 * @param isCert 证件号码验证
	 * @param isSms  短信验证
	 * @param isEmployerUser 单位及使用人证件号码验证
	 * @param isEmployer 单位证件号码验证
	 * @param isUser 使用人证件号码验证
	 * */
	public void initAuth(boolean isProd, boolean isCert, boolean isSms,boolean isEmployerUser, boolean isEmployer,boolean isUser) {
		// index counts the enabled methods handled so far, in the order password, certificate,
		// SMS, unit-plus-user, unit, user. The first enabled one is shown and highlighted; later
		// ones stay hidden and grey. Buttons for disabled methods keep their layout visibility.
		// Example: only certificate and SMS enabled gives certificate selected, SMS grey, index 2,
		// so the more button is hidden.
		int index=0;
		if (isProd) {
			btnProdType.setVisibility(View.VISIBLE);
			llProd.setVisibility(View.VISIBLE);
			btnProdType.setBackgroundResource(R.drawable.auth_wsale_select);
			btnProdType.setTextColor(getResources().getColor(R.color.color_05a642));
			index++;
		}

		if (isCert) {
			btnCertType.setVisibility(View.VISIBLE);
			if(index==0){
				llCert.setVisibility(View.VISIBLE);
				btnCertType.setBackgroundResource(R.drawable.auth_wsale_select);
				btnCertType.setTextColor(getResources().getColor(R.color.color_05a642));
			}else{
				llCert.setVisibility(View.GONE);
				btnCertType.setBackgroundResource(R.drawable.auth_noselect);
				btnCertType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
			}
			index++;
		}

		if (isSms) {
			btnSMSType.setVisibility(View.VISIBLE);
			if(index==0){
				llSMS.setVisibility(View.VISIBLE);
				btnSMSType.setBackgroundResource(R.drawable.auth_wsale_select);
				btnSMSType.setTextColor(getResources().getColor(R.color.color_05a642));
			}else{
				llSMS.setVisibility(View.GONE);
				btnSMSType.setBackgroundResource(R.drawable.auth_noselect);
				btnSMSType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
			}
			index++;
		}

		if (isEmployerUser) {
			btnEmployerUserType.setVisibility(View.VISIBLE);
			if(index==0){
				llEmployerUser.setVisibility(View.VISIBLE);
				btnEmployerUserType.setBackgroundResource(R.drawable.auth_wsale_select);
				btnEmployerUserType.setTextColor(getResources().getColor(R.color.color_05a642));
			}else{
				llEmployerUser.setVisibility(View.GONE);
				btnEmployerUserType.setBackgroundResource(R.drawable.auth_noselect);
				btnEmployerUserType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
			}
			index++;
		}
		
		if (isEmployer) {
			btnEmployerType.setVisibility(View.VISIBLE);
			if(index==0){
				llEmployer.setVisibility(View.VISIBLE);
				btnEmployerType.setBackgroundResource(R.drawable.auth_wsale_select);
				btnEmployerType.setTextColor(getResources().getColor(R.color.color_05a642));
			}else{
				llEmployer.setVisibility(View.GONE);
				btnEmployerType.setBackgroundResource(R.drawable.auth_noselect);
				btnEmployerType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
			}
			index++;
		}
		
		if (isUser) {
			btnUserType.setVisibility(View.VISIBLE);
			if(index==0){
				llUser.setVisibility(View.VISIBLE);
				btnUserType.setBackgroundResource(R.drawable.auth_wsale_select);
				btnUserType.setTextColor(getResources().getColor(R.color.color_05a642));
			}else{
				llUser.setVisibility(View.GONE);
				btnUserType.setBackgroundResource(R.drawable.auth_noselect);
				btnUserType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
			}
			index++;
		}
		
		// The more button appears only with four or more enabled methods.
		if(index>3){//超过三种认证方式
			btnAuthMore.setVisibility(View.VISIBLE);
		}else{
			btnAuthMore.setVisibility(View.GONE);
		}

	}

	/**
	 * Resets all six panels to hidden and all buttons to the grey unselected look; callers then
	 * show exactly one.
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

	/***
	 * 客户鉴权短信发送按钮
	 * 
	 * @param target
	 */
	public void custAuthSMSSendClick(View target) {
		// Sends the verification SMS to custInfoBean.specifiesNumber. The reply comes back as 25,
		// which only shows a notice; the code itself is checked later under reply 32 or 37.
		CustAuthSendRequest pCustAuthSendRequest = new CustAuthSendRequest(
				pageThreadList, handler, 25,
				application.custInfoBean.specifiesNumber);
		pCustAuthSendRequest.sendRequest();
	}

	/***
	 * 关闭鉴权页面
	 */
	public void closeDialogHire() {
		// Nulling the field makes repeated calls harmless. createCustAuth and AuthSucessDo both
		// call this first, so at most one dialog exists.
		if (dialogHire != null) {
			dialogHire.dismiss();
			dialogHire = null;
		}
	}

	/***
	 * 鉴权成功后页面跳转
	 */
	public void AuthSucessDo() {
		// 关掉弹出的dialog
		closeDialogHire();
		// String.valueOf lets a null path be logged as "null". The slide animation is applied
		// after startActivity, as overridePendingTransition requires.
		Intent intent = new Intent(activity, WSaleWebViewActivity.class);
		Log.e("menuPath", String.valueOf(jumpMenuPath));
		intent.putExtra("data", jumpMenuPath);
		intent.putExtra("title", jumpTitle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void pageProdDetailClick(View target) {
		
		// The detail button's R.id.id0 tag holds its row, set in MyHandler case 7. Works as an
		// accordion: the open row is always collapsed first. Tapping the same row again leaves
		// everything collapsed with selectItemProd null; tapping another row expands that one. For
		// example, rows A then B leaves only B open, and B again closes it.
		View llItemProd = (View) target.getTag(R.id.id0);
		
		if (selectItemProd != null)
			selectItemProd.findViewById(R.id.llProdDetail).setVisibility(
					View.GONE);
		if (selectItemProd == llItemProd) {// 已经被点开
			selectItemProd = null;
		} else {
			llItemProd.findViewById(R.id.llProdDetail).setVisibility(
					View.VISIBLE);
			selectItemProd = llItemProd;
		}

	}

	/** 长按手机 */
	View.OnLongClickListener viewLongClick = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Stores the view's R.id.id0 tag as the current product, then opens the product detail
			// query page. Returning false tells the framework the long press was not consumed.
			application.prodItemBean = (Prod_item_Bean) v.getTag(R.id.id0);
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("data", Const.getConst().prodDetailQuery);
			intent.putExtra("title", "产品详情");
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			return false;
		}
	};
	/**
	 * Its tag holds the certificate type code for the personal certificate request and for the
	 * failure record in case 36.
	 */
	TextView tvAuthSelectCerdType;
	/**使用人名称*/
	TextView tvUserAccount;

	/**
	 * Dispatches request replies by what code: 33 rules, 25 SMS sent, 32 SMS passed, 6 password
	 * passed, 35 certificate passed, 36 certificate failed, 37 SMS failed, 7 product list. The
	 * base handler runs first via super.
	 */
	public class MyHandler extends CommonHandler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 33://二次业务鉴权规则查询成功
				// The bean is kept for createCustAuth. When every method rule (1–3 and 5–8) is
				// "N", there is nothing to verify and the jump happens at once. rule4 is left out
				// because it only controls the skip button.
				pQuerySecondBussinessMenuAuth_Bean = (QuerySecondBussinessMenuAuth_Bean) msg.getData().getSerializable("data");
				//是否自动跳过
				if(pQuerySecondBussinessMenuAuth_Bean.rule1.equals("N")
						&&pQuerySecondBussinessMenuAuth_Bean.rule2.equals("N")
						&&pQuerySecondBussinessMenuAuth_Bean.rule3.equals("N")
						&&pQuerySecondBussinessMenuAuth_Bean.rule5.equals("N")
						&&pQuerySecondBussinessMenuAuth_Bean.rule6.equals("N")
						&&pQuerySecondBussinessMenuAuth_Bean.rule7.equals("N")
						&&pQuerySecondBussinessMenuAuth_Bean.rule8.equals("N")){
					
					AuthSucessDo();
				}else{
					createCustAuth();
				}
			
				break;

			case 25:// 鉴权短信已发送
				CommonUtil.getCommonUtil().showMessage(activity, "客户鉴权短信已经发送..");
				break;

			case 32:// 短信验证通过
				CommonUtil.getCommonUtil().showMessage(activity, "客户鉴权短信认证通过..");
				//保存鉴权方式 短信鉴权
				new SaveAuthRecordRequest(
						null, handler, 34,"2"
						,application.custInfoBean.custInfos.get(0).custId
						,application.custInfoBean.specifiesNumber
						,application.custInfoBean.custInfos.get(0).identityCd
						,application.custInfoBean.custInfos.get(0).identityNum
						,"0","2").sendRequest();
				AuthSucessDo();
				break;

			case 6:// 鉴权产品密码
				//保存鉴权方式 密码鉴权
				new SaveAuthRecordRequest(
						null, handler, 34,"3"
						,application.custInfoBean.custInfos.get(0).custId
						,application.custInfoBean.specifiesNumber
						,application.custInfoBean.custInfos.get(0).identityCd
						,application.custInfoBean.custInfos.get(0).identityNum
						,"0","2").sendRequest();
				AuthSucessDo();
				break;

			case 35: {// 鉴权证件号码
				String authType ;
				String custId;
				String identityCd;
				String identityNum;
				// The visible panel decides the record: unit gives "6", user gives "7" when isSame
				// is "N" and "8" otherwise, unit-plus-user gives "5", and anything else gives
				// personal "1". The type is stored in isLocationJumpAuthType, so a later
				// createCustAuth whose rule for that type is "Y" skips the dialog.
				if(llEmployer.getVisibility() == View.VISIBLE){//鉴权指定/单位
					CommonUtil.getCommonUtil().showMessage(activity, "单位鉴权通过..");
					authType = "6";
					custId= application.custInfoBean.custInfos.get(0).custId;
					identityNum=etAuthEmployerOrganize.getText().toString();
					identityCd=application.custInfoBean.custInfos.get(0).identityCd;
				}else if(llUser.getVisibility() == View.VISIBLE){
					CommonUtil.getCommonUtil().showMessage(activity, "使用人鉴权通过..");
					if("N".equals(application.custInfoBean.custInfos.get(0).isSame)) {
						authType = "7";
					}else{
						authType = "8";
					}
					custId= application.custInfoBean.custInfos.get(0).userCustId;
					identityNum=etUserCertID.getText().toString();
					identityCd=application.custInfoBean.custInfos.get(0).userIdentityCd;
					
				}else if(llEmployerUser.getVisibility() == View.VISIBLE){//鉴权证件号码（集团）
					
					authType="5";
					// Tag "0" means this reply is for the unit number sent first; "1" means it is
					// for the user number, and only that step shows the pass message.
					if("0".equals(etEmployerUserCertID.getTag().toString())){//先验证单位
						custId= application.custInfoBean.custInfos.get(0).custId;
						identityNum=etAuthEmployerUserOrganize.getText().toString();
						identityCd=application.custInfoBean.custInfos.get(0).identityCd;
					}else{//验证使用人
						CommonUtil.getCommonUtil().showMessage(activity, "鉴权通过..");
						custId= application.custInfoBean.custInfos.get(0).userCustId;
						identityNum=etEmployerUserCertID.getText().toString();
						identityCd=application.custInfoBean.custInfos.get(0).userIdentityCd;
					}
					
				}else{//鉴权证件号码（个人）
					CommonUtil.getCommonUtil().showMessage(activity, "客户证件鉴权通过..");
					authType="1";
					custId= application.custInfoBean.custInfos.get(0).custId;
					identityNum=etCertID.getText().toString();
					identityCd=application.custInfoBean.custInfos.get(0).identityCd;
				}
				application.isLocationJumpAuthType=authType;
				String authLevel="2";
				SaveAuthRecordRequest pSaveAuthRecordRequest = new SaveAuthRecordRequest(
						null, handler, 34,
						authType,
						custId ,
						application.custInfoBean.specifiesNumber,
						identityCd
						,identityNum,
						"0",authLevel);
				pSaveAuthRecordRequest.sendRequest();
				
				// 单位验证通过后继续验证使用人证件
				if(llEmployerUser.getVisibility() == View.VISIBLE
						&& "0".equals(etEmployerUserCertID.getTag().toString())){
					etEmployerUserCertID.setTag("1");
					CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(
							pageThreadList, handler, 35,
							application.custInfoBean.custInfos.get(0).areaId,
							application.custInfoBean.custInfos.get(0).userIdentityCd,
							etEmployerUserCertID.getText().toString().trim(),
							application.custInfoBean.custInfos.get(0).userCustId);
					pCustCertAuthRequest.sendRequest();
					return;
				}
				
				AuthSucessDo();
				break;
			}

			case 36:// 鉴权证件号码失败
				// Shows the server's errorMsg and always records type "1" using the personal
				// certificate type tag and etCertID, whichever panel was active.
				Bundle bCustCertAuth = msg.getData();
				CommonUtil.getCommonUtil().showMessage(activity,
						bCustCertAuth.getString("errorMsg"));
				// 保存鉴权记录
				SaveAuthRecordRequest pSaveAuthRecordRequestFailure = new SaveAuthRecordRequest(
						null, handler, 34,"1"
						,application.custInfoBean.custInfos.get(0).custId
						,application.custInfoBean.specifiesNumber
						,tvAuthSelectCerdType.getTag().toString()
						,etCertID.getText().toString(),"1","2");
				pSaveAuthRecordRequestFailure.sendRequest();
				break;

			case 37:// 短信验证码鉴权失败
				// Records a failed SMS check as type "2" with the customer's stored identity code
				// and number.
				Bundle bCustAuthSmsValidFailure = msg.getData();
				CommonUtil.getCommonUtil().showMessage(activity,
						bCustAuthSmsValidFailure.getString("errorMsg"));
				// 保存鉴权记录
				SaveAuthRecordRequest pSaveAuthRecordRequest1 = new SaveAuthRecordRequest(
						null, handler, 34,"2"
						,application.custInfoBean.custInfos.get(0).custId
						,application.custInfoBean.specifiesNumber
						,application.custInfoBean.custInfos.get(0).identityCd
						,application.custInfoBean.custInfos.get(0).identityNum,"1","2");
				pSaveAuthRecordRequest1.sendRequest();
				break;

			case 7:// 产品取得成功
				// No data or a null list leaves the page empty. mainProdOfferInstInfos and feeType
				// are used without null checks, so every product must carry them.
				Prod_List_Bean prodListBean = (Prod_List_Bean) msg.getData()
						.getSerializable("data");
				if (prodListBean == null || prodListBean.prodInstInfos == null) {
					return;
				}
				for (int i = 0; i < prodListBean.prodInstInfos.size(); i++) {
					Prod_item_Bean bean = prodListBean.prodInstInfos.get(i);
					View target = addView(R.layout.item_wsaleprod);
					target.setOnLongClickListener(viewLongClick);
					LinearLayout llItemProd = (LinearLayout) target
							.findViewById(R.id.llItemProd);
					llItemProd.setTag(R.id.id0, bean);
					TextView tvAccNbr = (TextView) llItemProd
							.findViewById(R.id.tvAccNbr);
					tvAccNbr.setText(bean.accNbr);
					TextView tvProdStateName = (TextView) llItemProd
							.findViewById(R.id.tvProdStateName);
					tvProdStateName.setText(bean.prodStateName);

					ImageButton ibProdDitail = (ImageButton) llItemProd
							.findViewById(R.id.ibProdDitail);
					ibProdDitail.setTag(R.id.id0, llItemProd);
					/** 展开产品列表的父布局 */
					LinearLayout llProdDetail = (LinearLayout) llItemProd
							.findViewById(R.id.llProdDetail);
					llProdDetail.setVisibility(View.GONE);

					// Each main offer adds two lines: package name and main or secondary card
					// role. Only the first offer carries the labels; later ones get blank labels
					// of similar width, so values stay aligned under them.
					for (int j = 0; j < bean.mainProdOfferInstInfos.size(); j++) {
						Prod_Main prodMain = bean.mainProdOfferInstInfos
								.get(j);
						View itemProdDetail = addView(R.layout.item_wsaleproddetail);
						TextView tvCommon = (TextView) itemProdDetail
								.findViewById(R.id.tvCommon);
						tvCommon.setText("");
						if (j == 0)
							tvCommon.setText("套餐名称：");
						else
							tvCommon.setText("        ");
						TextView tvValue = (TextView) itemProdDetail
								.findViewById(R.id.tvValue);
						tvValue.setText(prodMain.prodOfferName);
						llProdDetail.addView(itemProdDetail);

						View itemRoleName = addView(R.layout.item_wsaleproddetail);
						TextView tvCommon1 = (TextView) itemRoleName
								.findViewById(R.id.tvCommon);
						if (j == 0)
							tvCommon1.setText("主副卡：");
						else
							tvCommon1.setText("      ");
						TextView tvValue1 = (TextView) itemRoleName
								.findViewById(R.id.tvValue);
						tvValue1.setText(prodMain.roleName);
						llProdDetail.addView(itemRoleName);

					}

					// The specification and payment type lines follow once per product, after all
					// offer lines.
					View itemProdDetail = addView(R.layout.item_wsaleproddetail);
					TextView tvCommon = (TextView) itemProdDetail
							.findViewById(R.id.tvCommon);
					tvCommon.setText("产品规格：");
					TextView tvValue = (TextView) itemProdDetail
							.findViewById(R.id.tvValue);
					tvValue.setText(bean.productName);
					llProdDetail.addView(itemProdDetail);

					itemProdDetail = addView(R.layout.item_wsaleproddetail);
					TextView tvCommon1 = (TextView) itemProdDetail
							.findViewById(R.id.tvCommon);
					tvCommon1.setText("付费类型：");
					TextView tvValue1 = (TextView) itemProdDetail
							.findViewById(R.id.tvValue);
					tvValue1.setText(bean.feeType.feeTypeName);
					llProdDetail.addView(itemProdDetail);

					llProdContext.addView(target);

					// Rows alternate by index: even rows are light grey and odd rows white, so for
					// three products rows 0 and 2 are grey and row 1 is white.
					if (i % 2 == 0) {
						target.setBackgroundColor(getResources().getColor(
								R.color.color_f1f1f1));
					} else {
						target.setBackgroundColor(getResources().getColor(
								R.color.white));
					}
				}
				break;
			default:
				break;
			}
		}
	}	
	
	
	
	/**拿到返回的证件读取信息*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Any of the three readers returns here. The number is copied into all three certificate
		// fields because the active panel is not known. These fields are assigned in
		// createCustAuth, so the dialog must have been built at least once.
		case 205:
			if(resultCode == RESULT_OK){
				IdCard_Bean response = (IdCard_Bean) data.getExtras().getSerializable("data");
				etCertID.setText(response.certNumber);
				etUserCertID.setText(response.certNumber);
				etEmployerUserCertID.setText(response.certNumber);
			}
			break;
		default:
			break;
		}
	}
	

}
