/*
 * Base activity that the app's screens extend. onCreate sets up the window, the shared application
 * object, the global activity list and an NFC pending intent, then calls the subclass hooks.
 * Background requests register in pageThreadList and report back by posting to handler through the
 * sendMessage helpers. CommonHandler turns those messages into a closed progress dialog, an error
 * screen, a toast-style message or a logout. The navigation methods mostly call CommonUtil's
 * activityDestroy before starting the target screen, and NFC foreground dispatch is turned on in
 * onResume.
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
import com.ai.ec.jtyyt.activity.WSaleErrorActivity;
import com.ai.ec.jtyyt.activity.YXSCountActivity;
import com.ai.ec.jtyyt.activity.YXSHomeActivity;
import com.ai.ec.jtyyt.activity.YXSLocationCustActivity;
import com.ai.ec.jtyyt.activity.YXSLoginActivity;
import com.ai.ec.jtyyt.activity.YXSMyActivity;
import com.ai.ec.jtyyt.activity.YXSProdActivity;
import com.ai.ec.jtyyt.activity.YXSWebViewActivity;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.bean.CustInfo_item_Bean;
import com.ai.ec.jtyyt.net.TaskThread;
import com.ai.ec.jtyyt.portal.CustAuthRequest;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class YXSBaseActivity extends Activity {
	public CommonApplication application;
	public Activity activity;
	/**
	 * Not assigned in this class, so a subclass must set it before any sendMessage helper or
	 * CustAuthRequest runs, because those dereference it.
	 */
	public Handler handler;

	/**
	 * 存储task里的所有http异步线程 取消加载时关闭这些线程的连接
	 */
	public List<TaskThread> pageThreadList = new ArrayList<TaskThread>();

	/** 对话框参数 **/
	public ProgressDialog pdDialog = null;

	// 是否关闭 加载提示框
	public boolean isCloseProgressDialog = true;

	/**
	 * Static and shared by every instance. It is passed with TECHLISTS to enableForegroundDispatch
	 * so that only tech-discovered tag intents come to the foreground activity.
	 */
	public static IntentFilter[] FILTERS = new IntentFilter[] { new IntentFilter(
			NfcAdapter.ACTION_TECH_DISCOVERED) };

	/**
	 * Each inner array is one technology combination. A tag matches when it supports every tech in
	 * any one row, so MifareClassic, NfcA or NfcB alone is enough.
	 */
	public static String[][] TECHLISTS = new String[][] {
			new String[] { MifareClassic.class.getName() },
			new String[] { NfcA.class.getName() },
			new String[] { NfcB.class.getName() } };

	/**
	 * Null on devices without NFC hardware; onResume checks for this before enabling dispatch.
	 */
	public NfcAdapter nfcAdapter;
	public PendingIntent pendingIntent;

	/**
	 * Never assigned here, so the base initStyle always returns early unless a subclass sets it.
	 */
	public Context styleContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置页面软键盘默认隐藏显示
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		activity = this;
		application = (CommonApplication) getApplication();

		// Registers the activity in the global list that onDestroy removes it from, so the list
		// holds only activities that are still alive.
		Const.getConst().arrayList.add(activity);

		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// Targets this same activity class with SINGLE_TOP, so a tag discovered while the screen
		// is on top goes to the running instance instead of starting a new copy.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		// Runs in this order so that views exist before initData fills them, and styling is
		// applied last.
		initView();
		initData();
		initStyle();
	}

	// 设置样式
	public void initStyle() {
		if (styleContext == null)
			return;
	}

	public abstract void initView();

	public abstract void initData();

	// 设置标题显示值
	public void setTitleName(String strTemp) {
		// findViewById returns null when the current layout has no view with this id, so the
		// layout must contain tvTitleName.
		TextView tvTitleName = (TextView) findViewById(R.id.tvTitleName);
		tvTitleName.setText(strTemp);
	}

	public void setSearchName(String strTemp) {
		// The search button is read through its TextView supertype, which is enough to change its
		// label.
		TextView tvTitleName = (TextView) findViewById(R.id.bSearch);
		tvTitleName.setText(strTemp);
	}

	// 设置标题显示值
	public void setTitleNameHideSearch(String strTemp) {
		setTitleName(strTemp);
		Button btn = (Button) findViewById(R.id.bSearch);
		btn.setVisibility(View.GONE);
	}

	public View addView(int d) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout_ attributes on the XML root are ignored. The
		// caller attaches the view itself.
		View rootView = inflater.inflate(d, null);
		return rootView;
	}

	// 创建显示指定View的对话框
	public Dialog showDialog(View targetView, boolean isCanceledOnTouchOutside) {
		// The dialog is returned unshown, and the caller must call show(). The requested width is
		// the screen width minus 60 pixels, for example 660 on a 720-pixel display.
		final Dialog dialog = new Dialog(activity, R.style.myDialog_bg_transparent);
		
		dialog.getWindow().setContentView(targetView);
		
		dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		
		WindowManager.LayoutParams layoutParams = dialog.getWindow()
				.getAttributes();
		layoutParams.width = getWidth() - 60;

		return dialog;
	}

	// 异步线程提示框
	public void showProgressDialog(String msg) {
		if (this == null) {
			return;
		}
		Activity a = this;
		// Climbs the getParent chain to the outermost activity, so the dialog attaches to the
		// top-level window when this activity is embedded in a parent.
		while (a.getParent() != null) {
			a = a.getParent();
		}

		if (a == null) {
			return;
		}

		// Only one progress dialog is kept at a time, and any earlier one is dismissed first.
		if (pdDialog != null) {
			pdDialog.dismiss();
			pdDialog = null;
		}

		// A null or empty message falls back to the default text. The dialog is indeterminate and
		// cancelable.
		pdDialog = ProgressDialog.show(a, "", msg == null
				|| "".equals(msg) ? "获取数据中,请稍等..." : msg, true, true);

		// Touching outside does not close the dialog, but the back key still cancels it, which
		// triggers the listener below.
		pdDialog.setCanceledOnTouchOutside(false);

		pdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling by the user also aborts the in-flight requests instead of only hiding
				// the dialog.
				cancelProgressDialog();
			}
		});
	}

	// 异步线程提示框
	public void showProgressDialogNoCancel(String msg) {
		if (this == null) {
			return;
		}
		Activity a = this;
		while (a.getParent() != null) {
			a = a.getParent();
		}

		if (a == null) {
			return;
		}

		if (pdDialog != null) {
			pdDialog.dismiss();
			pdDialog = null;
		}

		pdDialog = ProgressDialog.show(a, "", msg == null
				|| "".equals(msg) ? "获取数据中,请稍等..." : msg, true, true);

		pdDialog.setCanceledOnTouchOutside(false);

		// Unlike showProgressDialog, the user cannot dismiss this one. It stays up until
		// closeProgressDialog runs, for example from CommonHandler.
		pdDialog.setCancelable(false);
	}

	// 说明取消加载数据
	public void cancelProgressDialog() {
		
		// Shuts down whichever of the three HTTP clients each registered thread has created, which
		// ends its pending connection.
		for(TaskThread t : pageThreadList) {//取消已有的http连接线程
			if(t.pageHttpEntityClient != null) {
				t.pageHttpEntityClient.shutdown();
			}
			
			if(t.pageHttpGetClient != null) {
				t.pageHttpGetClient.shutdown();
			}
			
			if(t.pageHttpPostClient != null) {
				t.pageHttpPostClient.shutdown();
			}
		}
		// Cleared afterwards so the same threads are not shut down again on a later cancel.
		pageThreadList.clear();

		closeProgressDialog();
	}

	// 关闭加载对话框
	public void closeProgressDialog() {
		// Does nothing when no dialog is showing, so CommonHandler can call it on every message.
		if (pdDialog != null) {
			pdDialog.dismiss();
			pdDialog = null;
		}
	}

	// 获取宽度
	public int getWidth() {
		// Pixel size of the default display, used to size the dialogs below.
		return this.getWindowManager().getDefaultDisplay().getWidth();
	}

	// 获取高度
	public int getHeight() {
		return this.getWindowManager().getDefaultDisplay().getHeight();
	}

	// 获取尺寸资源对应的像素值
	public int px2dp(int dp) {
		// Despite the name, this takes a dimension resource id and returns its size in pixels as
		// an int.
		return getResources().getDimensionPixelSize(dp);
	}

	// 设置左边icon显示值
	public void setDrawableLeft(Button commBtn, int drawableL) {
		// 添加左边icon
		Drawable leftDrawable = getResources().getDrawable(drawableL);
		// setCompoundDrawables draws nothing unless bounds are set, so the bounds are set to the
		// drawable's own minimum size.
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
				leftDrawable.getMinimumHeight());
		// 设置图片在左边
		commBtn.setCompoundDrawables(leftDrawable, null, null, null);
	}

	// 展示大图
	public void onImageClick(View view) {
		// The clicked view must be an ImageView. If it has no drawable, no dialog opens.
		final ImageView imageView = (ImageView) view;
		if (imageView.getDrawable() != null) {
			View viewImage = LayoutInflater.from(activity).inflate(
					R.layout.dialog_show_image, null);
			final Dialog imageDialog = new Dialog(activity, R.style.Translucent_NoTitle);
			
			ImageView ivPhoto = (ImageView) viewImage
					.findViewById(R.id.ivPhoto);
			ivPhoto.setImageDrawable(imageView.getDrawable());
			ivPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageDialog.dismiss();
				}
			});

			imageDialog.getWindow().setContentView(viewImage);

			// The size is applied after show(), which makes a square as wide as the screen, for
			// example 720 by 720. Tapping the image or touching outside closes it.
			imageDialog.show();

			WindowManager.LayoutParams layoutParams = imageDialog.getWindow()
					.getAttributes();
			layoutParams.width = getWidth();
			layoutParams.height = getWidth();
			imageDialog.getWindow().setAttributes(layoutParams);
			imageDialog.setCanceledOnTouchOutside(true);
		}
	}

	// 展示大的内容
	public void onTextClick(String targetStr) {
		// Same pattern as onImageClick, but for text. The square dialog closes when the text is
		// tapped or the user touches outside.
		View viewText = LayoutInflater.from(activity).inflate(
				R.layout.dialog_show_text, null);
		final Dialog imageDialog = new Dialog(activity, R.style.Translucent_NoTitle);

		TextView tvText = (TextView) viewText.findViewById(R.id.tvText);
		tvText.setText(targetStr);
		tvText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageDialog.dismiss();
			}
		});

		imageDialog.getWindow().setContentView(viewText);

		imageDialog.show();

		WindowManager.LayoutParams layoutParams = imageDialog.getWindow()
				.getAttributes();
		layoutParams.width = getWidth();
		layoutParams.height = getWidth();
		imageDialog.getWindow().setAttributes(layoutParams);
		imageDialog.setCanceledOnTouchOutside(true);
	}

	// 设置动画效果 java写代码
	public void setAnimationAction(View view, int rAction) {
		// rAction is an animation resource id; the animation is attached to the view rather than
		// started directly.
		Animation animation = AnimationUtils.loadAnimation(activity, rAction);
		view.setAnimation(animation);
	}

	// 返回页面
	public void goBack(View view) {
		// Entry point for XML click handlers. It goes through onBackPressed so the clearing logic
		// there also applies.
		onBackPressed();
	}
	
	  @Override
	    public void onBackPressed() {
		  //针对返档，每次返回都重新设置客户信息为空。
		  if(application.currentSelectMenu!=null){
			  // When the selected menu's name contains this keyword, the bound customer and
			  // product are dropped on every back step. The slide-right transition is applied
			  // after the activity finishes.
			  if(application.currentSelectMenu.resourceName.indexOf("返档")>=0){
				  CommonApplication.getInstance().custInfoBean = null;
				  CommonApplication.getInstance().prodItemBean = null;
			  }
		  }
		  super.onBackPressed();
	        overridePendingTransition(R.anim.push_right_in,
	                R.anim.push_right_out);
	    }

	@Override
	protected void onDestroy() {
		Log.e("onDestroy");
		// Dismissing here keeps the dialog from outliving its window.
		if (pdDialog != null) {
			pdDialog.dismiss();
			pdDialog = null;
		}

		// Removes the entry that onCreate added to the global list.
		Const.getConst().arrayList.remove(activity);

		super.onDestroy();
	}

	// 隐藏键盘
	public void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view only supplies the window token; flag 0 hides the keyboard unconditionally.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	// 跳转首页
	public void pageBottomApp(View view) {
		// Does nothing when already on the home screen. Otherwise it calls activityDestroy, then
		// starts a new home screen.
		if (!(activity instanceof YXSHomeActivity)) {
			CommonUtil.getCommonUtil().activityDestroy();

			Intent intent = new Intent(activity, YXSHomeActivity.class);
			startActivity(intent);
		}
	}

	// 跳转统计
	public void pageBottomCount(View view) {
		if (!(activity instanceof YXSCountActivity)) {
			CommonUtil.getCommonUtil().activityDestroy();

			Intent intent = new Intent(activity, YXSCountActivity.class);
			startActivity(intent);
		}
	}

	// 跳转我
	public void pageBottomMy(View view) {
		if (!(activity instanceof YXSMyActivity)) {
			CommonUtil.getCommonUtil().activityDestroy();

			Intent intent = new Intent(activity, YXSMyActivity.class);
			startActivity(intent);
		}
	}

	// 打开重新定位客户页面
	public void pageTargetCust(View view) {
		Intent i = new Intent(activity, YXSLocationCustActivity.class);
		// Request code 204 comes back to the subclass's onActivityResult.
		startActivityForResult(i, 204);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// 返回首页 重新定位客户
	public void pageRepositioning(View view) {
		// Not cancelable, so the user must choose. "否" has no listener and only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("是否重新定位客户?")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setCancelable(false)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// On confirmation, the other activities go through activityDestroy and the
						// bound customer and product are cleared before home opens.
						CommonUtil.getCommonUtil().activityDestroy();
						// 清理绑定的客户号码信息 返回首页
						application.custInfoBean = null;
						application.prodItemBean = null;

						Intent intent = new Intent(activity,
								YXSHomeActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				}).setNegativeButton("否", null);
		builder.show();
	}

	public void pageCreateCust(View view) {
		Intent intent = new Intent(activity, YXSWebViewActivity.class);
		// Passes Const's createCustTitle as the "data" extra and a fixed page title to the web
		// view screen.
		intent.putExtra("data", Const.getConst().createCustTitle);
		intent.putExtra("title", "新增客户");
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// 跳转订购业务页面
	public void pageOrderBusiness(View view) {
		if (!(activity instanceof YXSProdActivity)) {
			// custInfoBean must be non-null here. Any jumpAuthflag other than "0", including null,
			// asks for an auth password first; "0" skips straight to the product screen.
			if (!"0".equals(application.custInfoBean.jumpAuthflag)) {// 展示授权密码界面
				View rootView = addView(R.layout.dialog_custauth);
				
				final EditText etAuthPwd = (EditText)rootView.findViewById(R.id.etAuthPwd);
				
				Button bSure = (Button)rootView.findViewById(R.id.bSure);
				
				final Dialog dialogHire = showDialog(rootView, false);
				dialogHire.setCancelable(false);
				bSure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The request is sent only when CommonUtil reports the password field as
						// filled. The uncancelable progress dialog stays up until the handler
						// processes the CustAuthRequest result, which uses code 6.
						if(!CommonUtil.getCommonUtil().isNull(activity, etAuthPwd, null, "输入鉴权密码!")) {
							showProgressDialogNoCancel("鉴权认证中...");
							CustAuthRequest pCustAuthRequest = new CustAuthRequest(pageThreadList, handler, 6, etAuthPwd.getText().toString());
							pCustAuthRequest.sendRequest();
							dialogHire.dismiss();
						}
					}
				});
				
				Button bCancle = (Button)rootView.findViewById(R.id.bCancle);
				bCancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialogHire.dismiss();
					}
				});
				
				dialogHire.show();
				
			} else {
				// A null customer list shows a message and stops. The first entry having custId
				// "-1" (any case) also blocks navigation.
				List<CustInfo_item_Bean> list = application.custInfoBean.custInfos;
				
				if(list == null) {
					CommonUtil.getCommonUtil().showMessage(activity,"没有客户信息！");
					return;
				} else {
					CustInfo_item_Bean tempCust = list.get(0);
					
					if(tempCust != null) {
						if(tempCust.custId.equalsIgnoreCase("-1")) {
							CommonUtil.getCommonUtil().showMessage(activity,"新建客户无法查询已订购产品！");
							return;
						}
					}
				}
				
				Intent intent = new Intent(activity, YXSProdActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}
	}
	
	/**
	 * Returns a drawable resource id as a decimal String, chosen by the first keyword found in
	 * name. Order matters: a longer keyword is tested before a shorter one it contains, so a name
	 * containing "套餐变更" gets the change icon, not the plain package icon. Names that match no
	 * keyword fall back to the pre-accept icon.
	 */
	public String returnIconAddress(String menuCode, String name)
	{
		String targetaddres ;
		if(name.indexOf("套餐变更")>=0){
			targetaddres= String.valueOf(R.drawable.yxs_icon_change_package);
			
		}else if(name.indexOf("套餐")>=0){
			targetaddres= String.valueOf(R.drawable.yxs_icon_package);
			
		}else if(name.indexOf("可选包")>=0){
			targetaddres= String.valueOf(R.drawable.yxs_icon_option);
			
		}else if(name.indexOf("返档")>=0){
			targetaddres= String.valueOf(R.drawable.yxs_icon_return);
			
		}else if(name.indexOf("手机")>=0){
			targetaddres= String.valueOf(R.drawable.yxs_icon_phone);
			
		}else if(name.indexOf("号码")>=0){
			targetaddres= String.valueOf(R.drawable.yxs_icon_number);
			
		}else if(name.indexOf("终端")>=0){
			targetaddres= String.valueOf(R.drawable.yxs_icon_phone);
			
		}else if(name.indexOf("客户信息")>=0){
			targetaddres= String.valueOf(R.drawable.yxs_icon_cust);
			
		}else if(name.indexOf("客户新增")>=0){
			targetaddres= String.valueOf(R.drawable.yxs_icon_addcust);
			
		}else if(name.indexOf("预受理查询")>=0){
			targetaddres= String.valueOf(R.drawable.yxs_icon_presearchorder);
			
		}else if(name.indexOf("预受理")>=0){
			targetaddres= String.valueOf(R.drawable.yxs_icon_preaccept);
			
		}else if(name.indexOf("受理订单查询")>=0){
			targetaddres= String.valueOf(R.drawable.yxs_icon_presearch);
			
		}else if(name.indexOf("新增客户订单查询")>=0){
			targetaddres= String.valueOf(R.drawable.yxs_icon_preaccept);
			
		}else if(name.indexOf("补换卡")>=0){
			targetaddres= String.valueOf(R.drawable.yxs_icon_tocheckuim);
			
		}else if(name.indexOf("主副卡")>=0){
			targetaddres= String.valueOf(R.drawable.yxs_icon_secondarycard);
			
		}else if(name.indexOf("双屏")>=0){
			targetaddres= String.valueOf(R.drawable.yxs_icon_doublescreen);
			
		}else{
			targetaddres=String.valueOf(R.drawable.yxs_icon_preaccept);
	    }
		return targetaddres;
	
	}
	/**
	 * Matches menuCode exactly against Const's codes first, then against fixed request paths.
	 * Unmatched codes get the customer icon. As above, the id is returned as a String that the
	 * caller must parse.
	 */
	public String returnIconAddress(String menuCode)
	{
		String targetaddres ;
		if(Const.getConst().createCust.equals(menuCode)){
			targetaddres= String.valueOf(R.drawable.yxs_icon_addcust);
			
		}else if(Const.getConst().updateCust.equals(menuCode)){
			targetaddres= String.valueOf(R.drawable.yxs_icon_addcust);
			
		}else if(Const.getConst().inOrderYsl.equals(menuCode)){
			targetaddres= String.valueOf(R.drawable.yxs_icon_preaccept);
			
		}else if(Const.getConst().cartMain.equals(menuCode)){
			targetaddres= String.valueOf(R.drawable.yxs_icon_searchorder);
			
		}else if(Const.getConst().createCustQuery.equals(menuCode)){
			targetaddres= String.valueOf(R.drawable.yxs_icon_searchorder);
			
		}else if(Const.getConst().inOrderYslQuery.equals(menuCode)){
			targetaddres= String.valueOf(R.drawable.yxs_icon_presearchorder);
			
		}else if("/app/order/prodoffer/offerchange/prepare".equals(menuCode)){//套餐变更
			targetaddres= String.valueOf(R.drawable.yxs_icon_change_package);
			
		}else if("/app/order/attachoffer/prepare".equals(menuCode)){//可选包
			targetaddres= String.valueOf(R.drawable.yxs_icon_option);
			
		}else if("/app/prodModify/prepare".equals(menuCode)){//返档
			targetaddres= String.valueOf(R.drawable.yxs_icon_return);
			
		}else{
			targetaddres=String.valueOf(R.drawable.yxs_icon_cust);
	    }
		return targetaddres;
	
	}

	// session失效
	public void sessionOut() {
		// Wipes every piece of session state held on the application, including the channel index,
		// before the message is shown and the login screen starts.
		application.staffObject = null;
		application.channelListBean = null;
		application.channel_row = 0;
		application.custInfoBean = null;
		application.prodItemBean = null;

		application.oneMenuResources = null;
		application.twoMenuResources = null;
		CommonUtil.getCommonUtil().showMessage(activity, "session失效，需要重新登录。");

		CommonUtil.getCommonUtil().activityDestroy();

		Intent intent = new Intent(activity, YXSLoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// 消息handler
	public void sendMessage0(String errorMsg) {
		// The "what" codes 0, -1 and -2 and the "errorMsg" key match the CommonHandler cases.
		// obtainMessage plus sendMessage lets background threads call these helpers.
		Bundle bundle = new Bundle();
		bundle.putString("errorMsg", errorMsg);
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	public void sendMessage_1(String errorMsg) {
		Bundle bundle = new Bundle();
		bundle.putString("errorMsg", errorMsg);
		Message msg = handler.obtainMessage();
		msg.what = -1;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	public void sendMessage_2(String errorMsg) {
		Bundle bundle = new Bundle();
		bundle.putString("errorMsg", errorMsg);
		Message msg = handler.obtainMessage();
		msg.what = -2;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * The message codes match the sendMessage helpers: -9999 logs out, -1 shows a message, -2
	 * shows a progress dialog with the text, and 0 opens WSaleErrorActivity. Placing default before
	 * case 0 does not change which branch runs.
	 */
	public class CommonHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The dialog is closed for every message whenever the flag is true. For -2 a new
			// progress dialog is then opened with the given text.
			if (isCloseProgressDialog) {
				closeProgressDialog();
			}

			switch (msg.what) {
			case -9999: {
				sessionOut();
			}
				break;
			case -1: {
				closeProgressDialog();
				Bundle bundle = msg.getData();
				CommonUtil.getCommonUtil()
						.showMessage(activity, bundle.getString("errorMsg"));
			}

				break;

			case -2: {
				Bundle bundle = msg.getData();
				showProgressDialog(bundle.getString("errorMsg"));
			}

				break;

			default:

				break;

			case 0: {
				Bundle bundle = msg.getData();
				Intent intent = new Intent(activity, WSaleErrorActivity.class);
				intent.putExtra("errorMsg", bundle.getString("errorMsg"));
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			}
			}
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Foreground dispatch is enabled once per resume; onPause and onStop reset isFirstIn so it
		// is enabled again after the activity returns.
		if (nfcAdapter != null&&isFirstIn)
		{
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, FILTERS,
					TECHLISTS);
			isFirstIn = false;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		isFirstIn = true;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		isFirstIn = true;
	}
	
	/**
	 * Starts true, so the first onResume enables dispatch.
	 */
	private boolean isFirstIn = true;

	public boolean isTwoBuss() {
		
		// currentSelectMenu must be non-null. Returns true when the menu name contains any of the
		// listed keywords.
		String billCode = application.currentSelectMenu.resourceName;
		
		return billCode.indexOf("套餐变更")>=0||billCode.indexOf("可选包")>=0||billCode.indexOf("主副卡成员变更")>=0||billCode.indexOf("返档")>=0||billCode.indexOf("补换卡")>=0||billCode.indexOf("续约")>=0;
	}
	public boolean isNeedQuerySecondBusinessMenuAuth() {
		
		String billCode = application.currentSelectMenu.resourceName;
		
		// Same check as isTwoBuss but without the return keyword, so that menu is treated as
		// second-level business but needs no menu-auth query.
		return billCode.indexOf("套餐变更")>=0||billCode.indexOf("可选包")>=0||billCode.indexOf("主副卡成员变更")>=0||billCode.indexOf("补换卡")>=0||billCode.indexOf("续约")>=0;
	}
	
	/**
	 * Returns 0 when there is no adapter or the context is null, 1 when NFC is present but
	 * switched off, and 2 when it is enabled.
	 */
	public int hasNfc(Context context) {
		int iResult = 0;
		if (context != null) {
			NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
			NfcAdapter adapter = manager.getDefaultAdapter();
			if ((adapter != null) && adapter.isEnabled()) {
				iResult = 2;
			} else {
				if (adapter == null) {
					iResult = 0;
				} else {
					iResult = 1;
				}
			}
		}

		return iResult;
	}
	
	/**
	 * 获取系统SDK版本号
	 * 
	 * @return {int}
	 */
	public int getSDKVersionNumber() {
		int sdkVersion = 0;
		try {
			// Build.VERSION.SDK is a string, and a value that does not parse leaves the result at
			// 0.
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {}
		return sdkVersion;
	}
}
