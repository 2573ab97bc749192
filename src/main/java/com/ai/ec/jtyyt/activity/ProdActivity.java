/*
 * Shows the located customer's products and, after the right customer authentication, opens the
 * chosen follow-up business page in WebViewActivity. initData asks for the product list, and
 * MyHandler case 7 builds one striped row per product with a fold-out detail panel. Tapping a
 * product opens a popup of follow-up menu entries, and picking one asks the server which checks it
 * needs (case 33). That leads either straight to AuthSucessDo or to the dialog from
 * createCustAuth. The password, SMS and ID-document checks each answer through MyHandler, which
 * records the outcome with SaveAuthRecordRequest and, on success, calls AuthSucessDo with the
 * jumpMenuPath and jumpTitle kept by pagePopItemMenu.
 */
package com.ai.ec.jtyyt.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.BaseActivity;
import com.ai.ec.jtyyt.bean.CustInfo_item_Bean;
import com.ai.ec.jtyyt.bean.Prod_List_Bean;
import com.ai.ec.jtyyt.bean.Prod_Main;
import com.ai.ec.jtyyt.bean.Prod_item_Bean;
import com.ai.ec.jtyyt.bean.QuerySecondBussinessMenuAuth_Bean;
import com.ai.ec.jtyyt.portal.CustAuthRequest;
import com.ai.ec.jtyyt.portal.CustAuthSendRequest;
import com.ai.ec.jtyyt.portal.CustAuthSmsValidRequest;
import com.ai.ec.jtyyt.portal.CustCertAuthRequest;
import com.ai.ec.jtyyt.portal.ProdRequest;
import com.ai.ec.jtyyt.portal.QuerySecondBusinessMenuAuthRequest;
import com.ai.ec.jtyyt.portal.SaveAuthRecordRequest;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProdActivity extends BaseActivity {
	/**
	 * Check rules for the last chosen menu entry, stored by handler case 33. createCustAuth reads
	 * it, so it must be set before that method runs.
	 */
	QuerySecondBussinessMenuAuth_Bean pQuerySecondBussinessMenuAuth_Bean;
	/**
	 * Target page and title kept by pagePopItemMenu until the checks pass, then passed as extras
	 * by AuthSucessDo.
	 */
	private String jumpMenuPath;
	private String jumpTitle;
	LinearLayout llProdContext;
	ImageButton ibOrderBusiness;
	private LinearLayout llRandomCode;
	private TextView tvRandomCode;
	private String stringCERT_CODE;
	private String stringCERT_NAME;
	private String[] arrCERT_CODE = null;
	private String[] arrCERT_NAME = null;
	Button btnAuthReadCard;
	EditText etCertID;
	TextView tvAuthSelectCerdType;
	/**
	 * Selection icon of the product tapped last, so the next tap can reset it before marking the
	 * new one.
	 */
	private ImageView ivSelectChange;
	/* 业务办理目录下拉框 */
	PopupWindow pageMenuPopWin;

	/**
	 * Creates the handler before any request can be sent, because every request started here posts
	 * its result to it.
	 */
	@Override
	public void initView() {
		handler = new MyHandler();
		setContentView(R.layout.activity_prod);
		ibOrderBusiness = (ImageButton) findViewById(R.id.ibOrderBusiness);
		ibOrderBusiness.setBackgroundResource(R.drawable.bg_btn_orderbusiness);
		ibOrderBusiness.setImageResource(R.drawable.btn_ordered_on);
		llProdContext = (LinearLayout) findViewById(R.id.llProdContext);
	}

	/**
	 * The title assumes at least one located customer entry. The product list comes back in
	 * MyHandler case 7, which fills llProdContext.
	 */
	@Override
	public void initData() {
		/** 设置标题 */
		this.setTitleName(application.custInfoBean.custInfos.get(0).partyName);
		showProgressDialog("");
		ProdRequest pProdRequest = new ProdRequest(pageThreadList, handler, 7);
		pProdRequest.sendRequest();
	}

	/**
	 * 业务目录点击，显示二次业务菜单
	 * 
	 * @param target
	 */
	public void pageProdClick(View target) {
		// With no follow-up menus loaded, only a notice is shown and the product selection stays
		// as it was.
		if (application.twoMenuResources == null) {
			CommonUtil.getCommonUtil().showMessage(activity, "没有相应的二次业务..");
		} else {
			// The tapped product becomes the app-wide current product, for use by the pages opened
			// later.
			application.prodItemBean = (Prod_item_Bean) target.getTag(R.id.id0);
			if (ivSelectChange != null) {
				ivSelectChange.setImageResource(R.drawable.btn_select);
			}
			ImageView ivSelect = (ImageView) target.findViewById(R.id.ivSelect);
			ivSelect.setImageResource(R.drawable.btn_select_on);
			ivSelectChange = ivSelect;
			// 二次业务处理

			LayoutInflater mLayoutInflater = getLayoutInflater();
			View popupView = mLayoutInflater.inflate(R.layout.pop_orderprod, null);
			// A new popup is built on every tap, sized to its content in width and to the full
			// parent in height, and focusable so it can take touches.
			pageMenuPopWin = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, true);
			pageMenuPopWin.setTouchable(true);
			pageMenuPopWin.setFocusable(true);
			pageMenuPopWin.setOutsideTouchable(true);
			// An empty drawable background is what allows outside touches to dismiss the popup.
			pageMenuPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			/* 设置动画效果 */
			pageMenuPopWin.setAnimationStyle(R.style.pop_right_anim_style);
			pageMenuPopWin.showAsDropDown(findViewById(R.id.ibOrderBusiness));
			LinearLayout llOrderProdMenuContext = (LinearLayout) popupView.findViewById(R.id.llOrderProdMenuContext);
			JSONArray menuList = application.twoMenuResources;
			try {
				for (int i = 0; i < menuList.length(); i++) {
					JSONObject menu = menuList.getJSONObject(i);
					String resourceName = menu.getString("resourceName");
					View menuView = addView(R.layout.item_pop_orederprod);
					TextView tvMenuName = (TextView) menuView.findViewById(R.id.tvMenuName);
					tvMenuName.setText(resourceName);
					// Each entry carries its menuPath in tag id0, and pagePopItemMenu reads it
					// back when the entry is tapped.
					tvMenuName.setTag(R.id.id0, menu.getString("menuPath"));
					llOrderProdMenuContext.addView(menuView);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 二级菜单跳转处理
	 * 
	 * @param target
	 */
	public void pagePopItemMenu(View target) {
		TextView tvMenuName = (TextView) target.findViewById(R.id.tvMenuName);

		// The tag set in pageProdClick is the page to open, and the visible text doubles as the
		// page title and the query key.
		String menuPath = tvMenuName.getTag(R.id.id0).toString();
		if (menuPath != null && menuPath.equalsIgnoreCase(Const.getConst().prodModify)) {
			// The product-change page requires a located customer. Without one, the user is
			// reminded and nothing else happens.
			if (CommonApplication.getInstance().custInfoBean == null || CommonApplication.getInstance().custInfoBean.custInfos == null
					|| CommonApplication.getInstance().custInfoBean.custInfos.size() == 0) {
				CommonUtil.getCommonUtil().showMessage(activity, "友情提醒：还未进行客户定位。");
				return;
			}

			CustInfo_item_Bean itemBean = CommonApplication.getInstance().custInfoBean.custInfos.get(0);
			String canRealName = itemBean.canRealName;
		}
		// Kept in fields because the jump happens later, after an asynchronous rule query or an
		// authentication reply.
		jumpMenuPath = menuPath;
		jumpTitle = tvMenuName.getText().toString();
		// 判断是否跳过权限校验
		if (!application.isJumpAuth) {
			// 不需要跳过
			showProgressDialog("");
			// The rule reply arrives as handler case 33, which either jumps straight away or calls
			// createCustAuth.
			QuerySecondBusinessMenuAuthRequest pQuerySecondBusinessMenuAuthRequest = new QuerySecondBusinessMenuAuthRequest(pageThreadList, handler, 33,
					tvMenuName.getText().toString());
			pQuerySecondBusinessMenuAuthRequest.sendRequest();
		} else {
			// 跳过
			AuthSucessDo();
		}

	}

	/**
	 * 验证权限处理
	 */
	public void createCustAuth() {
		// Any earlier authentication dialog is closed first, so only one is ever open.
		closeDialogHire();
		// The type values match the record types used in MyHandler: 3 for product password, 2 for
		// SMS, 1 for ID document. When the earlier check is still accepted by this entry's rule,
		// no new check is needed.
		if (application.isLocationJumpAuthType.equals("3") && pQuerySecondBussinessMenuAuth_Bean.rule3.equals("Y")) {
			// 之前认证方式为产品密码验证，并且规则可以验证
			AuthSucessDo();
		} else if (application.isLocationJumpAuthType.equals("2") && pQuerySecondBussinessMenuAuth_Bean.rule2.equals("Y")) {
			// 之前认证方式为短信验证，并且规则可以验证
			AuthSucessDo();
		} else if (application.isLocationJumpAuthType.equals("1") && pQuerySecondBussinessMenuAuth_Bean.rule1.equals("Y")) {
			// 之前认证方式为证件验证，并且规则可以验证
			AuthSucessDo();
		} else {
			// 之前认证方式为空或者规则重新认证
			// 对话框
			// 操作类型验证
			View view = addView(R.layout.dialog_custauth);
			dialogHire = showDialog(view, false);
			dialogHire.setCancelable(false);
			dialogHire.show();

			final EditText etAuthPwd = (EditText) view.findViewById(R.id.etAuthPwd);
			final Button btnProdType = (Button) view.findViewById(R.id.btnProdType);
			final Button btnCertType = (Button) view.findViewById(R.id.btnCertType);
			final Button btnSMSType = (Button) view.findViewById(R.id.btnSMSType);

			final LinearLayout llProd = (LinearLayout) view.findViewById(R.id.llProd);
			final LinearLayout llCert = (LinearLayout) view.findViewById(R.id.llCert);
			final LinearLayout llSMS = (LinearLayout) view.findViewById(R.id.llSMS);

			final EditText etSMS = (EditText) view.findViewById(R.id.etSMS);

			etCertID = (EditText) view.findViewById(R.id.etCertID);
			tvAuthSelectCerdType = (TextView) view.findViewById(R.id.tvAuthSelectCerdType);
			llRandomCode = (LinearLayout) view.findViewById(R.id.llRandomCode);
			tvRandomCode = (TextView) view.findViewById(R.id.tvRandomCode);

			// The document type comes from the first customer entry. Its code is kept in the tag
			// and sent with the document check and its record.
			tvAuthSelectCerdType.setText(application.custInfoBean.custInfos.get(0).identityName);
			tvAuthSelectCerdType.setTag(application.custInfoBean.custInfos.get(0).identityCd);

			// The ID number field is editable except for names that contain the ID-card text and
			// not the military text.
			if (application.custInfoBean.custInfos.get(0).identityName.indexOf("身份证") >= 0 && application.custInfoBean.custInfos.get(0).identityName.indexOf("军人") < 0) {
				etCertID.setEnabled(false);
			} else {
				etCertID.setEnabled(true);
			}
			// The first allowed method, taken in the order password, document, SMS, is shown as
			// the default panel. For example, rule3 "N" with rule1 and rule2 "Y" shows and
			// highlights the document panel, and SMS appears only as a button.
			boolean isSelectDefault = false;
			// 对话框创建
			if (pQuerySecondBussinessMenuAuth_Bean.rule3.equals("N")) {
				btnProdType.setVisibility(View.GONE);
				llProd.setVisibility(View.GONE);
			} else {
				btnProdType.setVisibility(View.VISIBLE);
				llProd.setVisibility(View.VISIBLE);
				isSelectDefault = true;
			}
			if (pQuerySecondBussinessMenuAuth_Bean.rule1.equals("N")) {
				btnCertType.setVisibility(View.GONE);
			} else {
				if (!isSelectDefault) {
					llCert.setVisibility(View.VISIBLE);
					isSelectDefault = true;
					btnCertType.setBackgroundResource(R.color.color_auth_type_select);
				}
				btnCertType.setVisibility(View.VISIBLE);
			}
			if (pQuerySecondBussinessMenuAuth_Bean.rule2.equals("N")) {
				btnSMSType.setVisibility(View.GONE);
			} else {
				if (!isSelectDefault) {
					llSMS.setVisibility(View.VISIBLE);
					btnSMSType.setBackgroundResource(R.color.color_auth_type_select);
				}
				btnSMSType.setVisibility(View.VISIBLE);
			}

			final Button bJump = (Button) view.findViewById(R.id.bJump);
			// The skip button appears unless rule4 is "N". Pressing it still requires jumpAuthflag
			// "0" on the customer data.
			if (pQuerySecondBussinessMenuAuth_Bean.rule4.equals("N")) {
				bJump.setVisibility(View.GONE);
			}
			// Each method button shows only its own panel and highlights only itself. bSure relies
			// on this, since it picks the check from the panel that is visible.
			btnProdType.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					llProd.setVisibility(View.VISIBLE);
					llCert.setVisibility(View.GONE);
					llSMS.setVisibility(View.GONE);
					btnProdType.setBackgroundResource(R.color.color_auth_type_select);
					btnCertType.setBackgroundResource(R.color.color_auth_type_bg);
					btnSMSType.setBackgroundResource(R.color.color_auth_type_bg);
				}
			});
			btnCertType.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					llProd.setVisibility(View.GONE);
					llCert.setVisibility(View.VISIBLE);
					llSMS.setVisibility(View.GONE);
					btnProdType.setBackgroundResource(R.color.color_auth_type_bg);
					btnCertType.setBackgroundResource(R.color.color_auth_type_select);
					btnSMSType.setBackgroundResource(R.color.color_auth_type_bg);
				}
			});
			btnSMSType.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					llProd.setVisibility(View.GONE);
					llCert.setVisibility(View.GONE);
					llSMS.setVisibility(View.VISIBLE);
					btnProdType.setBackgroundResource(R.color.color_auth_type_bg);
					btnCertType.setBackgroundResource(R.color.color_auth_type_bg);
					btnSMSType.setBackgroundResource(R.color.color_auth_type_select);
				}
			});
			Button bSure = (Button) view.findViewById(R.id.bSure);
			bSure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 输入密码验证
					if (llProd.getVisibility() == View.VISIBLE) {
						if (!CommonUtil.getCommonUtil().isNull(activity, etAuthPwd, null, "输入产品密码!")) {
							showProgressDialogNoCancel("产品密码鉴权认证中...");
							CustAuthRequest pCustAuthRequest = new CustAuthRequest(null, handler, 6, etAuthPwd.getText().toString());
							pCustAuthRequest.sendRequest();
						}
					} else if (llSMS.getVisibility() == View.VISIBLE) {
						if (!CommonUtil.getCommonUtil().isNull(activity, etSMS, null, "输入短信验证码!")) {
							showProgressDialogNoCancel("短信鉴权认证中...");
							CustAuthSmsValidRequest pCustAuthSmsValidRequest = new CustAuthSmsValidRequest(null, handler, 32, etSMS.getText().toString());
							pCustAuthSmsValidRequest.sendRequest();
						}
					} else if (llCert.getVisibility() == View.VISIBLE) {
						// 客户证件验证
						if (!CommonUtil.getCommonUtil().isNull(activity, etCertID, null, "请输入证件号码!")) {
							// The document check needs the customer's city and customer ID, so
							// without customer data the dialog is closed instead.
							if (application.custInfoBean == null) {
								CommonUtil.getCommonUtil().showMessage(activity, "没有客户信息，请重新获取！");
								closeDialogHire();
							} else {
								showProgressDialog("证件号码鉴中...");
								CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(pageThreadList, handler, 35, application.custInfoBean.cityId,
										tvAuthSelectCerdType.getTag().toString(), etCertID.getText().toString().trim(), application.custInfoBean.custInfos.get(0).custId);
								pCustCertAuthRequest.sendRequest();
							}
						}
					}
				}

			});
			bJump.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (application.custInfoBean == null) {
						CommonUtil.getCommonUtil().showMessage(activity, "没有客户信息，请重新获取！");
						closeDialogHire();
					} else if (application.custInfoBean.jumpAuthflag != null && "0".equals(application.custInfoBean.jumpAuthflag)) {
						AuthSucessDo();
					} else {
						CommonUtil.getCommonUtil().showMessage(activity, "没有跳过校验权限！");
					}

				}
			});
			Button bCancle = (Button) view.findViewById(R.id.bCancle);
			bCancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					closeDialogHire();
				}
			});

		}
	}

	/**
	 * 发送短信验证码
	 * 
	 * @param target
	 */
	public void custAuthSMSSendClick(View target) {
		// Sends an SMS code to the customer's number. Case 25 only confirms that it was sent, and
		// the code is later checked through bSure.
		CustAuthSendRequest pCustAuthSendRequest = new CustAuthSendRequest(pageThreadList, handler, 25, application.custInfoBean.specifiesNumber);
		pCustAuthSendRequest.sendRequest();
	}

	/**
	 * Sets the reference to null after dismissing, so a second call does nothing and
	 * createCustAuth can tell no dialog is open.
	 */
	public void closeDialogHire() {
		if (dialogHire != null) {
			dialogHire.dismiss();
			dialogHire = null;
		}
	}

	Dialog dialogHire;

	/**
	 * The success path for every check. It closes the dialog and opens WebViewActivity with the
	 * page and title stored by pagePopItemMenu.
	 */
	public void AuthSucessDo() {

		closeDialogHire();
		Intent intent = new Intent(activity, WebViewActivity.class);
		// String.valueOf logs "null" instead of throwing when no page was stored.
		Log.e("menuPath", String.valueOf(jumpMenuPath));
		intent.putExtra("data", jumpMenuPath);
		intent.putExtra("title", jumpTitle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public class MyHandler extends CommonHandler {

		@Override
		public void handleMessage(Message msg) {
			// The base handler runs first for every message, before the request-specific handling
			// below.
			super.handleMessage(msg);
			switch (msg.what) {
			// Any break inside this try leaves the whole switch, so the success record and the
			// jump after the catch run only when neither failure test matches.
			case 6:
				// 产品密码鉴权结果
				try {
					String resultStr = msg.obj.toString();
					JSONObject root = new JSONObject(resultStr);
					JSONObject data = root.getJSONObject("data");
					String code = data.getString("code");
					if (code.equalsIgnoreCase("-2")) {
						CommonUtil.getCommonUtil().showMessage(activity, "抱歉，请稍后再试。");
						break;
					}
					// Matches the text false anywhere in the data object. For example,
					// {"code":"0","result":"false"} counts as a wrong password and records a
					// failed password check (type 3, result 1).
					if (data.toString().indexOf("false") >= 0) {
						CommonUtil.getCommonUtil().showMessage(activity, "抱歉，您输入的密码有误，请重新输入。");
						new SaveAuthRecordRequest(null, handler, 34, "3", application.custInfoBean.custInfos.get(0).custId,
								application.custInfoBean.specifiesNumber, application.custInfoBean.custInfos.get(0).identityCd, application.custInfoBean.custInfos.get(0).identityNum,
								"1", "2").sendRequest();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CommonUtil.getCommonUtil().showMessage(activity, "抱歉，请稍后再试。");
					break;
				}
				// The record arguments used in this handler are the check type (3, 2 or 1), the
				// customer and document identifiers, then 0 on success or 1 on failure, then a
				// fixed 2. No case handles the reply code 34.
				new SaveAuthRecordRequest(null, handler, 34, "3", application.custInfoBean.custInfos.get(0).custId,
						application.custInfoBean.specifiesNumber, application.custInfoBean.custInfos.get(0).identityCd, application.custInfoBean.custInfos.get(0).identityNum,
						"0", "2").sendRequest();
				AuthSucessDo();
				break;
			case 25:
				// 客户鉴权短信已经发送
				CommonUtil.getCommonUtil().showMessage(activity, "客户鉴权短信已经发送..");
				break;
			// This case and case 35 are success replies, so each records result 0 and jumps at
			// once without waiting for the record reply.
			case 32:
				// 短信认证通过
				CommonUtil.getCommonUtil().showMessage(activity, "客户鉴权短信认证通过..");
				// 短信校验
				SaveAuthRecordRequest pSaveAuthRecordRequest = new SaveAuthRecordRequest(null, handler, 34, "2", application.custInfoBean.custInfos.get(0).custId,
						application.custInfoBean.specifiesNumber, application.custInfoBean.custInfos.get(0).identityCd, application.custInfoBean.custInfos.get(0).identityNum,
						"0", "2");
				pSaveAuthRecordRequest.sendRequest();
				AuthSucessDo();
				break;
			case 35:
				// 证件认证通过
				CommonUtil.getCommonUtil().showMessage(activity, "客户证件鉴权通过..");
				pSaveAuthRecordRequest = new SaveAuthRecordRequest(null, handler, 34, "1", application.custInfoBean.custInfos.get(0).custId,
						application.custInfoBean.specifiesNumber, tvAuthSelectCerdType.getTag().toString(), etCertID.getText().toString(), "0", "2");
				pSaveAuthRecordRequest.sendRequest();
				AuthSucessDo();
				break;

			case 7: {
				/**
				 * 产品列表
				 */
				Prod_List_Bean prodListBean = (Prod_List_Bean) msg.getData().getSerializable("data");

				if (prodListBean != null) {
					if (prodListBean.prodInstInfos != null) {
						// Row index i picks the stripe: even rows use color_f1f1f1 and odd rows
						// use white.
						for (int i = 0; i < prodListBean.prodInstInfos.size(); i++) {
							final Prod_item_Bean bean = prodListBean.prodInstInfos.get(i);
							View target = addView(R.layout.item_prod);
							target.setOnLongClickListener(viewLongClick);
							LinearLayout llItemProd = (LinearLayout) target.findViewById(R.id.llItemProd);
							// The layout carries the product bean, and the detail button carries
							// the layout, which is what pageProdDetailClick expects.
							llItemProd.setTag(R.id.id0, bean);
							TextView tvAccNbr = (TextView) llItemProd.findViewById(R.id.tvAccNbr);
							tvAccNbr.setText(bean.accNbr);
							TextView tvProdStateName = (TextView) llItemProd.findViewById(R.id.tvProdStateName);
							tvProdStateName.setText(bean.prodStateName);
							ImageButton ibProdDitail = (ImageButton) llItemProd.findViewById(R.id.ibProdDitail);
							ibProdDitail.setTag(R.id.id0, llItemProd);

							LinearLayout llProdDetail = (LinearLayout) llItemProd.findViewById(R.id.llProdDetail);
							llProdDetail.setVisibility(View.GONE);

							// Each main offer adds a package row and a main/secondary card row.
							// Only the first offer shows the labels, and later ones get blank
							// padding. Two offers therefore give four rows, plus the spec and
							// fee-type rows added below.
							for (int j = 0; j < bean.mainProdOfferInstInfos.size(); j++) {
								Prod_Main prodMain = bean.mainProdOfferInstInfos.get(j);

								View itemProdDetail = addView(R.layout.item_proddetail);
								TextView tvCommon = (TextView) itemProdDetail.findViewById(R.id.tvCommon);
								tvCommon.setText("");
								if (j == 0) {
									tvCommon.setText("套餐名称：");
								} else {
									tvCommon.setText("        ");
								}
								TextView tvValue = (TextView) itemProdDetail.findViewById(R.id.tvValue);
								tvValue.setText(prodMain.prodOfferName);
								llProdDetail.addView(itemProdDetail);

								View itemRoleName = addView(R.layout.item_proddetail);
								TextView tvCommon2 = (TextView) itemRoleName.findViewById(R.id.tvCommon);
								if (j == 0) {
									tvCommon2.setText("主副卡：");
								} else {
									tvCommon2.setText("      ");
								}
								TextView tvValue2 = (TextView) itemRoleName.findViewById(R.id.tvValue);
								tvValue2.setText(prodMain.roleName);
								llProdDetail.addView(itemRoleName);
							}
							View itemProdDetail = addView(R.layout.item_proddetail);
							TextView tvCommon = (TextView) itemProdDetail.findViewById(R.id.tvCommon);
							tvCommon.setText("产品规格：");
							TextView tvValue = (TextView) itemProdDetail.findViewById(R.id.tvValue);
							tvValue.setText(bean.productName);
							llProdDetail.addView(itemProdDetail);

							View itemProdDetail1 = addView(R.layout.item_proddetail);
							TextView tvCommon1 = (TextView) itemProdDetail1.findViewById(R.id.tvCommon);
							tvCommon1.setText("付费类型：");
							TextView tvValue1 = (TextView) itemProdDetail1.findViewById(R.id.tvValue);
							tvValue1.setText(bean.feeType.feeTypeName);
							llProdDetail.addView(itemProdDetail1);

							llProdContext.addView(target);

							if (i % 2 == 0) {
								target.setBackgroundColor(getResources().getColor(R.color.color_f1f1f1));
							} else {
								target.setBackgroundColor(getResources().getColor(R.color.white));
							}

						}
					}

				}

			}
				break;
			case 33:

				// When checks 1 to 3 are all "N", the page opens without a dialog. Otherwise
				// createCustAuth may still skip the dialog if the earlier check is accepted.
				pQuerySecondBussinessMenuAuth_Bean = (QuerySecondBussinessMenuAuth_Bean) msg.getData().getSerializable("data");
				// 判断是否直接跳过
				if (pQuerySecondBussinessMenuAuth_Bean.rule1.equals("N") && pQuerySecondBussinessMenuAuth_Bean.rule2.equals("N") && pQuerySecondBussinessMenuAuth_Bean.rule3.equals("N")) {

					AuthSucessDo();
				} else {
					// 判断是否直接到下一步
					createCustAuth();
				}
				break;
			// Failure replies show the server's errorMsg and record result 1 with the matching
			// type. The dialog stays open so the user can try again.
			case 36:
				// 证件认证失败
				Bundle errorBundle = msg.getData();
				CommonUtil.getCommonUtil().showMessage(activity, errorBundle.getString("errorMsg"));
				pSaveAuthRecordRequest = new SaveAuthRecordRequest(null, handler, 34, "1", application.custInfoBean.custInfos.get(0).custId,
						application.custInfoBean.specifiesNumber, tvAuthSelectCerdType.getTag().toString(), etCertID.getText().toString(), "1", "2");
				pSaveAuthRecordRequest.sendRequest();
				break;
			case 37:
				// 短信认证失败
				errorBundle = msg.getData();
				CommonUtil.getCommonUtil().showMessage(activity, errorBundle.getString("errorMsg"));
				pSaveAuthRecordRequest = new SaveAuthRecordRequest(null, handler, 34, "2", application.custInfoBean.custInfos.get(0).custId,
						application.custInfoBean.specifiesNumber, application.custInfoBean.custInfos.get(0).identityCd, application.custInfoBean.custInfos.get(0).identityNum,
						"1", "2");
				pSaveAuthRecordRequest.sendRequest();
				break;
			default:
				break;
			}
		}

	}

	View selectItemProd;

	/**
	 * Works like an accordion, with at most one detail panel open. Tapping A opens A. Tapping B
	 * then closes A and opens B. Tapping B again closes it and clears the selection.
	 */
	public void pageProdDetailClick(View target) {
		View llItemProd = (View) target.getTag(R.id.id0);
		if (selectItemProd != null) {
			((View) selectItemProd.findViewById(R.id.llProdDetail)).setVisibility(View.GONE);
		}
		if (selectItemProd == llItemProd) {
			selectItemProd = null;
		} else {
			((View) llItemProd.findViewById(R.id.llProdDetail)).setVisibility(View.VISIBLE);
			selectItemProd = llItemProd;
		}

	}

	/**
	 * Long-pressing a product row stores its bean as the current product and opens the product
	 * detail page.
	 */
	View.OnLongClickListener viewLongClick = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View arg0) {
			application.prodItemBean = (Prod_item_Bean) arg0.getTag(R.id.id0);
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("data", Const.getConst().prodDetailQuery);
			intent.putExtra("title", "产品详情");
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			// Returning false leaves the long press unconsumed.
			return false;
		}

	};
}
