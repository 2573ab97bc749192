/*
 * Base activity for the sales screens: onCreate registers the instance in the shared list held by
 * Const, prepares NFC foreground dispatch and then calls the subclass hooks initView, initData and
 * initStyle in that order. Subclasses run network work through TaskThread objects kept in
 * pageThreadList and report back through a Handler, normally a CommonHandler, whose message codes
 * close the progress dialog, show errors or force a new login. The shared CommonApplication state
 * (current customer, product, menu and staff) is read by the navigation helpers and cleared on
 * re-positioning, on back from a "返档" menu and on session expiry. onResume, onPause and onStop
 * share the isFirstIn flag so that foreground dispatch is re-enabled after each pause.
 */
package com.ai.ec.jtyyt.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.activity.WSaleCountActivity;
import com.ai.ec.jtyyt.activity.WSaleErrorActivity;
import com.ai.ec.jtyyt.activity.WSaleHomeActivity;
import com.ai.ec.jtyyt.activity.WSaleLocationCustActivity;
import com.ai.ec.jtyyt.activity.WSaleLoginActivity;
import com.ai.ec.jtyyt.activity.WSaleMyActivity;
import com.ai.ec.jtyyt.activity.WSaleProdActivity;
import com.ai.ec.jtyyt.activity.WSaleWebViewActivity;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.bean.CustInfo_item_Bean;
import com.ai.ec.jtyyt.net.TaskThread;
import com.ai.ec.jtyyt.portal.CustAuthRequest;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类是 所有activity的父类
 */

public abstract class WSaleBaseActivity extends Activity {

	/**
	 * 当前Activity
	 */
	public Activity activity;
	/**
	 * 格式为 {@link android.app.AlertDialog}的Context
	 */
	public Context styleContext;

	/**
	 * Cast from getApplication() in onCreate; the navigation and session helpers read and clear
	 * customer, product and menu state on it.
	 */
	public CommonApplication application;

	/**
	 * UI线程
	 */
	public Handler handler;

	/**
	 * 当前activity的请求连接
	 */
	public List<TaskThread> pageThreadList = new ArrayList<TaskThread>();

	/**
	 * 提示框
	 */
	public ProgressDialog pdDialog = null;
	
	/**
	 * When true, CommonHandler dismisses pdDialog before handling any message; set it to false to
	 * keep the dialog open across several handler messages.
	 */
	public boolean  isCloseProgressDialog=true;
		//nfc 相关
		public NfcAdapter nfcAdapter;
		/**
		 * Targets this same activity class with FLAG_ACTIVITY_SINGLE_TOP, so a tag scanned while
		 * this screen is on top is delivered to the running instance rather than a new one.
		 */
		public PendingIntent pendingIntent;

		// 新建一个 IntentFilter 数组
		public static  IntentFilter[] FILTERS = {
				new IntentFilter(
						NfcAdapter.ACTION_TECH_DISCOVERED) };

		// 新建一个tech数组
		public static  String[][] TECHLISTS = { { MifareClassic.class.getName() },
				{ NfcA.class.getName() }, { NfcB.class.getName() } };
	/**
	 * FILTERS accepts only ACTION_TECH_DISCOVERED, and each inner TECHLISTS array is a separate
	 * alternative, so a tag that supports MifareClassic, or NfcA, or NfcB is dispatched here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps the soft keyboard closed when the screen opens, even if an EditText takes focus.
		super.onCreate(savedInstanceState);// 隐藏键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		activity = this;
		application=(CommonApplication)this.getApplication();

		// Registers the activity in the shared list; onDestroy removes it, so every instance stays
		// listed for its whole life.
		Const.getConst().arrayList.add(activity);
		//nfc相关
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		pendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, getClass())
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
				0);
		/** 以下执行顺序不能修改 */
		initView();
		// initData runs after initView, so it can rely on the views being inflated and looked up.
		initData();
		initStyle();
	}

	/**
	 * 初始化界面
	 */
	public abstract void initView();

	/**
	 * 初始化数据
	 */
	public abstract void initData();

	/**
	 * 样式
	 */
	public void initStyle() {
		if (styleContext == null) {
		}
	}

	/**
	 * 设置标题名称，自行传递
	 * 
	 * @param name
	 */
	public void setTitleName(String name) {
		// Requires the current layout to contain R.id.tvTitleName, otherwise setText throws on
		// null.
		TextView tvTitleName = (TextView) findViewById(R.id.tvTitleName);
		tvTitleName.setText(name);
	}
	/**
	 * 设置右侧按钮文字
	 * 
	 * @param name
	 */
	public void setSearchName(String name) {
		TextView tvTitleName = (TextView) findViewById(R.id.bSearch);
		tvTitleName.setText(name);
	}
	/**
	 * Sets the title and removes the right-hand bSearch button from layout entirely (GONE, not
	 * INVISIBLE).
	 */
	public void setTitleNameHideSearch(String name) {
		setTitleName(name);
		Button bSearch = (Button) findViewById(R.id.bSearch);
		bSearch.setVisibility(View.GONE);
	}

	/**
	 * 添加视图
	 * 
	 * @param layout
	 * @return View
	 */
	public View addView(int layout) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so layout params from the root tag are not applied until
		// the view is attached, for example by showDialog.
		View view = inflater.inflate(layout, null);
		return view;
	}

	/**
	 * 显示弹出层
	 * 
	 * @param v
	 *            View
	 * @param isOutside
	 *            是否能点击外部关闭
	 * @return Dialog
	 */
	public Dialog showDialog(View v, boolean isOutside) {
		// The dialog is built but not shown; callers call show() themselves after wiring buttons,
		// as pageOrderBusiness does.
		Dialog dialog = new Dialog(activity, R.style.myDialog_bg_transparent);
		dialog.getWindow().setContentView(v);
		dialog.setCanceledOnTouchOutside(isOutside);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = this.getWidth() - 60;
		return dialog;
	}

	/**
	 * 显示 请求框
	 * 
	 * @param msg
	 */
	public void showProgressDialog(String msg) {
		// Walks up getParent() to the outermost activity, because a child activity embedded in a
		// parent has no window of its own to attach a dialog to.
		if (this != null) {

			Activity topActivity=this;
			while(topActivity.getParent()!=null){
				topActivity=topActivity.getParent();
			}
			
			if(topActivity!=null){
				// Only one progress dialog exists at a time: any current one is dismissed before
				// the new one replaces it.
				if (pdDialog != null) {
					pdDialog.dismiss();
					pdDialog = null;
				}
				// A null or empty msg shows the default waiting text; the dialog is indeterminate
				// and cancelable by the back key, while outside touches are ignored.
				pdDialog = ProgressDialog.show(topActivity, "",
						msg == null || "".equals(msg) ? "获取数据中,请稍等..." : msg,
								true, true);
				pdDialog.setCanceledOnTouchOutside(false);
				pdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog also aborts every tracked request of this page,
						// not just the dialog.
						cancelProgressDialog();
					}
				});
			}
		}
	}

	/**
	 * 显示 请求框,不可取消
	 * 
	 * @param msg
	 */
	public void showProgressDialogNoCancel(String msg) {
		if (this != null) {
			Activity topActivity=this;
			while(topActivity.getParent()!=null){
				topActivity=topActivity.getParent();
			}
			
			if(topActivity!=null){
				if (pdDialog != null) {
					pdDialog.dismiss();
					pdDialog = null;
				}
				pdDialog = ProgressDialog.show(topActivity, "",
						msg == null || "".equals(msg) ? "获取数据中,请稍等..." : msg,
								true, true);
				pdDialog.setCanceledOnTouchOutside(false);
				// With cancelable false the back key does nothing, so the dialog stays until
				// closeProgressDialog, cancelProgressDialog or another show call removes it.
				pdDialog.setCancelable(false);
			}
		}
	}

	/**
	 * 关闭请求，关闭正在交易的请求
	 */
	public void cancelProgressDialog() {
		// Shuts down whichever of the three HTTP clients each thread has created; threads with no
		// client are skipped, and an empty list only closes the dialog.
		for (TaskThread pTaskThread : pageThreadList) {
			if (pTaskThread.pageHttpEntityClient!=null) {
				pTaskThread.pageHttpEntityClient.shutdown();
			}
			if (pTaskThread.pageHttpGetClient!=null) {
				pTaskThread.pageHttpGetClient.shutdown();
			}
			if (pTaskThread.pageHttpPostClient!=null) {
				pTaskThread.pageHttpPostClient.shutdown();
			}
		}
		
		// Clears the list after shutdown so a later cancel does not touch the same threads again.
		pageThreadList.clear();
		closeProgressDialog();
	}

	/**
	 * 关闭请求,
	 */

	public void closeProgressDialog() {
		if (pdDialog != null) {
			pdDialog.dismiss();
			pdDialog = null;
		}
	}

	/**
	 * Handler
	 */
	public class CommonHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Dispatches on msg.what: 0 opens WSaleErrorActivity, -1 shows a message, -2 shows the
			// progress dialog, -9999 logs out; any other value only triggers the dialog close
			// below.
			String errorMsg;
			super.handleMessage(msg);
			
			// Runs before the switch, so with the flag set a -2 message first closes the old
			// dialog and then opens a new one with the given text.
			if(WSaleBaseActivity.this.isCloseProgressDialog){
				closeProgressDialog();
			}
 
			switch (msg.what) {
			case 0:// 错误
				Bundle result = msg.getData();
				// Every error code reads its text from the Bundle key "errorMsg", the key written
				// by sendMessage0, sendMessage_1 and sendMessage_2.
				errorMsg = result.getString("errorMsg");
				Intent  errorIntent = new Intent(activity, WSaleErrorActivity.class);
				errorIntent.putExtra("errorMsg", errorMsg);
				startActivity(errorIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case -1:// 错误
				// Closes the dialog even when isCloseProgressDialog is false, so a -1 error always
				// ends the waiting state.
				closeProgressDialog();
				Bundle result1 = msg.getData();
				CommonUtil.getCommonUtil().showMessage(activity,result1.getString("errorMsg"));
				break;
			case -2:// 显示提示框
				Bundle result2 = msg.getData();
				showProgressDialog(result2.getString("errorMsg"));
				break;
			case -9999:// session 失效
				sessionOut();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @return int
	 */
	public int getWidth() {
		// Raw width of the default display in pixels; showDialog and the full-view dialogs size
		// themselves from it.
		return getWindowManager().getDefaultDisplay().getWidth();
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @return int
	 */
	public int getHeight() {
		return getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * 根据尺寸资源id获取像素值
	 * 
	 * @param id
	 * @return
	 */
	public int px2dp(int id) {
		// Despite its name this returns the pixel size of a dimension resource, with the density
		// conversion done by getDimensionPixelSize.
		int px = (int) this.getResources().getDimensionPixelSize(id);
		return px;
	}

	/**
	 * 给按钮加左侧小图标
	 * 
	 * @param btn
	 * @param id
	 */
	public void setDrawableLeft(Button btn, int id) {
		Drawable img = getResources().getDrawable(id);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size first.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		btn.setCompoundDrawables(img, null, null, null);
	}

	/**
	 * 图片点击，点击后全屏显示
	 * 
	 * @param vimage
	 */
	public void onImageClick(View vimage) {
		ImageView imageView = (ImageView) vimage;
		// Does nothing for an ImageView with no drawable, so an empty image opens no dialog.
		if (imageView.getDrawable() != null) {
			View viewImage = LayoutInflater.from(activity).inflate(
					R.layout.dialog_show_image, null);
			final Dialog imageDialog = new Dialog(activity,
					R.style.Translucent_NoTitle);
			ImageView ivPhoto = (ImageView) viewImage
					.findViewById(R.id.ivPhoto);
			ivPhoto.setImageDrawable(imageView.getDrawable());
			ivPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					imageDialog.dismiss();
				}
			});
			imageDialog.getWindow().setContentView(viewImage);
			imageDialog.show();
			WindowManager.LayoutParams layoutParams = imageDialog.getWindow()
					.getAttributes();
			// Width and height are both the screen width, giving a square dialog; attributes are
			// applied after show(), when the window exists.
			layoutParams.width = this.getWidth();
			layoutParams.height = this.getWidth();
			imageDialog.getWindow().setAttributes(layoutParams);
			imageDialog.setCanceledOnTouchOutside(true);
		}
	}

	/**
	 * 文字点击，弹出显示全部文字
	 * 
	 */
	public void onTextClick(String text) {
		// Same square, tap-to-close dialog as onImageClick, but showing the full text instead of
		// an image.
		View viewImage = LayoutInflater.from(activity).inflate(
				R.layout.dialog_show_text, null);
		final Dialog imageDialog = new Dialog(activity,
				R.style.Translucent_NoTitle);

		TextView tvText = (TextView) viewImage.findViewById(R.id.tvText);
		tvText.setText(text);
		tvText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				imageDialog.dismiss();
			}
		});
		imageDialog.getWindow().setContentView(viewImage);
		imageDialog.show();
		WindowManager.LayoutParams layoutParams = imageDialog.getWindow()
				.getAttributes();
		layoutParams.width = this.getWidth();
		layoutParams.height = this.getWidth();
		imageDialog.getWindow().setAttributes(layoutParams);
		imageDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 设置view 动画
	 * 
	 * @param view
	 * @param rAction
	 */
	public void setAnimationAction(View view, int rAction) {
		Animation shake = AnimationUtils.loadAnimation(activity, rAction); // 加载动画资源文件
		view.setAnimation(shake); // 给组件播放动画效果
	}
	
	/**
	 * 返回
	 */

	public void goBack(View view) {
		// Runs through the overridden onBackPressed, so the "返档" clean-up and slide-out animation
		// also apply to back buttons in layouts.
		this.onBackPressed();
	}

	/**
	 * 鉴权框的证件类型：默认固定为客户的证件类型，只有定位客户页可以另选
	 */
	public void pageAuthCredClick(View view) {
	}
	
	
	/**
	 * 返档业务返回时清除客户和商品项
	 */
	@Override
	public void onBackPressed() {
		// Only when the selected menu name contains "返档" are the customer and product cleared, so
		// leaving that flow starts the next one without a customer.
		if(application.currentSelectMenu!=null&&application.currentSelectMenu.resourceName.indexOf("返档")>=0){
			CommonApplication.getInstance().custInfoBean = null;
			CommonApplication.getInstance().prodItemBean = null;
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/**
	 * 释放
	 */
	@Override
	protected void onDestroy() {
		Log.e("onDestroy");
		// Dismisses any progress dialog before the window goes away, since a dialog still showing
		// after its activity is destroyed leaks the window.
		if (pdDialog != null) {
			pdDialog.dismiss();
			pdDialog = null;
		}

		Const.getConst().arrayList.remove(activity);
		super.onDestroy();

	}


	/**
	 * 隐藏键盘
	 * 
	 * @param view
	 *            该控件内容展示完毕， 需要隐藏键盘
	 */
	public void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 底部导航 产品
	 * 
	 * @param v
	 */
	public void pageBottomApp(View v) {
		// Tapping the tab of the current screen is a no-op; otherwise the shared activity-clean-up
		// helper runs before the target screen is started.
		if (!(activity instanceof WSaleHomeActivity)) {
			CommonUtil.getCommonUtil().activityDestroy();
			Intent intent = new Intent(activity, WSaleHomeActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 底部导航 统计
	 * 
	 * @param v
	 */
	public void pageBottomCount(View v) {
		if (!(activity instanceof WSaleCountActivity)) {
			CommonUtil.getCommonUtil().activityDestroy();
			Intent intent = new Intent(activity, WSaleCountActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 底部导航 我
	 * 
	 * @param v
	 */
	public void pageBottomMy(View v) {
		if (!(activity instanceof WSaleMyActivity)) {
			CommonUtil.getCommonUtil().activityDestroy();
			Intent intent = new Intent(activity, WSaleMyActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 页面进入 目标客户
	 * 
	 * @param v
	 */
	public void pageTargetCust(View v) {
		Intent intent = new Intent(activity, WSaleLocationCustActivity.class);
		// Request code 204 identifies the customer-location result when it returns to
		// onActivityResult.
		startActivityForResult(intent, 204);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 重新定位
	 * 
	 * @param v
	 */
	public void pageRepositioning(View v) {
		// Non-cancelable confirmation; "否" has no listener and only closes the dialog, while "是"
		// clears customer and product and returns to the home screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
		.setTitle("提示")
		.setMessage("是否重新定位客户?")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setCancelable(false)
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommonUtil.getCommonUtil().activityDestroy();
				application.custInfoBean = null;
				application.prodItemBean = null;
				Intent intent = new Intent(activity, WSaleHomeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}).setNegativeButton("否", null);
		builder.show();
	}
	
	/**
	 * 客户新增 
	 * 
	 * @param v
	 */
	public void pageCreateCust(View v) {
		Intent intent = new Intent(activity, WSaleWebViewActivity.class);
		intent.putExtra("data", Const.getConst().createCustTitle);
		intent.putExtra("title", "新增客户");
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 业务办理
	 * 
	 * @param v
	 */
	public void pageOrderBusiness(View v) {
		// Already on the product screen, so nothing is opened again.
		if (activity instanceof WSaleProdActivity) {
			return;
		}
		// Requires application.custInfoBean to be set; any jumpAuthflag other than "0", null
		// included, demands the authentication password first.
		if (!"0".equals(application.custInfoBean.jumpAuthflag)) {
			View view = addView(R.layout.dialog_wsale_custauth);
			final EditText etAuthPwd = (EditText) view
					.findViewById(R.id.etAuthPwd);
					
			Button bSure = (Button) view.findViewById(R.id.bSure);
			final Dialog dialogHire = showDialog(view, false);
			dialogHire.setCancelable(false);
			bSure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!CommonUtil.getCommonUtil().isNull(activity,
							etAuthPwd, null,
							"输入鉴权密码!")) {
						
						// The request is built with pageThreadList and handler, so its results
						// reach this page's handler and cancelProgressDialog can abort it; code 6
						// is passed through to the request unchanged.
						showProgressDialogNoCancel("鉴权认证中...");
						CustAuthRequest pCustAuthRequest = new CustAuthRequest(pageThreadList,
								handler, 6,etAuthPwd.getText().toString());
						pCustAuthRequest.sendRequest();
						// The password dialog closes right after sending; the outcome is reported
						// only through the handler.
						dialogHire.dismiss();
					}
				}
			});
			Button bCancle = (Button) view.findViewById(R.id.bCancle);
			bCancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialogHire.dismiss();
				}
			});
			dialogHire.show();
		}else {
			
			// Auth skipped: the first customer in custInfos decides, and an empty or null list
			// stops with a message.
			List<CustInfo_item_Bean> custList=application.custInfoBean.custInfos;
			
			if(custList==null||custList.isEmpty()){
				CommonUtil.getCommonUtil().showMessage(activity, "没有客户信息！");
				return;
			}
			CustInfo_item_Bean custBean=custList.get(0);
			if(custBean!=null){
				// A custId of "-1" marks a customer not yet created, which has no ordered products
				// to look up.
				if(custBean.custId.equalsIgnoreCase("-1")){
					CommonUtil.getCommonUtil().showMessage(activity, "新建客户无法查询已订购产品！");
					return;
				}
			}
				Intent intent = new Intent(activity, WSaleProdActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/**
	 * 返回图标地址
	 *
	 * @param menuPath
	 * @param resourceName
	 * @return
	 */
	public String returnIconAddress(String menuPath, String resourceName) {
		// The first substring match wins, so longer names must come before their prefixes: "套餐变更"
		// would otherwise match "套餐", and "预受理查询" would match "预受理". The result is the drawable
		// resource id as a decimal string, with wsale_icon_other as fallback.
		if (resourceName.indexOf("套餐变更")>=0) {
			return String.valueOf(R.drawable.wsale_icon_change_package);
		}else if (resourceName.indexOf("套餐")>=0) {
			return String.valueOf(R.drawable.wsale_icon_package);
		}else if (resourceName.indexOf("可选包")>=0) {
			return String.valueOf(R.drawable.wsale_icon_option);
		}else if (resourceName.indexOf("返档")>=0) {
			return String.valueOf(R.drawable.wsale_icon_return);
		}else if (resourceName.indexOf("手机")>=0) {
			return String.valueOf(R.drawable.wsale_icon_phone);
		}else if (resourceName.indexOf("号码")>=0) {
			return String.valueOf(R.drawable.wsale_icon_number);
		}else if (resourceName.indexOf("终端")>=0) {
			return String.valueOf(R.drawable.wsale_icon_terminal);
		}else if (resourceName.indexOf("客户信息")>=0) {
			return String.valueOf(R.drawable.wsale_icon_cust);
		}else if (resourceName.indexOf("客户新增")>=0) {
			return String.valueOf(R.drawable.wsale_icon_addcust);
		}else if (resourceName.indexOf("预受理查询")>=0) {
			return String.valueOf(R.drawable.wsale_icon_presearch);
		}else if (resourceName.indexOf("预受理")>=0) {
			return String.valueOf(R.drawable.wsale_icon_preaccept);
		}else if (resourceName.indexOf("受理订单查询")>=0) {
			return String.valueOf(R.drawable.wsale_icon_searchorder);
		}else if (resourceName.indexOf("新增客户订单查询")>=0) {
			return String.valueOf(R.drawable.wsale_icon_searchorder);
		}else if (resourceName.indexOf("补换卡")>=0) {
			return String.valueOf(R.drawable.wsale_icon_tocheckuim);
		}else if (resourceName.indexOf("主副卡")>=0) {
			return String.valueOf(R.drawable.wsale_icon_secondarycard);
		}else if (resourceName.indexOf("双屏")>=0) {
			return String.valueOf(R.drawable.wsale_icon_doublescreen);
		}else if (resourceName.indexOf("宽带新装")>=0) {
			return String.valueOf(R.drawable.wsale_icon_wlan);
		}else if (resourceName.indexOf("宽带续约")>=0) {
			return String.valueOf(R.drawable.wsale_icon_wlan_renewal);
		}else if (resourceName.indexOf("直达一线")>=0) {
			return String.valueOf(R.drawable.wsale_icon_directline);
		}else if (resourceName.indexOf("质押租机")>=0) {
			return String.valueOf(R.drawable.wsale_icon_pledgerent_machine);
		}else if (resourceName.indexOf("甩单查询")>=0) {
			return String.valueOf(R.drawable.wsale_icon_rejection_query);
		}else if (resourceName.indexOf("融合新装")>=0) {
			return String.valueOf(R.drawable.wsale_icon_fusionset);
		}else if (resourceName.indexOf("扫码登录")>=0) {
			return String.valueOf(R.drawable.wsale_icon_scanlogin);
		}else if (resourceName.indexOf("芝码信用")>=0) {
			return String.valueOf(R.drawable.wsale_icon_sesame);
		}else if (resourceName.indexOf("信用分期")>=0) {
			return String.valueOf(R.drawable.wsale_icon_credit);
		}else {
			return String.valueOf(R.drawable.wsale_icon_other);
		}
	}

	/**
	 * session 失效
	 */
	public void sessionOut(){
		// Drops all login-bound state, including the channel index reset to 0, before sending the
		// user to the login screen.
		application.staffObject = null;
		application.channelListBean = null;
		application.channel_row=0;
		application.custInfoBean = null;
		application.prodItemBean = null;
		application.oneMenuResources=null;
		application.twoMenuResources=null;
		CommonUtil.getCommonUtil().showMessage(activity, "session失效，需要重新登录。");
		// Runs the shared activity clean-up before starting login, as the bottom navigation does.
		CommonUtil.getCommonUtil().activityDestroy();
		Intent intent = new Intent(activity, WSaleLoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Nothing in this class assigns handler, so a subclass must set it before any sendMessage
	 * call; the code 0 result opens the error screen.
	 */
	public void sendMessage0(String errorMsg) {
		Bundle data = new Bundle();
		data.putString("errorMsg", errorMsg);
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Code -1: CommonHandler shows errorMsg as a message on this screen.
	 */
	public void sendMessage_1(String errorMsg) {

		Bundle data = new Bundle();
		data.putString("errorMsg", errorMsg);
		Message msg = handler.obtainMessage();
		msg.what = -1;
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Code -2: the text is used as the progress dialog message, not as an error.
	 */
	public void sendMessage_2(String errorMsg) {

		Bundle data = new Bundle();
		data.putString("errorMsg", errorMsg);
		Message msg = handler.obtainMessage();
		msg.what = -2;
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Dispatch is enabled once per resume: isFirstIn is reset in onPause and onStop, so every
	 * return to the foreground re-registers the filters.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 启用NFC前台分发
		if (nfcAdapter != null && isFirstIn ) {
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, FILTERS,
					TECHLISTS);
			isFirstIn=false;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		isFirstIn=true;
	}
	@Override
	protected void onStop() {
		super.onStop();
		isFirstIn=true;
	}
	/**
	 * Starts true so the first onResume after onCreate enables dispatch.
	 */
	private boolean isFirstIn = true;

	/**
	 * 判断是不是二次业务
	 * */
	public boolean isTwoBuss(){
		// Requires application.currentSelectMenu to be non-null; a substring match marks work on
		// an existing subscription, and "续约" also covers "宽带续约".
		String resourceName = application.currentSelectMenu.resourceName;
		if (resourceName.indexOf("套餐变更")>=0 
				|| resourceName.indexOf("可选包")>=0 
				|| resourceName.indexOf("主副卡成员变更")>=0 
				|| resourceName.indexOf("返档")>=0 
				|| resourceName.indexOf("补换卡")>=0 
				|| resourceName.indexOf("续约")>=0 
				|| resourceName.indexOf("质押租机")>=0 ) {
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 是否有二级权限信息
	 * */
	public boolean isNeedQuerySecondBusinessMenuAuth(){
		// Same test as isTwoBuss without "返档" and "质押租机": only these menus need a second-level
		// permission query.
		String resourceName = application.currentSelectMenu.resourceName;
		if (resourceName.indexOf("套餐变更")>=0 
				|| resourceName.indexOf("可选包")>=0 
				|| resourceName.indexOf("主副卡成员变更")>=0 
				|| resourceName.indexOf("补换卡")>=0
				|| resourceName.indexOf("续约")>=0 
				) {
			return true;
		}else{
			return false;
		}
	}
 

	public int hasNfc(Context c) {
		// Returns 0 when there is no adapter or c is null, 1 when NFC exists but is switched off,
		// and 2 when it is enabled.
		int iResult = 0;
		 
		if (c != null) {
			NfcManager manager = (NfcManager) c.getSystemService(Context.NFC_SERVICE);
			NfcAdapter adapter = manager.getDefaultAdapter();
			if (adapter != null && adapter.isEnabled()) {
				// adapter存在，能启用
				iResult = 2;
			} else if (adapter == null) {
				// 设备不支持NFC
				iResult = 0;
			} else {
				// 设备支持NFC但是并未启用
				iResult = 1;
			}
		}

		return iResult;
	}
	public int getSDKVersionNumber() {

		int sdkVersion = 0;
		try {
			// Build.VERSION.SDK is a string; a value that does not parse leaves the result at 0.
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return sdkVersion;
	}
}
