/*
 * Supplies the shared base for the app's screens. onCreate keeps the keyboard hidden, stores the
 * activity and application, adds the activity to the list in Const, then calls the subclass hooks
 * initView and initData. A single progress dialog is kept in pdDialog; cancelling it also shuts
 * down the HTTP clients of the threads in pageThreadList. The sendMessage methods post codes 0, -1
 * and -2 through the handler field, which this class never assigns, so a subclass must set it (for
 * example to a CommonHandler) before those calls.
 */
package com.ai.ec.jtyyt.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.activity.WSaleErrorActivity;
import com.ai.ec.jtyyt.activity.ProdActivity;
import com.ai.ec.jtyyt.activity.QSHomeActivity;
import com.ai.ec.jtyyt.activity.WSaleHomeActivity;
import com.ai.ec.jtyyt.activity.WSaleLoginActivity;
import com.ai.ec.jtyyt.activity.YXSHomeActivity;
import com.ai.ec.jtyyt.activity.YXSLoginActivity;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.bean.Channel_item_Bean;
import com.ai.ec.jtyyt.net.TaskThread;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
* @ClassName: QSBaseActivity
* @Description: 覆写Ativity的基类；
*/
public abstract class QSBaseActivity extends Activity {
	
	public Activity activity;
	public CommonApplication application;
	public Handler handler;
	/**
	 * 存放页面网络请求的线程
	 */
	public List<TaskThread> pageThreadList = new ArrayList<TaskThread>();
	/**
	 * 获取数据进度条
	 */
	public ProgressDialog pdDialog = null;
	/**
	 * 默认关闭进度条
	 */
	public boolean isCloseProgressDialog = true;
	
	public abstract void initView();
	public abstract void initData();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ALWAYS_HIDDEN keeps the soft keyboard closed when the screen opens, even if a field
		// takes focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		activity = this;
		application = (CommonApplication) getApplication();
		// The activity is added here and removed in onDestroy, so the list in Const tracks the
		// screens that are still alive.
		Const.getConst().arrayList.add(activity);
		// Both hooks run only after activity and application are set, so subclasses can use those
		// fields inside them.
		initView();
		initData();
	}
	
	public View addView(int viewId){
	    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	    View vi = inflater.inflate(viewId,null);
	    return vi;
	}
	
	public Dialog showDialog(View view, boolean isCancel){
		Dialog dialog = new Dialog(activity, R.style.myDialog_bg_transparent);
		dialog.getWindow().setContentView(view);
		dialog.setCanceledOnTouchOutside(isCancel);
		WindowManager.LayoutParams wmparams = dialog.getWindow().getAttributes();
		// The dialog width is the screen width less 60 pixels; for example, a 720 pixel screen
		// gives a 660 pixel dialog.
		wmparams.width = getWidth() - 60;
		return dialog;
	}

	/**
	 * 显示进度条
	 * 
	 * @param msg
	 */
	public void showProgressDialog(String msg) {
		if (null != this) {
			Activity activity = this;
			// Walks up getParent() to the outermost activity, so the dialog attaches to the
			// top-level window when this screen is embedded in another activity.
			while (activity.getParent() != null) {
				activity = activity.getParent();
			}
			if (null != activity) {
				// Any dialog already showing is dismissed first, so at most one progress dialog is
				// held in pdDialog.
				if (pdDialog != null) {
					pdDialog.dismiss();
					pdDialog = null;
				}
				// A null or empty msg falls back to the default waiting text; the dialog is
				// indeterminate and can be cancelled with the back key.
				pdDialog = ProgressDialog.show(
						activity,
						"",
						(null == msg || "".equals(msg)) ? "获取数据中,请稍等..."
								: msg, true, true);
				pdDialog.setCanceledOnTouchOutside(false);
				// Cancelling the dialog with the back key goes through cancelProgressDialog, which
				// also stops the page's network requests.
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
	 * 显示进度条，无法cancel
	 * 
	 * @param msg
	 */
	public void showProgressDialogNoCancel(String msg) {
		if (null != this) {
			Activity activity = this;
			while (activity.getParent() != null) {
				activity = activity.getParent();
			}
			if (null != activity) {
				if (pdDialog != null) {
					pdDialog.dismiss();
					pdDialog = null;
				}
				pdDialog = ProgressDialog.show(
						activity,
						"",
						(null == msg || "".equals(msg)) ? "获取数据中,请稍等..."
								: msg, true, true);
				pdDialog.setCanceledOnTouchOutside(false);
				// This call overrides the cancelable flag passed to show, so the dialog can be
				// closed only by code, through closeProgressDialog or onDestroy.
				pdDialog.setCancelable(false);
			}
		}
	}

	/**
	 * 取消进度条
	 */
	public void cancelProgressDialog() {
		/**
		 * 关闭页面网络请求
		 */
		for(TaskThread taskThread : pageThreadList){
			if(taskThread.pageHttpEntityClient != null){
				taskThread.pageHttpEntityClient.shutdown();
			}
			if(taskThread.pageHttpGetClient != null){
				taskThread.pageHttpGetClient.shutdown();
			}
			if(taskThread.pageHttpPostClient != null){
				taskThread.pageHttpPostClient.shutdown();
			}
		}
		// Clearing the list after the shutdowns keeps a later cancel from touching threads that
		// were already stopped.
		pageThreadList.clear();
		// 关闭进度条
		closeProgressDialog();
	}
	
	/**
	 * 关闭进度条
	 */
	public void closeProgressDialog() {
		if (pdDialog != null) {
			pdDialog.dismiss();
			pdDialog = null;
		}
	}
	
	public int getWidth() {
		WindowManager w = getWindowManager();
		return w.getDefaultDisplay().getWidth();
	}

	public int getHeight() {
		WindowManager w = getWindowManager();
		return w.getDefaultDisplay().getHeight();
	}
	
	public int px2dp(int id) {
        // Returns the dimension resource as a whole pixel size from getDimensionPixelSize; the
        // value is not converted to dp here.
        int i = getResources().getDimensionPixelSize(id);
        return i;
    }
	
	public void setAnimationAction(View view, int rAnimId){
		final Animation animation = AnimationUtils.loadAnimation(activity, rAnimId);
		view.setAnimation(animation);
	}
	
	/**
	 * 页面返回按钮返回时调用
	 * @param view
	 */
	public void goBack(View view){
		onBackPressed();
	}
	
	/**
	 * 页面关闭时，关闭动画
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed so that the right-slide animation applies to the
		// closing screen.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/**
	 * Dispatches on msg.what: 0 opens WSaleErrorActivity, 6 opens ProdActivity, -9999 ends the session,
	 * -1 shows a message, -2 shows progress; other codes do nothing more.
	 */
	public class CommonHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// While isCloseProgressDialog stays true (the default), every incoming message first
			// dismisses the dialog; code -2 then opens a new one.
			if (isCloseProgressDialog) {
				closeProgressDialog();
			}
			Intent intent = null;
			Bundle b = null;
			switch (msg.what) {

			case 0:
				b = msg.getData();
				intent = new Intent(activity, WSaleErrorActivity.class);
				// The errorMsg string from the message bundle is passed on under the same key to
				// WSaleErrorActivity.
				intent.putExtra("errorMsg", b.getString("errorMsg"));
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
				
			case 6:
				intent = new Intent(activity, ProdActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
				
			case -9999:
				sessionOut();
				break;
		        case -1:
		            closeProgressDialog();
		            b = msg.getData();
		            CommonUtil.getCommonUtil().showMessage(activity, b.getString("errorMsg"));
		            break;
		            
		        case -2:
		            b = msg.getData();
		            showProgressDialog(b.getString("errorMsg"));
		            break;
			}
			
		}
	}
	
	@Override
	protected void onDestroy() {
		Log.e("onDestroy");
		if (pdDialog != null) {
			pdDialog.dismiss();
			pdDialog = null;
		}
		// Matches the add in onCreate. The dialog is dismissed first so it does not outlive its
		// window.
		Const.getConst().arrayList.remove(activity);
		super.onDestroy();
	}
	
	/**
	 * 关闭输入键盘
	 * @param view
	 */
	public void hideKeyboard(View view){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard for the window that holds the given view, with no extra
		// conditions.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * session失效消息提示，返回登录页面
	 */
	public void sessionOut(){
		//session超时，清空登录信息
		application.staffObject = null;
		application.channelListBean = null;
		application.channel_row = 0;
		application.custInfoBean = null;
		application.prodItemBean = null;
		//两个菜单资源置null
		application.oneMenuResources = null;
		application.twoMenuResources = null;
		// Login, channel, customer, product and menu data are cleared before the return to
		// YXSLoginActivity (WSaleLoginActivity from the WSale login).
		CommonUtil.getCommonUtil().showMessage(activity, "session失效，需要重新登录。");
		CommonUtil.getCommonUtil().activityDestroy();
		// The target is chosen by the type of the current activity, not by how the user logged in.
		Intent intent = new Intent(activity, activity instanceof WSaleLoginActivity ? WSaleLoginActivity.class : YXSLoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * 状态0的handler返回值
	 * @param errowMsg
	 */
	public void sendMessage0(String errowMsg){
    	Bundle b = new Bundle();
    	b.putString("errorMsg", errowMsg);
    	// handler must be non-null here; obtainMessage takes a pooled Message bound to that
    	// handler.
    	Message msg = handler.obtainMessage();
    	msg.what = 0;
    	msg.setData(b);
    	handler.sendMessage(msg);
	}
	
	/**
	 * 状态-1的handler返回值
	 * @param errowMsg
	 */
	public void sendMessage_1(String errowMsg){
    	Bundle b = new Bundle();
    	b.putString("errorMsg", errowMsg);
    	Message msg = handler.obtainMessage();
    	msg.what = -1;
    	msg.setData(b);
    	handler.sendMessage(msg);
	}
	
	/**
	 * 状态-2的handler返回值
	 * @param message
	 */
	public void sendMessage_2(String message){
    	Bundle b = new Bundle();
    	b.putString("errorMsg", message);
    	Message msg = handler.obtainMessage();
    	msg.what = -2;
    	msg.setData(b);
    	handler.sendMessage(msg);
	}
	
	/**
	 * 根据渠道跳转到首页
	 */
	public void gotoHomePageByChannel(){
		// With no channel list, or an empty one, the method returns and does not navigate.
		if (CommonApplication.getInstance().channelListBean == null
				|| CommonApplication.getInstance().channelListBean.channelList == null
				|| CommonApplication.getInstance().channelListBean.channelList.size() == 0) {
			return;
		}
		// channel_row is used directly as the index, so it must be between 0 and size - 1; the
		// default of 0 picks the first channel.
		Channel_item_Bean channelBean = CommonApplication.getInstance().channelListBean.channelList
				.get(CommonApplication.getInstance().channel_row);
		Intent intent = null;
		// Only isStrBusi "20" leads to QSHomeActivity; null or any other value goes to
		// YXSHomeActivity (WSaleHomeActivity after a WSale login) with Entrance set to true.
		if(channelBean.isStrBusi != null && "20".equals(channelBean.isStrBusi)){//跳转公客首页
			intent = new Intent(activity, QSHomeActivity.class);
		} else {//跳转到营销商旅首页
			// The home screen is chosen by whether the current activity is a WSaleLoginActivity.
			// The Entrance extra is added only on this branch.
			intent = new Intent(activity, activity instanceof WSaleLoginActivity ? WSaleHomeActivity.class : YXSHomeActivity.class);
			intent.putExtra("Entrance", true);
		}
		// activityDestroy is called before startActivity, so the new home screen is started from
		// this activity after the call.
		CommonUtil.getCommonUtil().activityDestroy();
		startActivity(intent);
		//切换动画
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
}
