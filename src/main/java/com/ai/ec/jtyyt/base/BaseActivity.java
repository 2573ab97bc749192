/*
 * Base screen for the app's activities. In onCreate it hides the soft keyboard, adds itself to the
 * shared activity list in Const, prepares NFC foreground dispatch, and then calls the subclass
 * hooks initView, initData and initStyle in that order. It offers shared helpers for titles,
 * dialogs, the single progress dialog kept in pdDialog, and bottom-bar navigation. Requests
 * started by a page are tracked in pageThreadList, and cancelling the progress dialog shuts down
 * their HTTP clients. Worker code reports through sendMessage0/_1/_2, and CommonHandler turns
 * those codes, plus -9999 and 6, into screens or messages.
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
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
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
import com.ai.ec.jtyyt.activity.HomeActivity;
import com.ai.ec.jtyyt.activity.LocationCustActivity;
import com.ai.ec.jtyyt.activity.MoreActivity;
import com.ai.ec.jtyyt.activity.MyActivity;
import com.ai.ec.jtyyt.activity.ProdActivity;
import com.ai.ec.jtyyt.activity.WebViewActivity;
import com.ai.ec.jtyyt.activity.YXSLoginActivity;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.bean.CustInfo_item_Bean;
import com.ai.ec.jtyyt.net.TaskThread;
import com.ai.ec.jtyyt.portal.CustAuthRequest;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity {

	/**
	 * Set to this in onCreate, so anonymous listeners and subclasses can use it as the Context for
	 * intents and dialogs.
	 */
	public Activity activity;
	/**
	 * While this is null, initStyle returns at once; nothing in this class assigns it.
	 */
	public Context styleContext;
	/**
	 * Requests started from this page register here (CustAuthRequest receives the list).
	 * cancelProgressDialog shuts down each entry's clients and then empties the list.
	 */
	public List<TaskThread> pageThreadList = new ArrayList<TaskThread>();
	public CommonApplication application;
	/**
	 * Target of sendMessage0/_1/_2 and of the CustAuthRequest reply, so a subclass must assign it,
	 * for example with a CommonHandler, before any of those run.
	 */
	public Handler handler;

	/**
	 * 进度对话框
	 */
	public ProgressDialog pdDialog = null;
	/**
	 * When true, CommonHandler closes the progress dialog before it handles any message; a
	 * subclass can set it false to keep the dialog open across several replies.
	 */
	public boolean isCloseProgressDialog = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 始终隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		activity = BaseActivity.this;
		application = (CommonApplication) getApplication();

		// Added here and removed in onDestroy, so the shared list holds this activity for its
		// whole lifetime.
		Const.getConst().arrayList.add(activity);
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// The PendingIntent relaunches this same class with FLAG_ACTIVITY_SINGLE_TOP, so a tag
		// found while this screen is in front goes to the existing instance; onResume passes it to
		// enableForegroundDispatch.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		// The layout is built first so initData can fill it and initStyle can adjust it
		// afterwards.
		initView();
		initData();
		initStyle();
	}

	public abstract void initView();

	public abstract void initData();

	public void initStyle() {
		if (styleContext == null) {
			return;
		}
	}

	/**
	 * 更换指定的标题显示
	 * 
	 * @param name
	 */
	public void setTitleName(String name) {
		// The current layout must contain tvTitleName, otherwise findViewById yields null and
		// setText throws.
		TextView tvTitleName = (TextView) findViewById(R.id.tvTitleName);
		tvTitleName.setText(name);
	}

	public void setSearchName(String name){
		// Button is a TextView subclass, so the search button's label can be set through this
		// cast.
		TextView tvTitleName = (TextView) findViewById(R.id.bSearch);
		tvTitleName.setText(name);
	}
	
	public void setTitleNameHideSearch(String name) {
		setTitleName(name);
		
		Button bSearch = (Button) findViewById(R.id.bSearch);
		bSearch.setVisibility(View.GONE);
	}

	/**
	 * 创建某View
	 */
	public View addView(int layout) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's XML layout params take effect only once a
		// container such as showDialog's dialog holds it.
		View view = inflater.inflate(layout, null);
		return view;
	}

	/**
	 * 把某View包装成Dialog
	 * 
	 * @param view
	 *            为添加的布局
	 */
	public Dialog showDialog(View view, boolean isCanceledOnTouchOutside) {
		// The dialog is returned without being shown, and the caller calls show(). The requested
		// width is the display width minus 60 px; for example, a 720 px display gives 660.
		Dialog dialog = new Dialog(activity, R.style.myDialog_bg_transparent);
		dialog.getWindow().setContentView(view);
		dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = getWidth() - 60;

		return dialog;
	}

	
	/**
	 * 发送请求后，给出进度对话框
	 * @param msg
	 */
	public void showProgressDialog(String msg) {
		if (this != null) {
			Activity activity = this;

			// Climbs to the outermost parent activity, so when this screen is embedded as a child
			// the dialog attaches to the top-level window.
			while (activity.getParent() != null) {
				activity = activity.getParent();
			}

			if (activity != null) {
				// Only one progress dialog exists at a time: any existing one is dismissed before
				// the new one replaces it in pdDialog.
				if (pdDialog != null) {
					pdDialog.dismiss();
					pdDialog = null;
				}

				// A null or empty msg falls back to the default waiting text. The dialog is
				// indeterminate and can be cancelled with the back key, but not by touching
				// outside.
				pdDialog = ProgressDialog.show(activity, "", (msg == null
						|| "".equals(msg) ? "获取数据中,请稍等..." : msg), true, true);
				pdDialog.setCanceledOnTouchOutside(false);
				// A back-key cancel goes through cancelProgressDialog, so it also aborts the
				// page's outstanding requests, not just the dialog.
				pdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						cancelProgressDialog();
					}
				});
			}
		}
	}
	
	/**
	 * 发送请求后，给出进度对话框-没有取消功能
	 * @param msg
	 */
	public void showProgressDialogNoCancel(String msg) {
		if (this != null) {
			Activity activity = this;

			while (activity.getParent() != null) {
				activity = activity.getParent();
			}

			if (activity != null) {
				if (pdDialog != null) {
					pdDialog.dismiss();
					pdDialog = null;
				}

				pdDialog = ProgressDialog.show(activity, "", (msg == null
						|| "".equals(msg) ? "获取数据中,请稍等..." : msg), true, true);
				pdDialog.setCanceledOnTouchOutside(false);
				// Unlike showProgressDialog, the back key cannot close it either, so it stays
				// until code dismisses it, for example through closeProgressDialog or onDestroy.
				pdDialog.setCancelable(false);
			}
		}
	}

	public void cancelProgressDialog() {
		// For every tracked thread, each of its three client fields that is non-null is shut down.
		for (TaskThread t : pageThreadList) {
			if (t.pageHttpEntityClient != null) {
				t.pageHttpEntityClient.shutdown();
			}
			
			if (t.pageHttpGetClient != null) {
				t.pageHttpGetClient.shutdown();
			}
			
			if (t.pageHttpPostClient != null) {
				t.pageHttpPostClient.shutdown();
			}
		}

		// The list is emptied afterwards, so a later cancel does not revisit the same threads.
		pageThreadList.clear();
		closeProgressDialog();
	}

	/**
	 * 关闭进度对话框
	 */
	public void closeProgressDialog() {
		// Skipped while the activity is finishing or destroyed; in that case onDestroy dismisses
		// and clears pdDialog.
		if (isValidContext(BaseActivity.this)) {
			if (pdDialog == null) {
				return;
			}

			if (pdDialog.isShowing()) {
				pdDialog.dismiss();
			}

			pdDialog = null;
		}
	}
	
	private boolean isValidContext(Context c) {
		Activity a = (Activity) c;
		// Activity.isDestroyed needs API level 17 or higher.
		return !a.isDestroyed() && !a.isFinishing();
	}

	/**
	 * 获得当前窗口的宽度
	 */
	public int getWidth() {
		// Pixel width of the default display, used to size showDialog and the image and text
		// dialogs.
		return getWindowManager().getDefaultDisplay().getWidth();
	}

	/**
	 * 获得当前窗口的高度
	 */
	public int getHeight() {
		return getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * 获取dimens资源文件中定义的尺寸对应的像素值
	 */
	public int px2dp(int id) {
		// Returns pixels: getDimensionPixelSize converts the dimen resource to a whole pixel count
		// for the current density.
		int dp = getResources().getDimensionPixelSize(id);

		return dp;
	}

	/**
	 * 设置按钮左边出现的图标
	 */
	public void setDrawableLeft(Button button, int action) {
		Drawable drawable = getResources().getDrawable(action);
		// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
		// drawable's minimum size before it is attached on the left.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		button.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * 图片的点击事件
	 */
	public void onImageClick(View view) {
		ImageView imageView = (ImageView) view;
		// An ImageView without a drawable is ignored. Otherwise the same drawable is shown
		// enlarged, and tapping the picture or outside closes the dialog.
		if (imageView.getDrawable() != null) {
			View viewImage = LayoutInflater.from(activity).inflate(R.layout.dialog_show_image, null);
			final Dialog imageDialog = new Dialog(activity, R.style.Translucent_NoTitle);// 创建自定义样式dialog
			ImageView ivPhoto = (ImageView) viewImage.findViewById(R.id.ivPhoto);
			ivPhoto.setImageDrawable(imageView.getDrawable());
			ivPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					imageDialog.dismiss();
				}
			});
			imageDialog.getWindow().setContentView(viewImage);
			imageDialog.show();

			WindowManager.LayoutParams lp = imageDialog.getWindow().getAttributes();
			lp.width = getWidth();
			lp.height = getWidth();
			// The size is applied after show(): the dialog is a square as wide as the display, for
			// example 720×720 on a 720 px screen.
			imageDialog.getWindow().setAttributes(lp);
			imageDialog.setCanceledOnTouchOutside(true);
		}
	}

	/**
	 * Same square, full-width dialog as onImageClick, but it shows text; tapping the text or
	 * outside closes it.
	 */
	public void onTextClick(String text) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_show_text, null);
		final Dialog imageDialog = new Dialog(activity, R.style.Translucent_NoTitle);// 创建自定义样式dialog
		TextView tvText = (TextView) view.findViewById(R.id.tvText);
		tvText.setText(text);
		tvText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageDialog.dismiss();
			}
		});
		imageDialog.getWindow().setContentView(view);
		imageDialog.show();

		WindowManager.LayoutParams lp = imageDialog.getWindow().getAttributes();
		lp.width = getWidth();
		lp.height = getWidth();
		imageDialog.getWindow().setAttributes(lp);
		imageDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 动画处理
	 */
	public void setAnimationAction(View view, int rAction) {
		Animation animation = AnimationUtils.loadAnimation(activity, rAction);
		// setAnimation attaches the animation to the view instead of calling startAnimation.
		view.setAnimation(animation);
	}

	/**
	 * 返回
	 */
	public void goBack(View view) {
		// Can serve as an XML onClick handler, so layout back buttons get the same slide-out
		// transition as the system back key.
		onBackPressed();
	}

	/**
	 * 重写onBackPressed
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed has finished the activity, so this pair replaces the
		// default exit animation.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * 重写销毁
	 */
	@Override
	protected void onDestroy() {
		Log.e("onDestroy");
		// Dismissed here so the dialog window does not outlive the activity.
		if (pdDialog != null) {
			if (pdDialog.isShowing()) {
				pdDialog.dismiss();
			}
			pdDialog = null;
		}

		Const.getConst().arrayList.remove(activity);
		super.onDestroy();
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for the window that holds the given view, whichever field has focus.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 底部按钮-首页高亮显示
	 */
	public void pageBottomHomeHighlight() {
		ImageView ivBottomHome = (ImageView) findViewById(R.id.ivBottomHome);
		ivBottomHome.setImageResource(R.drawable.icon_home_on);

		TextView tvBottomHome = (TextView) findViewById(R.id.tvBottomHome);
		tvBottomHome.setTextColor(getResources().getColor(R.color.color_f17e56));
	}
	
	/**
	 * 切换至首页
	 */
	public void pageBottomHome(View view) {
		// Pressing Home while already on HomeActivity does nothing. Otherwise
		// CommonUtil.activityDestroy runs before HomeActivity starts.
		if (activity instanceof HomeActivity) {
			return;
		}

		CommonUtil.getCommonUtil().activityDestroy();
		
		Intent intent = new Intent(activity, HomeActivity.class);
		startActivity(intent);

		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 底部按钮-已受理高亮显示
	 */
	public void pageBottomAcceptedHighlight() {
		ImageView ivBottomAccepted = (ImageView) findViewById(R.id.ivBottomAccepted);
		ivBottomAccepted.setImageResource(R.drawable.icon_accepted_on);

		TextView tvBottomAccepted = (TextView) findViewById(R.id.tvBottomAccepted);
		tvBottomAccepted.setTextColor(getResources().getColor(R.color.color_f17e56));
	}

	/**
	 * 切换至已受理
	 */
	public void pageBottomAccepted(View view) {
		// Two checks run in order: the application's order permission, then a located customer
		// with at least one entry in custInfos. Each failure shows a message and stays on the
		// page.
		if (!CommonApplication.getInstance().isCanOrder) {
			CommonUtil.getCommonUtil().showMessage(activity, "您没有受理业务的权限。");
			return;
		}
		
		if (application.custInfoBean == null || application.custInfoBean.custInfos == null
				|| application.custInfoBean.custInfos.size() == 0) {
			CommonUtil.getCommonUtil().showMessage(activity, "您还未定位客户...");
			return;
		}
		
		Intent intent = new Intent(activity, WebViewActivity.class);
        // The page opened is WebViewActivity, given the prodoffer path from Const as its data
        // extra.
        intent.putExtra("data", Const.getConst().prodoffer);
        startActivity(intent);
        
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 底部按钮-我的高亮显示
	 */
	public void pageBottomMyHighlight() {
		ImageView ivBottomMy = (ImageView) findViewById(R.id.ivBottomMy);
		ivBottomMy.setImageResource(R.drawable.icon_my_on);

		TextView tvBottomMy = (TextView) findViewById(R.id.tvBottomMy);
		tvBottomMy.setTextColor(getResources().getColor(R.color.color_f17e56));
	}

	/**
	 * 切换至我的
	 */
	public void pageBottomMy(View view) {
		// As with Home, the tab does nothing when the current screen is already MyActivity.
		if (activity instanceof MyActivity) {
			return;
		}

		Intent intent = new Intent(activity, MyActivity.class);
		startActivity(intent);

		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 底部按钮-更多高亮显示
	 */
	public void pageBottomMoreHighlight() {
		ImageView ivBottomMore = (ImageView) findViewById(R.id.ivBottomMore);
		ivBottomMore.setImageResource(R.drawable.icon_more_on);

		TextView tvBottomMore = (TextView) findViewById(R.id.tvBottomMore);
		tvBottomMore.setTextColor(getResources().getColor(R.color.color_f17e56));
	}

	/**
	 * 切换至更多
	 */
	public void pageBottomMore(View view) {
		if (activity instanceof MoreActivity) {
			return;
		}

		Intent intent = new Intent(activity, MoreActivity.class);
		startActivity(intent);

		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * 定位客户
	 */
	public void pageTargetCust(View view) {
		Intent intent = new Intent(activity, LocationCustActivity.class);
		// Started for a result with request code 204, which onActivityResult can match to the
		// customer-location reply.
		startActivityForResult(intent, 204);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * 跳转至新增客户
	 * @param view
	 */
	public void pageCreateCust(View view) {
		Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("data", Const.getConst().createCustTitle);
        intent.putExtra("title", "新增客户");
        startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * 重新定位
	 */
	public void pageRepositioning(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
		.setTitle("提示")
		.setMessage("是否重新定位客户?")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setCancelable(false)
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On "是", activityDestroy runs, the located customer is cleared, and HomeActivity
				// opens; "否" only closes the prompt.
				CommonUtil.getCommonUtil().activityDestroy();
				application.custInfoBean = null;
				Intent intent = new Intent(activity, HomeActivity.class);
				startActivity(intent);
				
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		})
		.setNegativeButton("否", null);
		
		builder.show();
	}
	
	/**
	 * 跳转至产品页面，需要鉴权时先弹出鉴权密码对话框
	 */
	public void pageOrderBusiness(View view) {
		if (activity instanceof ProdActivity) {
			return;
		}
		
		// Any jumpAuthflag other than "0", including null, requires the password dialog first.
		// Only "0" goes straight to the customer check.
		if (!"0".equals(application.custInfoBean.jumpAuthflag)) {
			final View view2 = addView(R.layout.dialog_custauth);
			
			final EditText etAuthPwd = (EditText) view2.findViewById(R.id.etAuthPwd);
			
			Button bSure = (Button) view2.findViewById(R.id.bSure);
			
			final Dialog dialogHire = showDialog(view2, false);
			dialogHire.setCancelable(false);
			
			bSure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The request is sent only when isNull returns false for the password field.
					// The non-cancelable progress dialog then stays until CommonHandler receives a
					// reply, and what 6 opens ProdActivity.
					if (!CommonUtil.getCommonUtil().isNull(activity, etAuthPwd, null, "输入鉴权密码!")) {
						showProgressDialogNoCancel("鉴权认证中...");
						// 鉴权成功后以消息6通知跳转产品页面
						CustAuthRequest pCustAuthRequest = new CustAuthRequest(pageThreadList, handler,
								6, etAuthPwd.getText().toString());
						pCustAuthRequest.sendRequest();
						
						dialogHire.dismiss();
					}
				}
			});
			Button bCancle = (Button) view2.findViewById(R.id.bCancle);
			bCancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialogHire.dismiss();
				}
			});
			
			dialogHire.show();
		} else {
			List<CustInfo_item_Bean> custList = application.custInfoBean.custInfos;
			if (custList == null || custList.isEmpty()) {
				CommonUtil.getCommonUtil().showMessage(activity, "没有客户信息！");
				return;
			} else {
				// Only the first customer decides the outcome: ProdActivity opens unless its
				// custId equals "-1" ignoring case.
				CustInfo_item_Bean custBean = custList.get(0);
				if (custBean != null) {
					// "-1"表示新建客户
					if (custBean.custId.equalsIgnoreCase("-1")) {
						CommonUtil.getCommonUtil().showMessage(activity, "新建客户无法查询已订购产品！");
						return;
					}
				}
				
				Intent intent = new Intent(activity, ProdActivity.class);
				startActivity(intent);

				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}

	/**
	 * 根据传入的菜单路径获得相应的菜单图标资源id
	 */
	public String returnIconAddress(String menuPath) {
		// Maps a menu path to a drawable resource id returned as a string. For example, a path
		// equal to Const's prodoffer yields String.valueOf(R.drawable.icon_menu_byw), and a path
		// matching none of the seven, null included, falls back to the updatecust icon.
		String str = "";
		if (Const.getConst().createCust.equals(menuPath)) {
			str = String.valueOf(R.drawable.icon_menu_createcust);
		} else if(Const.getConst().updateCust.equals(menuPath)) {
			str = String.valueOf(R.drawable.icon_menu_updatecust);
		} else if(Const.getConst().prodoffer.equals(menuPath)) {
			str = String.valueOf(R.drawable.icon_menu_byw);
		} else if(Const.getConst().inOrderYsl.equals(menuPath)) {
			str = String.valueOf(R.drawable.icon_menu_ysl);
		} else if(Const.getConst().cartMain.equals(menuPath)) {
			str = String.valueOf(R.drawable.icon_menu_slddcx);
		} else if(Const.getConst().createCustQuery.equals(menuPath)) {
			str = String.valueOf(R.drawable.icon_menu_createcustquery);
		} else if(Const.getConst().inOrderYslQuery.equals(menuPath)) {
			str = String.valueOf(R.drawable.icon_menu_inorderyslquery);
		} else {
			str = String.valueOf(R.drawable.icon_menu_updatecust);
		}
		
		return str;
	}
	
	/**
	 * session验证失败
	 */
	public void sessionOut() {
		// Every session-bound application field is reset before the login screen opens, so no
		// staff, channel, customer, product or menu data carries into the next login.
		application.staffObject = null;
		application.channelListBean = null;
		application.channel_row = 0;
		application.custInfoBean = null;
		application.prodItemBean = null;
		application.oneMenuResources = null;
		application.twoMenuResources = null;
		
		CommonUtil.getCommonUtil().showMessage(activity, "session失效，需要重新登录。");
		CommonUtil.getCommonUtil().activityDestroy();
		
		Class<?> targetClass = YXSLoginActivity.class;
		
		Intent intent = new Intent(activity, targetClass);
		startActivity(intent);

		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * 发送错误消息
	 */
	public void sendMessage0(String errorMsg) {
		// All three senders put the text under "errorMsg" and differ only in what: 0 opens the
		// error page, -1 shows a message, and -2 shows a progress dialog.
		Bundle data = new Bundle();
		data.putString("errorMsg", errorMsg);

		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.setData(data);
		handler.sendMessage(msg);
	}
	
	/**
	 * 发送警告消息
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
	 * 发送进度消息
	 * @param errorMsg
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
	 * Created without a Looper argument, so it runs on the thread that builds it, which must have
	 * a Looper. It routes the what codes from the send helpers and request threads to screens or
	 * messages.
	 */
	public class CommonHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (isCloseProgressDialog) {
				closeProgressDialog();
			}
			
			switch (msg.what) {
			case 0:// 错误
				Bundle result = msg.getData();
				Intent errorIntent = new Intent(activity, WSaleErrorActivity.class);
				errorIntent.putExtra("errorMsg", result.getString("errorMsg"));
				startActivity(errorIntent);
				
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
				
			case -1: // 警告
				// Closes the dialog even when isCloseProgressDialog is false, so a warning never
				// leaves a progress dialog open.
				closeProgressDialog();
				Bundle result1 = msg.getData();
				CommonUtil.getCommonUtil().showMessage(activity, result1.getString("errorMsg"));
				break;
				
			case -2: // 进度
				Bundle result2 = msg.getData();
				// With isCloseProgressDialog true, the old dialog was closed above, so -2
				// effectively replaces it with one showing the new text.
				showProgressDialog(result2.getString("errorMsg"));
				break;

			// -9999 means the session failed, and sessionOut sends the user back to login.
			case -9999:
				sessionOut();
				break;
				
			case 6: // 鉴权通过，跳转产品页面
				if (activity instanceof LocationCustActivity || activity instanceof ProdActivity) break;// 这两个页面自己处理6
				Intent intent = new Intent(activity, ProdActivity.class);
				startActivity(intent);
				
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			default:
				break;
			}
		}
	}
	
	/* NFC*/
	public NfcAdapter nfcAdapter;
	public PendingIntent pendingIntent;
	/**
	 * A tag matches if it supports every technology in any one inner array of TECHLISTS, so
	 * MifareClassic, NfcA or NfcB alone is enough.
	 */
	public static IntentFilter[] FILTERS = {
		new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
    };
    
    // 我们所支持的NFC技术列表
    public static String[][] TECHLISTS = new String[][] {
    	new String[] { MifareClassic.class.getName() },
    	new String[] { NfcA.class.getName() },
        new String[] { NfcB.class.getName() }
    };
    
    @Override
    protected void onResume() {
        super.onResume();
        // Foreground dispatch is enabled only once per resumed period. isFirstIn is reset in
        // onPause and onStop, so dispatch is enabled again when the screen comes back.
        if (nfcAdapter != null && isFirstIn) {
        	
        	nfcAdapter.enableForegroundDispatch(this, pendingIntent, FILTERS, TECHLISTS);
        	isFirstIn = false;
        }
    }
    
    /**
     * Guards onResume so dispatch is enabled only once until the next pause or stop.
     */
    private boolean isFirstIn = true;
    
    @Override
    protected void onPause() {
    	super.onPause();
    	if (nfcAdapter != null) {
    		// Android requires foreground dispatch to be turned off before the activity leaves the
    		// foreground, so this runs on every pause.
    		nfcAdapter.disableForegroundDispatch(this);
    	}
    	isFirstIn = true;
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	
    	isFirstIn = true;
    }
}
