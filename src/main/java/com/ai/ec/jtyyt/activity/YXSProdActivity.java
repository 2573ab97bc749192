/*
 * Lists the located customer's product instances and sends a chosen business menu through an
 * optional second check before opening it in a web view. initData requests the product list, and
 * MyHandler case 7 builds one expandable row per product. Choosing a menu stores jumpMenuPath and
 * jumpTitle, then either calls AuthSucessDo at once or asks for the menu's auth rules (case 33).
 * If any rule applies, createCustAuth opens a dialog offering only the allowed methods.
 * Verification replies return to the same handler by message code, are recorded through
 * SaveAuthRecordRequest and, on success, end in AuthSucessDo.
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
import com.ai.ec.jtyyt.base.YXSBaseActivity;
import com.ai.ec.jtyyt.bean.CustInfo_item_Bean;
import com.ai.ec.jtyyt.bean.IdCard_Bean;
import com.ai.ec.jtyyt.bean.Prod_List_Bean;
import com.ai.ec.jtyyt.bean.Prod_Main;
import com.ai.ec.jtyyt.bean.Prod_item_Bean;
import com.ai.ec.jtyyt.bean.QuerySecondBussinessMenuAuth_Bean;
import com.ai.ec.jtyyt.bluetooth.DetectActivity;
import com.ai.ec.jtyyt.portal.CustAuthRequest;
import com.ai.ec.jtyyt.portal.CustAuthSendRequest;
import com.ai.ec.jtyyt.portal.CustAuthSmsValidRequest;
import com.ai.ec.jtyyt.portal.CustCertAuthRequest;
import com.ai.ec.jtyyt.portal.ProdRequest;
import com.ai.ec.jtyyt.portal.QuerySecondBusinessMenuAuthRequest;
import com.ai.ec.jtyyt.portal.SaveAuthRecordRequest;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;

public class YXSProdActivity extends YXSBaseActivity {
	ImageButton ibOrderBusiness;
	LinearLayout llProdContext;
	PopupWindow pageMenuPopWin;
	// 已订购业务
	View selectItemProd = null;
	// 二次认证背景view
	Dialog dialogHire;
	/**
	 * Product-password field of the auth dialog; it is rebound each time createCustAuth inflates a
	 * new dialog.
	 */
	EditText etAuthPwd;
	// 通用view
	LinearLayout llUser, llEmployer, llProd, llCert, llSMS, llEmployerUser;
	TextView tvUserAccount;
	EditText etCertID, etUserCertID, etEmployerUserCertID,
			etAuthEmployerOrganize, etAuthEmployerUserOrganize;
	/**
	 * Method tabs of the auth dialog; initAuth, authViewInit and the handler read them, so
	 * createCustAuth must have bound them first.
	 */
	Button btnProdType, btnCertType, btnSMSType, btnEmployerUserType,
			btnEmployerType, btnUserType, btnAuthMore;
	private LinearLayout llAuthCertType;
	private LinearLayout llAuthEmployerUserCertType;
	private LinearLayout llAuthUserCertType;
	private LinearLayout llRandomCode;
	private TextView tvRandomCode;
	TextView tvAuthSelectCerdType;
	private String[] arrCERT_CODE = null;
	private String[] arrCERT_NAME = null;
	private String stringCERT_CODE;
	private String stringCERT_NAME;

	/**
	 * 2次认证
	 */
	QuerySecondBussinessMenuAuth_Bean pQuerySecondBussinessMenuAuth_Bean;
	/**
	 * mWebview跳转地址
	 */
	private String jumpMenuPath;
	/**
	 * 业务menu名称
	 */
	private String jumpTitle;
	private ImageView ivSelectChange;
	/**
	 * 是否定位
	 */
	boolean isLocation = false;

	@Override
	public void initView() {
		// Every request built in this class is handed this handler, so it must be assigned before
		// any request is created.
		handler = new MyHandler();
		setContentView(R.layout.activity_yxsprod);
		ibOrderBusiness = (ImageButton) findViewById(R.id.ibOrderBusiness);
		ibOrderBusiness.setBackgroundResource(R.drawable.bg_btn_orderbusiness);
		ibOrderBusiness.setImageResource(R.drawable.yxs_btn_ordered_click);
		llProdContext = (LinearLayout) findViewById(R.id.llProdContext);
		// The flag keeps its default of false unless the launching intent carries it;
		// pageProdClick uses it to skip the auth-rule query.
		if (getIntent().hasExtra("isLocation")) {
			isLocation = getIntent().getBooleanExtra("isLocation", false);
		}
	}

	@Override
	public void initData() {
		// The title comes from the first customer entry, so custInfos must hold at least one
		// element here or get(0) throws.
		this.setTitleName(application.custInfoBean.custInfos.get(0).partyName);
		showProgressDialog("");
		// Message code 7 ties this request to MyHandler case 7, which fills llProdContext from the
		// reply.
		ProdRequest pProdRequest = new ProdRequest(pageThreadList, handler, 7);
		pProdRequest.sendRequest();
	}

	/**
	 * 切换业务
	 */
	public void pageProdClick(View v) {
		// 保存一次全局业务Menu，进行后期查找两次认证权限
		if (application.twoMenuResources == null) {
			CommonUtil.getCommonUtil().showMessage(activity, "没有相应的二次业务..");
		} else {
			// The tapped view carries its product bean under R.id.id0, and the bean is kept on the
			// application object for the pages opened next.
			application.prodItemBean = (Prod_item_Bean) v
					.getTag(R.id.id0);
			// Menus whose resource name contains the customer-info text get no navigation from
			// this method.
			if (application.currentSelectMenu.resourceName.indexOf("客户信息") < 0) {
				final String menuPath = application.currentSelectMenu.menuPath;
				// The product-change menu needs a located customer; with no customer entries the
				// method shows a reminder and returns before anything is stored.
				if (menuPath != null
						&& menuPath.equalsIgnoreCase(Const.getConst().prodModify)) {
					if (CommonApplication.getInstance().custInfoBean == null
							|| CommonApplication.getInstance().custInfoBean.custInfos == null
							|| CommonApplication.getInstance().custInfoBean.custInfos.size() == 0) {
						CommonUtil.getCommonUtil().showMessage(activity,
								"友情提醒：还未进行客户定位。");
						return;
					} else {
						CustInfo_item_Bean itemBean = CommonApplication
								.getInstance().custInfoBean.custInfos.get(0);
						String canRealName = itemBean.canRealName;
					}
				}
				// Path and title are saved before branching because AuthSucessDo reads them later,
				// possibly only after the asynchronous case 33 reply.
				jumpMenuPath = menuPath;
				jumpTitle = application.currentSelectMenu.resourceName;
				// Decision order: isJumpAuth skips all checks; otherwise, when a rule query is
				// needed and the screen was not opened with isLocation, code 33 asks the server;
				// any other case opens the menu directly. Example: isJumpAuth false, query needed,
				// isLocation true → AuthSucessDo without a query.
				if (!application.isJumpAuth) {
					if (isNeedQuerySecondBusinessMenuAuth()) {
						if (! isLocation) {
							showProgressDialog("二次业务鉴权查询...");
							QuerySecondBusinessMenuAuthRequest pQuerySecondBusinessMenuAuthRequest = new QuerySecondBusinessMenuAuthRequest(
									pageThreadList, handler, 33, jumpTitle);
							pQuerySecondBusinessMenuAuthRequest.sendRequest();
						} else {
							AuthSucessDo();
						}
					} else {
						AuthSucessDo();
					}
				} else {
					AuthSucessDo();
				}
			}
		}
	}

	/**
	 * 点击切换业务
	 */
	public void pagePopItemMenu(View v) {
		TextView tvMenuName = (TextView) v.findViewById(R.id.tvMenuName);
		// The menu path is read from the name view's R.id.id0 tag; toString throws if the tag is
		// absent.
		String menuPath = tvMenuName.getTag(R.id.id0).toString();

		if (menuPath != null
				&& menuPath.equalsIgnoreCase(Const.getConst().prodModify)) {
			if (CommonApplication.getInstance().custInfoBean == null
					|| CommonApplication.getInstance().custInfoBean.custInfos == null
					|| CommonApplication.getInstance().custInfoBean.custInfos
							.size() == 0) {
				CommonUtil.getCommonUtil().showMessage(activity, "友情提醒：还未进行客户定位。");
				return;
			} else {
				CustInfo_item_Bean itemBean = CommonApplication.getInstance().custInfoBean.custInfos
						.get(0);
				String canRealName = itemBean.canRealName;
			}
		}

		jumpMenuPath = menuPath;
		jumpTitle = tvMenuName.getText().toString();
		// Same decision as pageProdClick, except that isLocation is not consulted, so a needed
		// rule query is always sent from here.
		if (!application.isJumpAuth) {
			if (isNeedQuerySecondBusinessMenuAuth()) {
				showProgressDialog("二次业务鉴权查询...");
				QuerySecondBusinessMenuAuthRequest pQuerySecondBusinessMenuAuthRequest = new QuerySecondBusinessMenuAuthRequest(
						pageThreadList, handler, 33, tvMenuName.getText()
								.toString());
				pQuerySecondBusinessMenuAuthRequest.sendRequest();
			} else {
				AuthSucessDo();
			}
		} else {
			AuthSucessDo();
		}
	}
	
	/**
	 * 蓝牙验证
	 */
	public void pageAuthBluetoothClick(View v) {
		Intent intent = new Intent(activity, DetectActivity.class);
		// Request code 205 is shared with the NFC and OTG readers; onActivityResult copies the
		// certificate number they return into the dialog fields.
		startActivityForResult(intent, 205);
	}
	
	/**
	 * NFC验证
	 */
	public void pageAuthNfc(View v) {
		int iResult = hasNfc(this);
		// Result 2 continues to the reader; 1 shows the enable-NFC prompt and opens the system NFC
		// settings; any other value reports that the phone lacks NFC.
		if(iResult == 2) {
			// API levels below 19 are refused, matching the Android 4.4 minimum given in the
			// message.
			if(getSDKVersionNumber() < 19){
				CommonUtil.getCommonUtil().showMessage(activity, "NFC功能要求安卓系统版本至少是4.4");
				return ;
			}
			Intent intent = new Intent(activity, WSaleCloudActivity.class);
			intent.putExtra("cloudType", "nfc");
			startActivityForResult(intent, 205);
		}else if(iResult == 1) {
			CommonUtil.getCommonUtil().showMessage(activity, "请先开启NFC功能!");
			Intent intent = new Intent("android.settings.NFC_SETTINGS");
			startActivity(intent);
		}else {
			CommonUtil.getCommonUtil().showMessage(activity, "此手机不支持NFC功能!");
		}
	}
	
	/**
	 * OTG验证
	 */
	public void pageAuthOtg(View v) {
		// Opens the same reader activity as NFC, told by cloudType to use OTG; results arrive
		// under code 205.
		Intent intent = new Intent(activity, WSaleCloudActivity.class);
		intent.putExtra("cloudType", "otg");
		startActivityForResult(intent, 205);
	}

	/**
	 * 判断二次认证菜单权限，需要时弹出鉴权对话框
	 * pQuerySecondBussinessMenuAuth_Bean
	 */
	public void createCustAuth() {
		// Any earlier dialog is dismissed first, so at most one auth dialog is open and dialogHire
		// always refers to the current one.
		this.closeDialogHire();

		// 判断是否一次跳过
		if (application.isLocationJumpAuthType.equals("3")
				&& pQuerySecondBussinessMenuAuth_Bean.rule3.equals("Y")) {
			AuthSucessDo();
			return;
		}
		if (application.isLocationJumpAuthType.equals("2")
				&& pQuerySecondBussinessMenuAuth_Bean.rule2.equals("Y")) {
			AuthSucessDo();
			return;
		}
		if (application.isLocationJumpAuthType.equals("1")
				&& pQuerySecondBussinessMenuAuth_Bean.rule1.equals("Y")) {
			AuthSucessDo();
			return;
		}
		if (application.isLocationJumpAuthType.equals("5")
				&& pQuerySecondBussinessMenuAuth_Bean.rule5.equals("Y")) {
			AuthSucessDo();
			return;
		}
		if (application.isLocationJumpAuthType.equals("6")
				&& pQuerySecondBussinessMenuAuth_Bean.rule6.equals("Y")) {
			AuthSucessDo();
			return;
		}
		if (application.isLocationJumpAuthType.equals("7")
				&& pQuerySecondBussinessMenuAuth_Bean.rule7.equals("Y")) {
			AuthSucessDo();
			return;
		}
		if (application.isLocationJumpAuthType.equals("8")
				&& pQuerySecondBussinessMenuAuth_Bean.rule8.equals("Y")) {
			AuthSucessDo();
			return;
		}
		View view = addView(R.layout.dialog_custauth);
		// The dialog is made non-cancelable, so it closes only through its own buttons or a
		// successful check.
		dialogHire = showDialog(view, false);
		dialogHire.setCancelable(false);
		dialogHire.show();
		etAuthPwd = (EditText) view.findViewById(R.id.etAuthPwd);

		btnProdType = (Button) view.findViewById(R.id.btnProdType);
		btnCertType = (Button) view.findViewById(R.id.btnCertType);
		btnSMSType = (Button) view.findViewById(R.id.btnSMSType);
		btnEmployerUserType = (Button) view
				.findViewById(R.id.btnEmployerUserType);
		btnEmployerType = (Button) view.findViewById(R.id.btnEmployerType);
		btnUserType = (Button) view.findViewById(R.id.btnUserType);
		btnAuthMore = (Button) view.findViewById(R.id.btnAuthMore);

		llProd = (LinearLayout) view.findViewById(R.id.llProd);
		llCert = (LinearLayout) view.findViewById(R.id.llCert);
		llSMS = (LinearLayout) view.findViewById(R.id.llSMS);
		llEmployerUser = (LinearLayout) view.findViewById(R.id.llEmployerUser);
		llEmployer = (LinearLayout) view.findViewById(R.id.llEmployer);
		llUser = (LinearLayout) view.findViewById(R.id.llUser);

		// Kept local because only the bSure listener below reads it, through the anonymous class's
		// capture.
		EditText etSMS = (EditText) view.findViewById(R.id.etSMS);
		etCertID = (EditText) view.findViewById(R.id.etCertID);
		tvAuthSelectCerdType = (TextView) view
				.findViewById(R.id.tvAuthSelectCerdType);
		llAuthCertType = (LinearLayout) view.findViewById(R.id.llAuthCertType);
		llRandomCode = (LinearLayout) view.findViewById(R.id.llRandomCode);
		tvRandomCode = (TextView) view.findViewById(R.id.tvRandomCode);
		// The certificate type is fixed to the customer's own type; its code is stored as the tag
		// that the cert request and the failure record in case 36 send.
		tvAuthSelectCerdType
				.setText(application.custInfoBean.custInfos.get(0).identityName);
		tvAuthSelectCerdType
				.setTag(application.custInfoBean.custInfos.get(0).identityCd);
		tvAuthSelectCerdType.setOnClickListener(null);// 证件类型固定为客户的证件类型，不可另选

		etAuthEmployerUserOrganize = (EditText) view
				.findViewById(R.id.etAuthEmployerUserOrganize);
		llAuthEmployerUserCertType = (LinearLayout) view
				.findViewById(R.id.llAuthEmployerUserCertType);
		etEmployerUserCertID = (EditText) view
				.findViewById(R.id.etEmployerUserCertID);
		llAuthUserCertType = (LinearLayout) view
				.findViewById(R.id.llAuthUserCertType);
		tvUserAccount = (TextView) view.findViewById(R.id.tvUserAccount);
		etUserCertID = (EditText) view.findViewById(R.id.etUserCertID);

		etAuthEmployerOrganize = (EditText) view
				.findViewById(R.id.etAuthEmployerOrganize);
		etAuthEmployerOrganize.setHint("请输入"
				+ application.custInfoBean.custInfos.get(0).identityName);
		etAuthEmployerUserOrganize.setHint("请输入"
				+ application.custInfoBean.custInfos.get(0).identityName);
		// For identity cards that are not military ones, the reader row is shown and manual entry
		// is disabled, so the number arrives through onActivityResult; other types are typed in by
		// hand.
		if (application.custInfoBean.custInfos.get(0).identityName
				.indexOf("身份证") >= 0
				&& application.custInfoBean.custInfos.get(0).identityName
						.indexOf("军人") < 0) {
			llAuthCertType.setVisibility(View.VISIBLE);
			etCertID.setEnabled(false);
		} else {
			llAuthCertType.setVisibility(View.GONE);
			etCertID.setEnabled(true);
		}
		// User-side fields and the user/account caption are set up only when the customer has a
		// separate non-empty user customer id.
		if (application.custInfoBean.custInfos.get(0).userCustId != null
				&& !"".equals(application.custInfoBean.custInfos.get(0).userCustId)) {
			if (application.custInfoBean.custInfos.get(0).userIdentityName
					.indexOf("身份证") >= 0
					&& application.custInfoBean.custInfos.get(0).userIdentityName
							.indexOf("军人") < 0) {
				llAuthEmployerUserCertType.setVisibility(View.VISIBLE);
				etEmployerUserCertID.setEnabled(false);
				llAuthUserCertType.setVisibility(View.VISIBLE);
				etUserCertID.setEnabled(false);
			} else {
				llAuthEmployerUserCertType.setVisibility(View.GONE);
				etEmployerUserCertID.setEnabled(true);
				llAuthUserCertType.setVisibility(View.GONE);
				etUserCertID.setEnabled(true);
			}
			tvUserAccount
					.setText("使用人名称:"
							+ application.custInfoBean.custInfos.get(0).userName
							+ "     帐户名称:"
							+ application.custInfoBean.custInfos.get(0).accountName);
		}
		// 初始化验证
		boolean showProdType = false;
		boolean showCertType = false;
		boolean showSmsType = false;
		boolean showEmployerUser = false;
		boolean showEmployer = false;
		boolean showUser = false;
		// Rule mapping: rule3 product password, rule1 certificate, rule2 SMS. Rules 5 to 8 matter
		// only for customers whose isGov is "Y". Example: rule1 and rule2 "Y", isGov "N" →
		// certificate and SMS tabs only.
		if (pQuerySecondBussinessMenuAuth_Bean.rule3.equals("Y")) {
			// 产品密码校验
			showProdType = true;
		}
		if (pQuerySecondBussinessMenuAuth_Bean.rule1.equals("Y")) // 证件校验
		{
			showCertType = true;
		}
		// 短信密码校验
		if (pQuerySecondBussinessMenuAuth_Bean.rule2.equals("Y")) {
			showSmsType = true;
		}
		// 省集团客户
		if ("Y".equals(application.custInfoBean.custInfos.get(0).isGov)) {
			// With a separate user id: rule6 enables the unit check, rule5 unit plus user, rule7
			// the user check when isSame is "N", rule8 the same tab when isSame is "Y". Without a
			// user id, only rule6 can apply.
			if (application.custInfoBean.custInfos.get(0).userCustId != null
					&& !"".equals(application.custInfoBean.custInfos.get(0).userCustId)) {
				// 证件验证单位
				if (pQuerySecondBussinessMenuAuth_Bean.rule6.equals("Y")) {
					showEmployer = true;
				}
				// 证件验证单位+使用人
				if (pQuerySecondBussinessMenuAuth_Bean.rule5.equals("Y")) {
					showEmployerUser = true;
				}
				// 证件验证使用人
				if (pQuerySecondBussinessMenuAuth_Bean.rule7.equals("Y")
						&& "N".equals(application.custInfoBean.custInfos.get(0).isSame)) {
					showUser = true;
				}
				// 证件验证同一人
				if (pQuerySecondBussinessMenuAuth_Bean.rule8.equals("Y")
						&& "Y".equals(application.custInfoBean.custInfos.get(0).isSame)) {
					showUser = true;
				}
			} else {
				// 证件验证单位
				if (pQuerySecondBussinessMenuAuth_Bean.rule6.equals("Y")) {
					showEmployer = true;
				}
			}
		}
		initAuth(showProdType, showCertType, showSmsType, showEmployerUser,
				showEmployer, showUser);
		Button bJump = (Button) view.findViewById(R.id.bJump);
		// The skip button is hidden only when rule4 is exactly "N"; any other value leaves it
		// visible.
		if (pQuerySecondBussinessMenuAuth_Bean.rule4.equals("N")) {
			bJump.setVisibility(View.GONE);
		}
		// Each tab resets every panel through authViewInit and then shows its own; the visible
		// panel is the state bSure and case 35 read to decide which check is running.
		btnProdType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				authViewInit();
				llProd.setVisibility(View.VISIBLE);
				btnProdType.setBackgroundResource(R.drawable.auth_select);
				btnProdType.setTextColor(getResources().getColor(
						R.color.color_76d754));
			}
		});
		btnCertType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				authViewInit();
				llCert.setVisibility(View.VISIBLE);
				btnCertType.setBackgroundResource(R.drawable.auth_select);
				btnCertType.setTextColor(getResources().getColor(
						R.color.color_76d754));
			}
		});
		btnSMSType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				authViewInit();
				llSMS.setVisibility(View.VISIBLE);
				btnSMSType.setBackgroundResource(R.drawable.auth_select);
				btnSMSType.setTextColor(getResources().getColor(
						R.color.color_76d754));
			}
		});
		btnEmployerUserType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				authViewInit();
				llEmployerUser.setVisibility(View.VISIBLE);
				btnEmployerUserType.setBackgroundResource(R.drawable.auth_select);
				btnEmployerUserType.setTextColor(getResources().getColor(
						R.color.color_76d754));
			}
		});
		btnUserType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				authViewInit();
				llUser.setVisibility(View.VISIBLE);
				btnUserType.setBackgroundResource(R.drawable.auth_select);
				btnUserType.setTextColor(getResources().getColor(
						R.color.color_76d754));
			}
		});
		btnEmployerType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				authViewInit();
				llEmployer.setVisibility(View.VISIBLE);
				btnEmployerType.setBackgroundResource(R.drawable.auth_select);
				btnEmployerType.setTextColor(getResources().getColor(
						R.color.color_76d754));
			}
		});
		// 点击进行校验
		Button bSure = (Button) view.findViewById(R.id.bSure);
		bSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Panels are tested in a fixed order, and each branch sends only when
				// CommonUtil.isNull reports its field filled. Product password replies on code 6,
				// SMS on 32, and every certificate variant on 35.
				if (llProd.getVisibility() == View.VISIBLE) {
					if (!CommonUtil.getCommonUtil().isNull(activity, etAuthPwd,
							null, "输入产品密码!")) {
						showProgressDialogNoCancel("产品密码鉴权认证中...");
						CustAuthRequest pCustAuthRequest = new CustAuthRequest(
								null, handler, 6, etAuthPwd.getText()
										.toString());
						pCustAuthRequest.sendRequest();
					}
				} else if (llSMS.getVisibility() == View.VISIBLE) {
					if (!CommonUtil.getCommonUtil().isNull(activity, etSMS,
							null, "输入短信验证码!")) {
						showProgressDialogNoCancel("短信鉴权认证中...");
						CustAuthSmsValidRequest pCustAuthSmsValidRequest = new CustAuthSmsValidRequest(
								null, handler, 32, etSMS.getText().toString());
						pCustAuthSmsValidRequest.sendRequest();
					}
				} else if (llCert.getVisibility() == View.VISIBLE) {
					if (!CommonUtil.getCommonUtil().isNull(activity,
							etCertID, null, "请输入证件号码!")) {
						// The certificate branch alone checks custInfoBean for null, closing the
						// dialog if no customer data remains.
						if (application.custInfoBean == null) {
							CommonUtil.getCommonUtil().showMessage(activity,
									"没有客户信息，请重新获取！");
							closeDialogHire();
						} else {
							showProgressDialog("证件号码鉴权中...");
							CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(
									pageThreadList, handler, 35, 
									application.custInfoBean.custInfos.get(0).areaId,
									tvAuthSelectCerdType.getTag().toString(),
									etCertID.getText().toString().trim(), 
									application.custInfoBean.custInfos.get(0).custId);
							pCustCertAuthRequest.sendRequest();
						}
					}
				} else if (llEmployerUser.getVisibility() == View.VISIBLE) {
					if (!CommonUtil.getCommonUtil().isNull(activity,
							etEmployerUserCertID, null, "请输入使用人证件号码!")
							&& !CommonUtil.getCommonUtil().isNull(
									activity,
									etAuthEmployerUserOrganize,
									null,
									"请输入"
											+ application.custInfoBean.custInfos
													.get(0).identityName + "!")) {
						showProgressDialog("鉴权中...");
						// Tag "0" marks the first, unit-side stage of the two-stage unit plus user
						// check; case 35 reads this tag to route the reply.
						etEmployerUserCertID.setTag("0");
						CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(
								pageThreadList,
								handler,
								35,
								application.custInfoBean.custInfos.get(0).areaId,
								application.custInfoBean.custInfos.get(0).identityCd,
								etAuthEmployerUserOrganize.getText().toString()
										.trim(),
								application.custInfoBean.custInfos.get(0).custId);
						pCustCertAuthRequest.sendRequest();
					}
				} else if (llEmployer.getVisibility() == View.VISIBLE) {
					if (!CommonUtil.getCommonUtil().isNull(activity,
							etAuthEmployerOrganize, null,
							"请输入"
									+ application.custInfoBean.custInfos.get(0).identityName
									+ "!")) {
						showProgressDialog(application.custInfoBean.custInfos
								.get(0).identityName
								+ "鉴权中...");
						CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(
								pageThreadList,
								handler,
								35,
								application.custInfoBean.custInfos.get(0).areaId,
								application.custInfoBean.custInfos.get(0).identityCd,
								etAuthEmployerOrganize.getText().toString()
										.trim(),
								application.custInfoBean.custInfos.get(0).custId);
						pCustCertAuthRequest.sendRequest();
					}
				} else if (llUser.getVisibility() == View.VISIBLE) {
					if (!CommonUtil.getCommonUtil().isNull(activity, etUserCertID,
							null, "请输入使用人证件号码!")) {
						showProgressDialog("使用人证件号码鉴权中...");
						CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(
								pageThreadList,
								handler,
								35,
								application.custInfoBean.custInfos.get(0).areaId,
								application.custInfoBean.custInfos.get(0).userIdentityCd,
								etUserCertID.getText().toString().trim(),
								application.custInfoBean.custInfos.get(0).userCustId);
						pCustCertAuthRequest.sendRequest();
					}
				}
			}
		});
		// 跳过按钮点击
		bJump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skipping needs customer data and a jumpAuthflag of exactly "0"; otherwise a
				// message is shown and the dialog stays open.
				if (application.custInfoBean == null) {
					CommonUtil.getCommonUtil().showMessage(activity, "没有客户信息，请重新获取！");
					closeDialogHire();
				} else if (application.custInfoBean.jumpAuthflag != null
						&& "0".equals(application.custInfoBean.jumpAuthflag)) {
					AuthSucessDo();
				} else {
					CommonUtil.getCommonUtil().showMessage(activity, "没有跳过校验权限！");
				}
			}
		});
		// 关闭对话框
		Button bCancle = (Button) view.findViewById(R.id.bCancle);
		bCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialogHire();
			}
		});
	}

	/**
	 * 显示认证菜单
	 */
	public void initAuth(boolean showProdType, boolean showCertType,
			boolean showSmsType, boolean showEmployerUser,
			boolean showEmployer, boolean showUser) {
		// Everything starts deselected. The first enabled method in the order product,
		// certificate, SMS, unit+user, unit, user becomes selected, and later ones stay grey.
		// Example: certificate and SMS enabled → certificate panel shown, SMS tab grey.
		authViewInit();
		int showCount = 0;
		if (showProdType) {
			btnProdType.setVisibility(View.VISIBLE);
			llProd.setVisibility(View.VISIBLE);
			btnProdType.setBackgroundResource(R.drawable.auth_select);
			btnProdType.setTextColor(getResources().getColor(
					R.color.color_76d754));
			showCount++;
		}
		if (showCertType) {
			btnCertType.setVisibility(View.VISIBLE);
			if (showCount == 0) {
				llCert.setVisibility(View.VISIBLE);
				btnCertType.setBackgroundResource(R.drawable.auth_select);
				btnCertType.setTextColor(getResources().getColor(
						R.color.color_76d754));
			} else {
				llCert.setVisibility(View.GONE);
				btnCertType.setBackgroundResource(R.drawable.auth_noselect);
				btnCertType.setTextColor(getResources().getColor(
						R.color.color_bcbcbc));
			}
			showCount++;
		}
		if (showSmsType) {
			btnSMSType.setVisibility(View.VISIBLE);
			if (showCount == 0) {
				llSMS.setVisibility(View.VISIBLE);
				btnSMSType.setBackgroundResource(R.drawable.auth_select);
				btnSMSType.setTextColor(getResources().getColor(
						R.color.color_76d754));
			} else {
				llSMS.setVisibility(View.GONE);
				btnSMSType.setBackgroundResource(R.drawable.auth_noselect);
				btnSMSType.setTextColor(getResources().getColor(
						R.color.color_bcbcbc));
			}
			showCount++;
		}
		if (showEmployerUser) {
			btnEmployerUserType.setVisibility(View.VISIBLE);
			if (showCount == 0) {
				llEmployerUser.setVisibility(View.VISIBLE);
				btnEmployerUserType
						.setBackgroundResource(R.drawable.auth_select);
				btnEmployerUserType.setTextColor(getResources().getColor(
						R.color.color_76d754));
			} else {
				llEmployerUser.setVisibility(View.GONE);
				btnEmployerUserType
						.setBackgroundResource(R.drawable.auth_noselect);
				btnEmployerUserType.setTextColor(getResources().getColor(
						R.color.color_bcbcbc));
			}
			showCount++;
		}
		if (showEmployer) {
			btnEmployerType.setVisibility(View.VISIBLE);
			if (showCount == 0) {
				llEmployer.setVisibility(View.VISIBLE);
				btnEmployerType.setBackgroundResource(R.drawable.auth_select);
				btnEmployerType.setTextColor(getResources().getColor(
						R.color.color_76d754));
			} else {
				llEmployer.setVisibility(View.GONE);
				btnEmployerType.setBackgroundResource(R.drawable.auth_noselect);
				btnEmployerType.setTextColor(getResources().getColor(
						R.color.color_bcbcbc));
			}
			showCount++;
		}
		if (showUser) {
			btnUserType.setVisibility(View.VISIBLE);
			if (showCount == 0) {
				llUser.setVisibility(View.VISIBLE);
				btnUserType.setBackgroundResource(R.drawable.auth_select);
				btnUserType.setTextColor(getResources().getColor(
						R.color.color_76d754));
			} else {
				llUser.setVisibility(View.GONE);
				btnUserType.setBackgroundResource(R.drawable.auth_noselect);
				btnUserType.setTextColor(getResources().getColor(
						R.color.color_bcbcbc));
			}
			showCount++;
		}
		// The more button appears only for four or more visible tabs; three or fewer hide it.
		if (showCount > 3) {
			btnAuthMore.setVisibility(View.VISIBLE);
		} else {
			btnAuthMore.setVisibility(View.GONE);
		}
	}

	/**
	 * 校验方式初始化
	 */
	public void authViewInit() {
		// Hides all six panels and greys all six tabs; it needs the views bound by createCustAuth
		// and throws before the first dialog.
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
		btnEmployerUserType.setTextColor(getResources().getColor(
				R.color.color_bcbcbc));
		btnEmployerType.setTextColor(getResources().getColor(
				R.color.color_bcbcbc));
		btnUserType
				.setTextColor(getResources().getColor(R.color.color_bcbcbc));
	}

	/**
	 * 短信验证发送
	 */
	public void custAuthSMSSendClick(View v) {
		// Sends the code to the customer's specified number; handler case 25 confirms the send.
		CustAuthSendRequest pCustAuthSendRequest = new CustAuthSendRequest(
				pageThreadList, handler, 25,
				application.custInfoBean.specifiesNumber);
		pCustAuthSendRequest.sendRequest();
	}

	/**
	 * 关闭鉴权对话框
	 */
	public void closeDialogHire() {
		if (dialogHire != null) {
			dialogHire.dismiss();
			// Clearing the reference makes repeated calls harmless and lets createCustAuth tell
			// that no dialog is open.
			dialogHire = null;
		}

	}

	/**
	 * 鉴权成功，跳转到webview
	 */
	public void AuthSucessDo() {
		closeDialogHire();
		// jumpMenuPath may still be null; String.valueOf keeps the log call from throwing, and the
		// null path is passed as the "data" extra unchanged.
		final Intent intent = new Intent(activity, YXSWebViewActivity.class);
		Log.e("menuPath", String.valueOf(jumpMenuPath));
		intent.putExtra("data", jumpMenuPath);
		intent.putExtra("title", jumpTitle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 显示明细
	 */
	public void pageProdDetailClick(View v) {
		// The detail button's tag is the row's llItemProd (set in case 7). At most one detail
		// panel stays open. Example: tap A opens A; tap A again closes it; tap B while A is open
		// closes A and opens B.
		View llItemProd = (View) v.getTag(R.id.id0);
		if (selectItemProd != null) {
			selectItemProd.findViewById(R.id.llProdDetail).setVisibility(
					View.GONE);
		}
		if (selectItemProd == llItemProd) {
			selectItemProd = null;
		} else {
			llItemProd.findViewById(R.id.llProdDetail)
					.setVisibility(View.VISIBLE);
			selectItemProd = llItemProd;
		}

	}

	public class MyHandler extends CommonHandler {
		@Override
		public void handleMessage(Message inputMessage) {
			// The base handler runs first on every message; this switch then acts on the codes
			// specific to this screen.
			super.handleMessage(inputMessage);
			switch (inputMessage.what) {
			// 产品密码认证结果
			case 6:
				// Records a passed product-password check as type "3" with result "0" and level
				// "2". Navigation follows at once, without waiting for the code 34 reply, which
				// falls to default.
				SaveAuthRecordRequest pSaveAuthRecordRequest = new SaveAuthRecordRequest(
						null, handler, 34, "3",
						application.custInfoBean.custInfos.get(0).custId,
						application.custInfoBean.specifiesNumber,
						application.custInfoBean.custInfos.get(0).identityCd,
						application.custInfoBean.custInfos.get(0).identityNum,
						"0", "2");
				pSaveAuthRecordRequest.sendRequest();
				AuthSucessDo();
				break;
			// 产品列表
			case 7: {
				Prod_List_Bean prodListBean = (Prod_List_Bean) inputMessage
						.getData().getSerializable("data");
				// A missing bean or list leaves the screen empty and raises no error.
				if (prodListBean != null && prodListBean.prodInstInfos != null) {
					for (int i = 0; i < prodListBean.prodInstInfos.size(); i++) {
						Prod_item_Bean pBean = prodListBean.prodInstInfos.get(i);
						View view1 = addView(R.layout.item_prod);
						// The whole row opens product details on long press; llItemProd below
						// carries the bean for pageProdClick.
						view1.setOnLongClickListener(viewLongClick);
						LinearLayout llItemProd = (LinearLayout) view1
								.findViewById(R.id.llItemProd);
						llItemProd.setTag(R.id.id0, pBean);
						TextView tvAccNbr = (TextView) llItemProd
								.findViewById(R.id.tvAccNbr);
						tvAccNbr.setText(pBean.accNbr);
						TextView tvProdStateName = (TextView) llItemProd
								.findViewById(R.id.tvProdStateName);
						tvProdStateName.setText(pBean.prodStateName);
						ImageButton ibProdDitail = (ImageButton) llItemProd
								.findViewById(R.id.ibProdDitail);
						// The detail button keeps its row so pageProdDetailClick can find that
						// row's detail panel.
						ibProdDitail.setTag(R.id.id0, llItemProd);
						LinearLayout llProdDetail = (LinearLayout) llItemProd
								.findViewById(R.id.llProdDetail);
						llProdDetail.setVisibility(View.GONE);
						// 套餐及主副卡信息
						for (int j = 0; j < pBean.mainProdOfferInstInfos.size(); j++) {
							Prod_Main prodMain = pBean.mainProdOfferInstInfos.get(j);
							View offerView = addView(R.layout.item_proddetail);
							TextView tvOfferTitle = (TextView) offerView
									.findViewById(R.id.tvCommon);
							tvOfferTitle.setText("");
							if (j == 0) {
								tvOfferTitle.setText("套餐名称：");
							} else {
								tvOfferTitle.setText("        ");
							}
							TextView tvOfferValue = (TextView) offerView
									.findViewById(R.id.tvValue);
							tvOfferValue.setText(prodMain.prodOfferName);
							llProdDetail.addView(offerView);
							View roleView = addView(R.layout.item_proddetail);
							TextView tvRoleTitle = (TextView) roleView
									.findViewById(R.id.tvCommon);
							if (j == 0) {
								tvRoleTitle.setText("主副卡：");
							} else {
								tvRoleTitle.setText("      ");
							}
							TextView tvRoleValue = (TextView) roleView
									.findViewById(R.id.tvValue);
							tvRoleValue.setText(prodMain.roleName);
							llProdDetail.addView(roleView);
						}
						View specView = addView(R.layout.item_proddetail);
						TextView tvSpecTitle = (TextView) specView
								.findViewById(R.id.tvCommon);
						tvSpecTitle.setText("产品规格：");
						TextView tvSpecValue = (TextView) specView
								.findViewById(R.id.tvValue);
						tvSpecValue.setText(pBean.productName);
						llProdDetail.addView(specView);
						View feeView = addView(R.layout.item_proddetail);
						TextView tvFeeTitle = (TextView) feeView
								.findViewById(R.id.tvCommon);
						tvFeeTitle.setText("付费类型：");
						TextView tvFeeValue = (TextView) feeView
								.findViewById(R.id.tvValue);
						tvFeeValue.setText(pBean.feeType.feeTypeName);
						llProdDetail.addView(feeView);
						llProdContext.addView(view1);
						// Rows alternate by index: even rows grey, odd rows white.
						if (i % 2 == 0) {
							view1.setBackgroundColor(getResources()
									.getColor(R.color.color_f1f1f1));
						} else {
							view1.setBackgroundColor(getResources()
									.getColor(R.color.white));
						}
					}
				}
				break;
			}
			// 短信发送成功
			case 25:
				CommonUtil.getCommonUtil().showMessage(activity, "客户鉴权短信已经发送..");
				break;
			// 短信认证结果
			case 32:
				CommonUtil.getCommonUtil().showMessage(activity,
						"客户鉴权短信认证通过..");
				pSaveAuthRecordRequest = new SaveAuthRecordRequest(null,
						handler, 34, "2",
						application.custInfoBean.custInfos.get(0).custId,
						application.custInfoBean.specifiesNumber,
						application.custInfoBean.custInfos.get(0).identityCd,
						application.custInfoBean.custInfos.get(0).identityNum,
						"0", "2");
				pSaveAuthRecordRequest.sendRequest();
				AuthSucessDo();
				break;
			// 2次认证结果
			case 33:
				pQuerySecondBussinessMenuAuth_Bean = (QuerySecondBussinessMenuAuth_Bean) inputMessage
						.getData().getSerializable("data");
				// rule4 is left out because it controls only the skip button. When every other
				// rule is "N", no check is needed and the menu opens directly.
				if (pQuerySecondBussinessMenuAuth_Bean.rule1.equals("N")
						&& pQuerySecondBussinessMenuAuth_Bean.rule2.equals("N")
						&& pQuerySecondBussinessMenuAuth_Bean.rule3.equals("N")
						&& pQuerySecondBussinessMenuAuth_Bean.rule5.equals("N")
						&& pQuerySecondBussinessMenuAuth_Bean.rule6.equals("N")
						&& pQuerySecondBussinessMenuAuth_Bean.rule7.equals("N")
						&& pQuerySecondBussinessMenuAuth_Bean.rule8.equals("N")) {
					AuthSucessDo();
				} else {
					createCustAuth();
				}
				break;
			case 35:
				String validateType;
				String custId;
				String certNumber;
				String certType;
				// The visible panel tells which check replied, tested here in the order unit,
				// user, unit+user, customer. validateType takes the same number as the rule that
				// enabled the check.
				if (llEmployer.getVisibility() == View.VISIBLE) {
					// 单位
					CommonUtil.getCommonUtil().showMessage(activity,
							"单位鉴权通过..");
					validateType = "6";
					custId = application.custInfoBean.custInfos.get(0).custId;
					certNumber = etAuthEmployerOrganize.getText().toString();
					certType = application.custInfoBean.custInfos.get(0).identityCd;
				} else if (llUser.getVisibility() == View.VISIBLE) {
					// 使用人
					CommonUtil.getCommonUtil().showMessage(activity,
							"使用人鉴权通过..");
					// The user tab serves both rule7 and rule8, so isSame decides which type is
					// recorded: "N" gives 7, anything else 8.
					if ("N".equals(application.custInfoBean.custInfos.get(0).isSame)) {
						validateType = "7";
					} else {
						validateType = "8";
					}
					custId = application.custInfoBean.custInfos.get(0).userCustId;
					certNumber = etUserCertID.getText().toString();
					certType = application.custInfoBean.custInfos.get(0).userIdentityCd;
				} else if (llEmployerUser.getVisibility() == View.VISIBLE) {
					// 单位+使用人，tag==0,单位；
					validateType = "5";
					// Tag "0" means this reply is for the unit stage, so the unit's customer id
					// and number are recorded; otherwise it is the user stage.
					if ("0".equals(etEmployerUserCertID.getTag().toString())) {

						custId = application.custInfoBean.custInfos.get(0).custId;
						certNumber = etAuthEmployerUserOrganize.getText()
								.toString();
						certType = application.custInfoBean.custInfos.get(0).identityCd;
					} else {
						CommonUtil.getCommonUtil().showMessage(activity,
								"鉴权通过..");
						custId = application.custInfoBean.custInfos.get(0).userCustId;
						certNumber = etEmployerUserCertID.getText().toString();
						certType = application.custInfoBean.custInfos.get(0).userIdentityCd;
					}
				} else {
					// 客户
					CommonUtil.getCommonUtil().showMessage(activity,
							"客户证件鉴权通过..");
					validateType = "1";
					custId = application.custInfoBean.custInfos.get(0).custId;
					certNumber = etCertID.getText().toString();
					certType = application.custInfoBean.custInfos.get(0).identityCd;
				}
				// The passed type is stored for later skips, except after the first unit stage of
				// a unit+user check, so a half-finished pair is never reused.
				if (!"5".equals(validateType)
						|| !"0".equals(etEmployerUserCertID.getTag().toString())) {
					application.isLocationJumpAuthType = validateType;
				}
				String validateLevel = "2";
				SaveAuthRecordRequest pSaveAuthRecordRequest2 = new SaveAuthRecordRequest(
						null, handler, 34, validateType, custId,
						application.custInfoBean.specifiesNumber, certType,
						certNumber, "0", validateLevel);
				pSaveAuthRecordRequest2.sendRequest();
				// 认证递进逻辑，单位+使用人认证时，第一次单位，第二次使用人
				if (llEmployerUser.getVisibility() == View.VISIBLE
						&& "0".equals(etEmployerUserCertID.getTag().toString())) {
					etEmployerUserCertID.setTag("1");
					CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(
							pageThreadList,
							handler,
							35,
							application.custInfoBean.custInfos.get(0).areaId,
							application.custInfoBean.custInfos.get(0).userIdentityCd,
							etEmployerUserCertID.getText().toString().trim(),
							application.custInfoBean.custInfos.get(0).userCustId);
					pCustCertAuthRequest.sendRequest();
				} else {
					AuthSucessDo();
				}
				break;
			case 36:
				// 客户证件鉴权失败
				Bundle data = inputMessage.getData();
				// A failed certificate check is recorded with the customer's selected type and
				// typed number, result "1", whichever panel was open.
				CommonUtil.getCommonUtil().showMessage(activity,
						data.getString("errorMsg"));
				pSaveAuthRecordRequest = new SaveAuthRecordRequest(null,
						handler, 34, "1",
						application.custInfoBean.custInfos.get(0).custId,
						application.custInfoBean.specifiesNumber,
						tvAuthSelectCerdType.getTag().toString(),
						etCertID.getText().toString(),
						"1", "2");
				pSaveAuthRecordRequest.sendRequest();
				break;
			case 37:
				// 短信鉴权失败
				data = inputMessage.getData();
				CommonUtil.getCommonUtil().showMessage(activity,
						data.getString("errorMsg"));
				// A failed SMS check is recorded as type "2" with the customer's own certificate
				// data and result "1".
				pSaveAuthRecordRequest = new SaveAuthRecordRequest(null,
						handler, 34, "2",
						application.custInfoBean.custInfos.get(0).custId,
						application.custInfoBean.specifiesNumber,
						application.custInfoBean.custInfos.get(0).identityCd,
						application.custInfoBean.custInfos.get(0).identityNum,
						"1", "2");
				pSaveAuthRecordRequest.sendRequest();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 产品长按查看详情
	 */
	View.OnLongClickListener viewLongClick = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Stores the row's bean before opening the detail page. Returning false leaves the
			// long press unconsumed.
			application.prodItemBean = (Prod_item_Bean) v.getTag(R.id.id0);
			final Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("data", Const.getConst().prodDetailQuery);
			intent.putExtra("title", "产品详情");
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			return false;
		}
	};

	/**
	 * 读取证件结果，回填证件号码
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 205: {
			if (resultCode == RESULT_OK) {
				// One returned number fills all three certificate fields, so whichever panel is
				// open has it; only RESULT_OK results are read.
				IdCard_Bean pBean=(IdCard_Bean) data.getExtras().getSerializable("data");
				etCertID.setText(pBean.certNumber);
				etUserCertID.setText(pBean.certNumber);
				etEmployerUserCertID.setText(pBean.certNumber);
			}
		}
			break;
		default:
			break;
		}
	}
}
