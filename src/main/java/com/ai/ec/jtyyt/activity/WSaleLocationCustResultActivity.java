/*
 * Shows the customers passed in the launching intent as rows and, when a row is tapped, cuts the
 * shared customer list down to that one customer, checks its real-name status against the current
 * menu, and either routes on at once or opens a modal authentication dialog. The dialog offers up
 * to six methods: product password, certificate, SMS code, organization plus user, organization,
 * and user. They come either from the second-business rule reply or from the customer's government
 * flag. Each submit sends a request tagged with a message code, and MyHandler handles the reply by
 * that code. On success it saves an authentication record and calls AuthSucessDo, which finishes
 * this screen and routes onward. Which panel is visible is the only record of the chosen method,
 * and haveTwoMenu sets the validation level sent with every save.
 */
package com.ai.ec.jtyyt.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.WSaleBaseActivity;
import com.ai.ec.jtyyt.bean.CustInfo_List_Bean;
import com.ai.ec.jtyyt.bean.CustInfo_item_Bean;
import com.ai.ec.jtyyt.bean.IdCard_Bean;
import com.ai.ec.jtyyt.bean.QuerySecondBussinessMenuAuth_Bean;
import com.ai.ec.jtyyt.bluetooth.WSaleDetectActivity;
import com.ai.ec.jtyyt.portal.CustAuthRequest;
import com.ai.ec.jtyyt.portal.CustAuthSendRequest;
import com.ai.ec.jtyyt.portal.CustAuthSmsValidRequest;
import com.ai.ec.jtyyt.portal.CustCertAuthRequest;
import com.ai.ec.jtyyt.portal.QuerySecondBusinessMenuAuthRequest;
import com.ai.ec.jtyyt.portal.SaveAuthRecordRequest;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;

import java.util.ArrayList;

/**
 * @attention 客户定位结果及客户鉴权
 * */
public class WSaleLocationCustResultActivity extends WSaleBaseActivity {

	/**
	 * Rows shown only when the matching identity name contains 身份证 but not 军人; in that case the
	 * certificate field next to them is disabled, so it can only be filled from a card-reader
	 * result in onActivityResult.
	 */
	private LinearLayout llAuthUserCertType,llAuthEmployerUserCertType,llAuthCertType;
	/**
	 * One panel per method in the dialog; the submit listener and handler case 35 both work out
	 * the chosen method from which of these is VISIBLE.
	 */
	LinearLayout llCustContext, llProd, llCert, llSMS, llEmployerUser, llEmployer,
			llUser;
	/**
	 * The open authentication dialog; set to null on close so closeDialogHire can be called any
	 * number of times.
	 */
	Dialog dialogHire;

	/**
	 * True when the methods were chosen by second-business rules; every save request then sends
	 * validateLevel "2" instead of "1".
	 */
	boolean haveTwoMenu;
	/**
	 * Filled by handler case 33 just before createCustAuth(true) reads its rule fields, so it must
	 * be set whenever createCustAuth is called with true.
	 */
	QuerySecondBussinessMenuAuth_Bean pQuerySecondBussinessMenuAuth_Bean;
	/**
	 * List from the intent; after a tap it holds only the chosen customer and is the same object
	 * stored in application.custInfoBean.
	 */
	CustInfo_List_Bean custInfoBean;
	/**
	 * Method tabs; btnAuthMore is shown only when initAuth counts more than three offered methods.
	 */
	Button btnAuthMore, btnProdType, btnCertType, btnSMSType,btnEmployerUserType,
			btnEmployerType, btnUserType, btnAuthReadCard;
	EditText etAuthPwd, etCertID, etUserCertID, etAuthEmployerOrganize,
			etAuthEmployerUserOrganize,etEmployerUserCertID;
	CustInfo_item_Bean bean;
	TextView tvUserAccount,tvAuthSelectCerdType;
	
	/**
	 * Holds the random code text from handler case 25; its row stays hidden until a non-empty code
	 * arrives.
	 */
	private TextView tvRandomCode;
	private LinearLayout llRandomCode;
	
	@Override
	public void initView() {
		// Created before any request is built, because every request below is given this handler
		// to post its reply to.
		handler = new MyHandler();
		setContentView(R.layout.activity_wsalelocation_cust_result);
		setTitleNameHideSearch("客户定位");
		llCustContext = (LinearLayout) findViewById(R.id.llCustContext);
	}

	@Override
	public void initData() {
		// Expects a "data" extra holding a list with non-null custInfos; one row is added per
		// customer, in list order.
		custInfoBean = (CustInfo_List_Bean) this.getIntent().getExtras()
				.get("data");
		for (int i = 0; i < custInfoBean.custInfos.size(); i++) {
			CustInfo_item_Bean bean = custInfoBean.custInfos.get(i);
			View pView = addView(R.layout.item_location_cust_result);
			TextView tvName = (TextView) pView.findViewById(R.id.tvName);
			tvName.setText(bean.partyName);
			// The bean is stored on the name view so pageCustItemClick can get the customer back
			// from the tapped row without an index.
			tvName.setTag(R.id.id0, bean);
			TextView tvCredId = (TextView) pView.findViewById(R.id.tvCredId);
			tvCredId.setText(":" + bean.idCardNumber);
			TextView tvIdentityName = (TextView) pView
					.findViewById(R.id.tvIdentityName);
			tvIdentityName.setText(bean.identityName);
			TextView tvAreaName = (TextView) pView.findViewById(R.id.tvAreaName);
			tvAreaName.setText(bean.areaName);
			TextView tvTelNumber = (TextView) pView
					.findViewById(R.id.tvTelNumber);
			tvTelNumber.setText(bean.accNbr);
			llCustContext.addView(pView);
		}
	}

	// 点击客户item
	public void pageCustItemClick(View v) {
		// v must be a row built in initData, since the customer is read from the tag on its
		// tvName.
		CustInfo_item_Bean bean = (CustInfo_item_Bean) ((TextView) v.findViewById(R.id.tvName))
				.getTag(R.id.id0);
		
		// The tapped bean is read before the clear, then the same list is refilled with it alone,
		// so every later get(0) refers to the chosen customer.
		if (custInfoBean.custInfos != null) {
			custInfoBean.custInfos.clear();
		} else {
			custInfoBean.custInfos = new ArrayList<CustInfo_item_Bean>();
		}
		custInfoBean.custInfos.add(bean);
		// 保存客户信息
		application.custInfoBean = custInfoBean;
		// 判断是否为实名用户
		if ("1".equals(custInfoBean.custInfos.get(0).canRealName)) {
			// 是实名
			if (application.currentSelectMenu.resourceName.indexOf("返档") >= 0) {
				// Clears the shared selection so a rejected customer is not carried to later
				// screens.
				application.custInfoBean = null;
				CommonUtil.getCommonUtil().showMessage(activity, "实名用户不需要进行客户返档..");
				return;
			}
			// 校验客户证件类型和证件号码
			String showCustInfoError = "";
			if (application.custInfoBean.custInfos.get(0).identityName == null
					|| application.custInfoBean.custInfos.get(0).identityName.equals("")) {
				showCustInfoError = "此客户没有证件类型";
			}
			if (application.custInfoBean.custInfos.get(0).idCardNumber == null
					|| application.custInfoBean.custInfos.get(0).idCardNumber.equals("")) {
				if ("".equals(showCustInfoError)) {
					showCustInfoError = "此客户没有证件号码...";
				} else {
					showCustInfoError = "此客户没有证件类型和证件号码...";
				}
			}
			if (!"".equals(showCustInfoError)) {
				CommonUtil.getCommonUtil().showMessage(activity, showCustInfoError);
				// Local and shared fields point at the same object; both are cleared so a failed
				// pick leaves no customer selected.
				if (custInfoBean.custInfos != null) {
					custInfoBean.custInfos.clear();
				}
				if (application.custInfoBean != null) {
					if (application.custInfoBean.custInfos != null) {
						application.custInfoBean.custInfos = null;
					}
					application.custInfoBean = null;
				}
				return;
			}
			// When a second-business check is needed, the dialog is not built here; handler case
			// 33 builds it once the rules arrive.
			if (isNeedQuerySecondBusinessMenuAuth()) {
				showProgressDialog("二次业务鉴权查询...");
				QuerySecondBusinessMenuAuthRequest pQuerySecondBusinessMenuAuthRequest = new QuerySecondBusinessMenuAuthRequest(
						pageThreadList, handler, 33,
						application.currentSelectMenu.resourceName);
				pQuerySecondBusinessMenuAuthRequest.sendRequest();
			} else {
				createCustAuth(false);
			}
		}  else {
			// 非实名
			if (application.currentSelectMenu.resourceName.indexOf("返档") < 0) {
				application.custInfoBean = null;
				CommonUtil.getCommonUtil().showMessage(activity, "非实名用户不能办理业务，请进行客户返档..");
				return;
			} else {
				// 跳转
				AuthSucessDo();
				return;
			}
		}
	}

	public void closeDialogHire() {
		if (dialogHire != null) {
			dialogHire.dismiss();
			dialogHire = null;
		}
	}

	// 通过认证的处理方式
	public void AuthSucessDo() {
		// Closed first so the dialog does not outlive the finished activity.
		closeDialogHire();
		// Captured before finish() and written back after it, so the chosen customer stays in
		// application state after this screen closes.
		CustInfo_List_Bean pCustInfo_List_Bean = application.custInfoBean;
		// 关闭窗口
		finish();
		application.custInfoBean = pCustInfo_List_Bean;

		// In location mode this pops the activity list in Const from the top down, finishing each
		// entry until a WSaleWebViewActivity is found. Index 0 is never examined. For example,
		// with [A, Web, X, Y], i=3 removes Y, i=2 removes X, and i=1 stops at Web.
		if (CommonApplication.getInstance().custLocation) {

			int listSize = Const.getConst().arrayList.size() - 1;
			for (int i = listSize; i > 0; i--) {
				Activity activity = Const.getConst().arrayList.get(i);

				if (activity instanceof WSaleWebViewActivity) {
					break;
				} else {
					// Removing while walking backwards leaves the lower indices unchanged, so the
					// loop index stays valid.
					Const.getConst().arrayList.remove(activity);
					activity.finish();
					continue;
				}
			}
		} else {
			// 跳转到产品列表
			if (application.currentSelectMenu.resourceName.indexOf("客户信息") >= 0) {
				Intent intent = new Intent(activity, WSaleProdActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else if (!isTwoBuss()) {
				// 跳转到业务页面
				Intent intent = new Intent(activity, WSaleWebViewActivity.class);
				intent.putExtra("data",
						application.currentSelectMenu.menuPath);
				intent.putExtra("title",
						application.currentSelectMenu.resourceName);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				Intent intent = new Intent(activity, WSaleProdActivity.class);
				intent.putExtra("isLocation", true);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}
	}

	// 进入到蓝牙搜索界面
	public void pageAuthBluetoothClick(View v) {
		Intent intent = new Intent(activity, WSaleDetectActivity.class);
		// Request code 205 is shared by the Bluetooth, NFC and OTG readers; onActivityResult
		// handles all three the same way.
		startActivityForResult(intent, 205);
	}

	public void pageAuthNfc(View v) {
		// By the branches below, 2 goes on to reading, 1 sends the user to the NFC settings
		// screen, and any other value is reported as unsupported.
		int hasNfc = hasNfc(this);
		if (hasNfc == 2) {
			// API level 19 is Android 4.4, which matches the message shown.
			if (getSDKVersionNumber() < 19) {
				CommonUtil.getCommonUtil().showMessage(activity, "NFC功能要求安卓系统版本至少是4.4");
				return;
			}
			Intent intent = new Intent(activity, WSaleCloudActivity.class);
			intent.putExtra("cloudType", "nfc");
			startActivityForResult(intent, 205);
		} else if (hasNfc == 1) {
			CommonUtil.getCommonUtil().showMessage(activity, "请先开启NFC功能!");
			Intent setNfc = new Intent(Settings.ACTION_NFC_SETTINGS);
			startActivity(setNfc);
		} else {
			CommonUtil.getCommonUtil().showMessage(activity, "此手机不支持NFC功能!");
		}
	}

	public void pageAuthOtg(View v) {
		Intent intent = new Intent(activity, WSaleCloudActivity.class);
		intent.putExtra("cloudType", "otg");
		startActivityForResult(intent, 205);
	}
	
	public void createCustAuth(boolean haveTwo) {
		// Any earlier dialog is dismissed so repeated calls do not stack dialogs; isJumpAuth is
		// reset because only bJump sets it.
		closeDialogHire();
		haveTwoMenu = haveTwo;
		application.isJumpAuth = false;

		View popupView = addView(R.layout.dialog_wsale_custauth);
		// 创建鉴权对话框
		dialogHire = showDialog(popupView, false);
		// Not cancelable, so the dialog closes only through bCancle, bJump, or a successful
		// authentication.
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

		final EditText etSMS = (EditText) popupView.findViewById(R.id.etSMS);
		etCertID = (EditText) popupView.findViewById(R.id.etCertID);
		tvAuthSelectCerdType = (TextView) popupView.findViewById(R.id.tvAuthSelectCerdType);
		
		llAuthCertType = (LinearLayout) popupView.findViewById(R.id.llAuthCertType);
		// 短信随机码
		llRandomCode = (LinearLayout) popupView.findViewById(R.id.llRandomCode);
		tvRandomCode= (TextView) popupView.findViewById(R.id.tvRandomCode);

		tvAuthSelectCerdType.setText(application.custInfoBean.custInfos.get(0).identityName);
		// The text shows the type name, while the tag holds identityCd, which the certificate
		// request sends as the type code.
		tvAuthSelectCerdType.setTag(application.custInfoBean.custInfos.get(0).identityCd);

		etAuthEmployerUserOrganize = (EditText) popupView.findViewById(R.id.etAuthEmployerUserOrganize);
		llAuthEmployerUserCertType = (LinearLayout) popupView.findViewById(R.id.llAuthEmployerUserCertType);
		etEmployerUserCertID = (EditText) popupView.findViewById(R.id.etEmployerUserCertID);
		
		llAuthUserCertType = (LinearLayout) popupView.findViewById(R.id.llAuthUserCertType);
		tvUserAccount = (TextView) popupView.findViewById(R.id.tvUserAccount);
		etUserCertID = (EditText) popupView.findViewById(R.id.etUserCertID);
		etAuthEmployerOrganize = (EditText) popupView.findViewById(R.id.etAuthEmployerOrganize);
		
		etAuthEmployerOrganize.setHint("请输入"
				+ application.custInfoBean.custInfos.get(0).identityName);
		etAuthEmployerUserOrganize.setHint("请输入"+
				application.custInfoBean.custInfos.get(0).identityName);
		
		// The customer's certificate row is shown, and typing is locked, only for ID card types
		// that do not contain 军人.
		if (application.custInfoBean.custInfos.get(0).identityName!=null && 
				!application.custInfoBean.custInfos.get(0).identityName.equals("")&&
				application.custInfoBean.custInfos.get(0).identityName.indexOf("身份证")>=0&&
				application.custInfoBean.custInfos.get(0).identityName.indexOf("军人")<0){		
			llAuthCertType.setVisibility(View.VISIBLE);
			
			etCertID.setEnabled(false);
		}else{
			llAuthCertType.setVisibility(View.GONE);
			
			etCertID.setEnabled(true);
		}
		// User-related rows and text are set up only when the customer has a userCustId; otherwise
		// their state is left untouched here.
		if (application.custInfoBean.custInfos.get(0).userCustId!=null&&
				!"".equals(application.custInfoBean.custInfos.get(0).userCustId)) {
			if (application.custInfoBean.custInfos.get(0).userIdentityName!=null && 
					!application.custInfoBean.custInfos.get(0).userIdentityName.equals("")&&
					application.custInfoBean.custInfos.get(0).userIdentityName.indexOf("身份证")>=0&&
					application.custInfoBean.custInfos.get(0).userIdentityName.indexOf("军人")<0){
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
			tvUserAccount.setText("使用人名称:"+
					application.custInfoBean.custInfos.get(0).userName+"     "+
							"帐户名称:"+
					application.custInfoBean.custInfos.get(0).accountName);
		}
		// Rule mode: rule3 enables password, rule1 certificate and rule2 SMS. For isGov "Y" with a
		// user, rule6 enables organization and rule5 organization plus user, and the user method
		// needs rule7 when isSame is "N" or rule8 when isSame is "Y". For isGov "Y" without a
		// user, only rule6 applies.
		if (haveTwo) {
			boolean isFalg1 = false;
			boolean isFalg2 = false;
			boolean isFalg3 = false;
			boolean isFalg5 = false;
			boolean isFalg6 = false;
			boolean isFalg7 = false;
			
			if(pQuerySecondBussinessMenuAuth_Bean.rule3.equals("Y"))
				isFalg1 = true;
			if(pQuerySecondBussinessMenuAuth_Bean.rule1.equals("Y"))
				isFalg2 = true;
			if(pQuerySecondBussinessMenuAuth_Bean.rule2.equals("Y"))
				isFalg3 = true;
			if ("Y".equals(application.custInfoBean.custInfos.get(0).isGov)) {
				if (application.custInfoBean.custInfos.get(0).userCustId!=null&&
						!"".equals(application.custInfoBean.custInfos.get(0).userCustId)) {
					if(pQuerySecondBussinessMenuAuth_Bean.rule6.equals("Y"))
						isFalg6 = true;
					
					if(pQuerySecondBussinessMenuAuth_Bean.rule5.equals("Y"))
						isFalg5 = true;
					
					if(pQuerySecondBussinessMenuAuth_Bean.rule7.equals("Y")&&
							"N".equals(application.custInfoBean.custInfos.get(0).isSame))
						isFalg7 = true;
					if (pQuerySecondBussinessMenuAuth_Bean.rule8.equals("Y")&&
							"Y".equals(application.custInfoBean.custInfos.get(0).isSame))
						isFalg7 = true;
				}else {
					if(pQuerySecondBussinessMenuAuth_Bean.rule6.equals("Y"))
						isFalg6 = true;
				}
			}
			
			initAuth(isFalg1, isFalg2, isFalg3, isFalg5, isFalg6, isFalg7);
		}else {
			// Default mode: a non-government customer gets certificate only. A government customer
			// loses the certificate method and gets organization plus user, organization and user
			// when a user exists, or organization alone when it does not.
			boolean isFalg1 = false;
			boolean isFalg2 = true;
			boolean isFalg3 = false;
			boolean isFalg5 = false;
			boolean isFalg6 = false;
			boolean isFalg7 = false;
			
			if ("Y".equals(application.custInfoBean.custInfos.get(0).isGov)) {
				isFalg2 =false;
				if (application.custInfoBean.custInfos.get(0).userCustId!=null&&
						!"".equals(application.custInfoBean.custInfos.get(0).userCustId)) {
					
					isFalg5 = true;
					
					isFalg6 = true;
					
					isFalg7 = true;
				}else {
					isFalg6 = true;
				}
			}
			
			initAuth(isFalg1, isFalg2, isFalg3, isFalg5, isFalg6, isFalg7);
		}
		// Each tab first hides every panel and greys every tab through authViewInit, then shows
		// its own, so exactly one panel is visible after a tap.
		btnProdType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				authViewInit();
				llProd.setVisibility(View.VISIBLE);
				btnProdType.setBackgroundResource(R.drawable.auth_wsale_select);
				btnProdType.setTextColor(getResources().getColor(R.color.color_05a642));
			}
		});
		btnCertType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				authViewInit();
				llCert.setVisibility(View.VISIBLE);
				btnCertType.setBackgroundResource(R.drawable.auth_wsale_select);
				btnCertType.setTextColor(getResources().getColor(R.color.color_05a642));
			}
		});
		btnSMSType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				authViewInit();
				llSMS.setVisibility(View.VISIBLE);
				btnSMSType.setBackgroundResource(R.drawable.auth_wsale_select);
				btnSMSType.setTextColor(getResources().getColor(R.color.color_05a642));
			}
		});
		btnEmployerUserType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				authViewInit();
				llEmployerUser.setVisibility(View.VISIBLE);
				btnEmployerUserType.setBackgroundResource(R.drawable.auth_wsale_select);
				btnEmployerUserType.setTextColor(getResources().getColor(R.color.color_05a642));
			}
		});
		btnUserType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				authViewInit();
				llUser.setVisibility(View.VISIBLE);
				btnUserType.setBackgroundResource(R.drawable.auth_wsale_select);
				btnUserType.setTextColor(getResources().getColor(R.color.color_05a642));
			}
		});
		btnEmployerType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				authViewInit();
				llEmployer.setVisibility(View.VISIBLE);
				btnEmployerType.setBackgroundResource(R.drawable.auth_wsale_select);
				btnEmployerType.setTextColor(getResources().getColor(R.color.color_05a642));
			}
		});

		// Panels are checked in a fixed order (password, SMS, certificate, organization plus user,
		// organization, user), and the first visible one decides the request. An empty field
		// returns early through isNull.
		Button bSure = (Button) popupView.findViewById(R.id.bSure);
		bSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//判断产品密码
				if (llProd.getVisibility() == View.VISIBLE) {
					if (CommonUtil.getCommonUtil().isNull(activity, etAuthPwd,
							null, "输入产品密码!")) {
						return;
					}
					showProgressDialogNoCancel("产品密码鉴权认证中...");

					// Its reply arrives as code 6, and handler case 6 treats it as success.
					CustAuthRequest pCustAuthRequest = new CustAuthRequest(
							null, handler, 6,
							etAuthPwd.getText().toString());
					pCustAuthRequest.sendRequest();
				} else if (llSMS.getVisibility() == View.VISIBLE){
					if (CommonUtil.getCommonUtil().isNull(activity,etSMS,
							null,"输入短信验证码!")) {
						return;
					}
					// 短信验证
					showProgressDialogNoCancel("短信鉴权认证中...");
					// Reply code 32 means the SMS code passed; failures are shown by case 37.
					CustAuthSmsValidRequest pCustAuthSmsValidRequest = new CustAuthSmsValidRequest(
							null, handler, 32,
							etSMS.getText().toString());
					pCustAuthSmsValidRequest.sendRequest();
				}else if (llCert.getVisibility() == View.VISIBLE){
					if (CommonUtil.getCommonUtil().isNull(activity,etCertID,
							null,"请输入证件号码!")) {
						return;
					} else if (application.custInfoBean == null){
						CommonUtil.getCommonUtil().showMessage(activity, "没有客户信息，请重新获取！");
						closeDialogHire();
						return;
					}else{
						showProgressDialog("证件号码鉴权中..."); 
						
						// Reply code 35 is shared by every certificate-style method; case 35 tells
						// them apart by panel visibility.
						CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(
								pageThreadList,handler, 35,
								application.custInfoBean.custInfos.get(0).areaId,
								tvAuthSelectCerdType.getTag().toString(),
								etCertID.getText().toString().trim(),
								application.custInfoBean.custInfos.get(0).custId);
						pCustCertAuthRequest.sendRequest();
					} 
				}else if (llEmployerUser.getVisibility() == View.VISIBLE) {
					if (CommonUtil.getCommonUtil().isNull(activity,etEmployerUserCertID,
							null,"请输入使用人证件号码!")) {
						return;
					} else if(CommonUtil.getCommonUtil().isNull(activity,etAuthEmployerUserOrganize,
							null,"请输入"+application.custInfoBean.custInfos.get(0).identityName+"!")){
						return;
					}else{
						showProgressDialog("鉴权中...");
						
						// Tag "0" marks the first of two steps. The organization number is checked
						// with the customer's identityCd now, and case 35 then sets the tag to "1"
						// and checks the user certificate.
						etEmployerUserCertID.setTag("0");
						
						CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(
								pageThreadList,handler, 35,
								application.custInfoBean.custInfos.get(0).areaId,
								application.custInfoBean.custInfos.get(0).identityCd,
								etAuthEmployerUserOrganize.getText().toString().trim(),
								application.custInfoBean.custInfos.get(0).custId);
						pCustCertAuthRequest.sendRequest();
					}
				}else if (llEmployer.getVisibility() == View.VISIBLE) {
					if(CommonUtil.getCommonUtil().isNull(activity,etAuthEmployerOrganize,
							null,"请输入"+application.custInfoBean.custInfos.get(0).identityName+"!")){
						return;
					}else{
						showProgressDialog(application.custInfoBean.custInfos.get(0).identityName+"鉴权中...");
						
						CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(
								pageThreadList,handler, 35,
								application.custInfoBean.custInfos.get(0).areaId,
								application.custInfoBean.custInfos.get(0).identityCd,
								etAuthEmployerOrganize.getText().toString().trim(),
								application.custInfoBean.custInfos.get(0).custId);
						pCustCertAuthRequest.sendRequest();
					}
				}else if (llUser.getVisibility() == View.VISIBLE) {
					if (CommonUtil.getCommonUtil().isNull(activity,etUserCertID,
							null,"请输入使用人证件号码!")) {
						return;
					}else{
						showProgressDialog("使用人证件号码鉴权中...");
						
						CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(
								pageThreadList,handler, 35,
								application.custInfoBean.custInfos.get(0).areaId,
								application.custInfoBean.custInfos.get(0).userIdentityCd,
								etUserCertID.getText().toString().trim(),
								application.custInfoBean.custInfos.get(0).userCustId);
						pCustCertAuthRequest.sendRequest();
					}
				}
			}
		});

		// Skipping is allowed only when jumpAuthflag is "0". A record of type "4" is sent and
		// AuthSucessDo runs at once, without waiting for the code 34 reply.
		Button bJump = (Button) popupView.findViewById(R.id.bJump);
		bJump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (application.custInfoBean == null) {
					CommonUtil.getCommonUtil().showMessage(activity,
							"没有客户信息，请重新获取！");
					closeDialogHire();
					return;
				} else {
					if (application.custInfoBean.jumpAuthflag != null
							&& "0".equals(application.custInfoBean.jumpAuthflag)) {
						closeDialogHire();
						
						String validateLevel = "1";
						if (haveTwoMenu) {
							validateLevel = "2";
						}
						SaveAuthRecordRequest pSaveAuthRecordRequest = new SaveAuthRecordRequest(
								null, handler, 34,
								"4",
								application.custInfoBean.custInfos.get(0).custId,
								application.custInfoBean.specifiesNumber,
								application.custInfoBean.custInfos.get(0).identityCd,
								application.custInfoBean.custInfos.get(0).identityNum,
								"0", validateLevel);
						
						pSaveAuthRecordRequest.sendRequest();
						
						// 标记为跳过鉴权
						application.isJumpAuth = true;
						
						AuthSucessDo();
					} else {
						CommonUtil.getCommonUtil().showMessage(activity,
								"没有跳过校验权限！");
					}
				}
				
			}
		});

		// Cancel closes the dialog and drops the customer list but keeps application.custInfoBean
		// itself.
		Button bCancle = (Button) popupView.findViewById(R.id.bCancle);
		bCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeDialogHire();
				if (application.custInfoBean != null
						&& application.custInfoBean.custInfos != null) {
					application.custInfoBean.custInfos = null;
				}
			}
		});
	}
	/**
	 * 
	 * @param isFalg1 客户产品密码
	 * @param isFalg2 客户证件认证
	 * @param isFalg3 短信验证码
	 * @param isFalg5 政企客户单位及使用人认证
	 * @param isFalg6 政企客户单位认证
	 * @param isFalg7 政企客户使用人认证
	 */
	public void initAuth(boolean isFalg1,boolean isFalg2,boolean isFalg3,boolean isFalg5,boolean isFalg6,boolean isFalg7) {
		// num counts offered methods in parameter order. The first offered method is pre-selected
		// with its panel shown, and later ones appear as grey tabs with hidden panels. For
		// example, flags 2, 5, 6 and 7 select certificate, add three grey tabs, reach num=4 and
		// show btnAuthMore.
		int num = 0;
		// Password is checked first, so when offered it is always the selected method and needs no
		// num test.
		if(isFalg1) {
			// 是否为产品密码
			btnProdType.setVisibility(View.VISIBLE);
			llProd.setVisibility(View.VISIBLE);

			btnProdType.setBackgroundResource(R.drawable.auth_wsale_select);
			btnProdType.setTextColor(getResources().getColor(R.color.color_05a642));
			
			num++;
		}
		if(isFalg2) {
			btnCertType.setVisibility(View.VISIBLE);
			// 是否证件号码
			if (num == 0) {
				llCert.setVisibility(View.VISIBLE);

				btnCertType.setBackgroundResource(R.drawable.auth_wsale_select);
				btnCertType.setTextColor(getResources().getColor(R.color.color_05a642));
			}else {
				llCert.setVisibility(View.GONE);

				btnCertType.setBackgroundResource(R.drawable.auth_noselect);
				btnCertType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
			}
			//数据递增
			num++;
		}
		if(isFalg3) {
			// 是否短信验证
			btnSMSType.setVisibility(View.VISIBLE);
			if (num == 0) {
				llSMS.setVisibility(View.VISIBLE);

				btnSMSType.setBackgroundResource(R.drawable.auth_wsale_select);
				btnSMSType.setTextColor(getResources().getColor(R.color.color_05a642));
			}else {
				llSMS.setVisibility(View.GONE);

				btnSMSType.setBackgroundResource(R.drawable.auth_noselect);
				btnSMSType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
			}
			//数据递增
			num++;
		}
		if(isFalg5) {
			// 是否单位及使用人认证
			btnEmployerUserType.setVisibility(View.VISIBLE);
			if (num == 0) {
				llEmployerUser.setVisibility(View.VISIBLE);
				
				btnEmployerUserType.setBackgroundResource(R.drawable.auth_wsale_select);
				btnEmployerUserType.setTextColor(getResources().getColor(R.color.color_05a642));
			}else {
				llEmployerUser.setVisibility(View.GONE);
				
				btnEmployerUserType.setBackgroundResource(R.drawable.auth_noselect);
				btnEmployerUserType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
			}
			//数据递增
			num++;
		}
		if(isFalg6) {
			// 是否单位认证
			btnEmployerType.setVisibility(View.VISIBLE);
			if (num == 0) {
				llEmployer.setVisibility(View.VISIBLE);

				btnEmployerType.setBackgroundResource(R.drawable.auth_wsale_select);
				btnEmployerType.setTextColor(getResources().getColor(R.color.color_05a642));
			}else {
				llEmployer.setVisibility(View.GONE);

				btnEmployerType.setBackgroundResource(R.drawable.auth_noselect);
				btnEmployerType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
			}
			//数据递增
			num++;
		}
		if(isFalg7) {
			// 是否使用人认证
			btnUserType.setVisibility(View.VISIBLE);
			if (num == 0) {
				llUser.setVisibility(View.VISIBLE);

				btnUserType.setBackgroundResource(R.drawable.auth_wsale_select);
				btnUserType.setTextColor(getResources().getColor(R.color.color_05a642));
			}else {
				llUser.setVisibility(View.GONE);

				btnUserType.setBackgroundResource(R.drawable.auth_noselect);
				btnUserType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
			}
			//数据递增
			num++;
		}
		
		if (num > 3) {
			btnAuthMore.setVisibility(View.VISIBLE);
		}else {
			btnAuthMore.setVisibility(View.GONE);
		}
	}
	/**
	 * @attention 初始化校验页面
	 * */
	public void authViewInit(){
		// Resets all six panels to hidden and all six tabs to the grey unselected look; callers
		// then highlight a single tab.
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

	// 短信验证的发送验证码
	public void custAuthSMSSendClick(View v) {
		// Sends the code to specifiesNumber; the reply comes back as code 25, which shows any
		// returned random code.
		CustAuthSendRequest pCustAuthSendRequest = new CustAuthSendRequest(
				pageThreadList, handler, 25,
				application.custInfoBean.specifiesNumber);
		pCustAuthSendRequest.sendRequest();
	}

	@Override
	public void goBack(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 读卡返回
		case 205:
			if (resultCode == RESULT_OK) {
				IdCard_Bean pIdCard_Bean = (IdCard_Bean) data.getExtras()
						.getSerializable("data");
				etCertID.setText(pIdCard_Bean.certNumber);
				etUserCertID.setText(pIdCard_Bean.certNumber);
				etEmployerUserCertID.setText(pIdCard_Bean.certNumber);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Replies are routed by msg.what, which is the code given to each request above;
	 * super.handleMessage runs first for every message.
	 */
	public class MyHandler extends CommonHandler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 25://短信验证消息发送
				String resultStr = msg.getData().getString("data");
				// The random code row appears only for a non-empty result, while the sent message
				// is shown either way.
				if (resultStr != null && !"".equals(resultStr)) {
					llRandomCode.setVisibility(View.VISIBLE);
					tvRandomCode.setText(resultStr);
				}
				CommonUtil.getCommonUtil().showMessage(activity, "客户鉴权短信已经发送..");
				break;
			// Failures only show the error text, and the dialog stays open so the user can retry.
			case 36://证件鉴权失败
				CommonUtil.getCommonUtil().showMessage(activity, msg.getData().getString("errorMsg"));
				break;
			case 37://短信验证码鉴权失败
				CommonUtil.getCommonUtil().showMessage(activity, msg.getData().getString("errorMsg"));
				break;
			// The SMS code passed: a record of type "2" is saved and the same type is stored as
			// isLocationJumpAuthType before routing on.
			case 32:
				CommonUtil.getCommonUtil().showMessage(activity, "客户鉴权短信认证通过..");

				String validateLevel = "1";
				if (haveTwoMenu) {
					validateLevel = "2";
				}
				
				SaveAuthRecordRequest pSaveAuthRecordRequest = new SaveAuthRecordRequest(
						null, handler, 34,
						"2",
						application.custInfoBean.custInfos.get(0).custId,
						application.custInfoBean.specifiesNumber,
						application.custInfoBean.custInfos.get(0).identityCd,
						application.custInfoBean.custInfos.get(0).identityNum,
						"0", validateLevel);
				pSaveAuthRecordRequest.sendRequest();

				// 鉴权成功后的跳转动作
				application.isLocationJumpAuthType = "2";
				AuthSucessDo();
				break;
			case 6:
			{
				// validateLevel is the local declared under case 32; switch cases share one scope
				// in Java, so it is assigned here rather than declared again.
				validateLevel = "1";
				if (haveTwoMenu) {
					validateLevel = "2";
				}
				// 调用保存接口
				SaveAuthRecordRequest pSaveAuthRecordRequest1 = new SaveAuthRecordRequest(
						null, handler, 34,
						"3",
						application.custInfoBean.custInfos.get(0).custId,
						application.custInfoBean.specifiesNumber,
						application.custInfoBean.custInfos.get(0).identityCd,
						application.custInfoBean.custInfos.get(0).identityNum,
						"0", validateLevel);
				pSaveAuthRecordRequest1.sendRequest();

				// 鉴权成功后的跳转动作
				application.isLocationJumpAuthType = "3";
				AuthSucessDo();
			}
				break;
			case 33:
				pQuerySecondBussinessMenuAuth_Bean = (QuerySecondBussinessMenuAuth_Bean) msg
						.getData().getSerializable("data");
				// When every listed rule is "N", the dialog uses the default method choice; any
				// other value switches to the rule-based choice.
				if (pQuerySecondBussinessMenuAuth_Bean.rule1.equals("N")
						&& pQuerySecondBussinessMenuAuth_Bean.rule2.equals("N")
						&& pQuerySecondBussinessMenuAuth_Bean.rule3.equals("N")
						&& pQuerySecondBussinessMenuAuth_Bean.rule5.equals("N")
						&& pQuerySecondBussinessMenuAuth_Bean.rule6.equals("N")
						&& pQuerySecondBussinessMenuAuth_Bean.rule7.equals("N")
						&& pQuerySecondBussinessMenuAuth_Bean.rule8.equals("N")) {
					createCustAuth(false);// 无二次业务鉴权规则
				}else {
					createCustAuth(true);// 按二次业务鉴权规则
				}
				break;
			case 35:
			{
				String authJumpType = null;
				String identityCd = null;
				String identityNum = null;
				String authIdentityCd = null;
				
				// The visible panel gives the record type: organization "6", user "7" when isSame
				// is "N" or "8" otherwise, organization plus user "5", and certificate "1" for
				// anything else. The identity fields record which party and number passed.
				if (llEmployer.getVisibility() == View.VISIBLE) {
					CommonUtil.getCommonUtil().showMessage(activity, "单位鉴权通过..");
					
					authJumpType = "6";
					identityCd = application.custInfoBean.custInfos.get(0).custId;
					identityNum = etAuthEmployerOrganize.getText().toString();
					authIdentityCd = application.custInfoBean.custInfos.get(0).identityCd;
				}else if(llUser.getVisibility() == View.VISIBLE){
					CommonUtil.getCommonUtil().showMessage(activity, "使用人鉴权通过..");
					if ("N".equals(application.custInfoBean.custInfos.get(0).isSame)) {
						authJumpType = "7";
					}else {
						authJumpType = "8";
					}
					identityCd = application.custInfoBean.custInfos.get(0).userCustId;
					identityNum = etUserCertID.getText().toString();
					authIdentityCd = application.custInfoBean.custInfos.get(0).userIdentityCd;
				}else if (llEmployerUser.getVisibility() == View.VISIBLE){
					authJumpType = "5";
					// Tag "0" means this reply is for the organization step; "1" means it is for
					// the user step that follows.
					if ("0".equals(etEmployerUserCertID.getTag().toString())) {
						identityCd = application.custInfoBean.custInfos.get(0).custId;
						identityNum = etAuthEmployerUserOrganize.getText().toString();
						authIdentityCd = application.custInfoBean.custInfos.get(0).identityCd;
					}else{
						CommonUtil.getCommonUtil().showMessage(activity, "鉴权通过..");
						
						identityCd = application.custInfoBean.custInfos.get(0).userCustId;
						identityNum = etEmployerUserCertID.getText().toString();
						authIdentityCd = application.custInfoBean.custInfos.get(0).userIdentityCd;
					}
				}else{
					CommonUtil.getCommonUtil().showMessage(activity, "客户证件鉴权通过..");
					
					authJumpType = "1";
					identityCd = application.custInfoBean.custInfos.get(0).custId;
					identityNum = etCertID.getText().toString();
					authIdentityCd = application.custInfoBean.custInfos.get(0).identityCd;
				}
				application.isLocationJumpAuthType = authJumpType;
				
				validateLevel = "1";
				if (haveTwoMenu) {
					validateLevel = "2";
				}
				// For organization plus user, a record of type "5" is saved after each of the two
				// steps, once with the organization values and once with the user values.
				SaveAuthRecordRequest pSaveAuthRecordRequest2 = new SaveAuthRecordRequest(
						null, handler, 34,
						authJumpType,
						identityCd,
						application.custInfoBean.specifiesNumber,
						authIdentityCd,
						identityNum,
						"0", validateLevel);
				pSaveAuthRecordRequest2.sendRequest();
				
				// 单位鉴权通过后继续进行使用人证件鉴权
				if (llEmployerUser.getVisibility() == View.VISIBLE &&
						"0".equals(etEmployerUserCertID.getTag().toString())) {
					etEmployerUserCertID.setTag("1");
					
					CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(
							pageThreadList,handler, 35,
							application.custInfoBean.custInfos.get(0).areaId,
							application.custInfoBean.custInfos.get(0).userIdentityCd,
							etEmployerUserCertID.getText().toString().trim(),
							application.custInfoBean.custInfos.get(0).userCustId);
					pCustCertAuthRequest.sendRequest();
				}else{
					// 鉴权成功后的跳转动作
					AuthSucessDo();
				}
			}
				break;
			default:
				break;
			}
		}
	}
}
