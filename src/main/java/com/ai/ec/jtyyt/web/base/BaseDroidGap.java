/*
 * Serves as the base for the app's Cordova-hosted activities. onCreate adds the activity to the
 * shared list in Const and prepares NFC foreground dispatch, then calls the subclass's initView
 * and initData in that order. Shared helpers show or close the one progress dialog held in
 * pdDialog, move between screens with the same slide animation, and clear session or customer
 * fields on CommonApplication. Certificate-reading flows start Bluetooth, NFC or OTG screens
 * through the cordova and cp fields, which protocolPhone and openPayWeb set. Pay results come back
 * with request code 209 to onActivityResult, which passes them to the matching subclass.
 */
package com.ai.ec.jtyyt.web.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.activity.WSaleCloudActivity;
import com.ai.ec.jtyyt.activity.PayWebViewActivity;
import com.ai.ec.jtyyt.activity.ProtocolPhoneActivity;
import com.ai.ec.jtyyt.activity.QSWebViewActivity;
import com.ai.ec.jtyyt.activity.YXSHomeActivity;
import com.ai.ec.jtyyt.activity.LocationCustActivity;
import com.ai.ec.jtyyt.activity.YXSLoginActivity;
import com.ai.ec.jtyyt.activity.YXSProdActivity;
import com.ai.ec.jtyyt.activity.YXSWebViewActivity;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.bean.Select_List_Bean;
import com.ai.ec.jtyyt.bean.Select_item_Bean;
import com.ai.ec.jtyyt.bluetooth.DetectActivity;
import com.ai.ec.jtyyt.controls.ViewCertType;
import com.ai.ec.jtyyt.util.ApkFileProvider;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;
import com.ai.ec.jtyyt.web.NobackWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.DroidGap;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;

public abstract class BaseDroidGap extends DroidGap {
	public Activity activity;
	public CommonApplication application;
	public NobackWebView wv;
	/**
	 * onCreate calls initView and then initData only after activity, application, nfcAdapter and
	 * pendingIntent are set, so both may use those fields.
	 */
	public abstract void initView();
	public abstract void initData();
	
	/**
	 * Holds the single progress dialog that the show methods replace and closeProgressDialog
	 * clears; null means no dialog is showing.
	 */
	public ProgressDialog pdDialog = null;
	public Handler handler;
	/**
	 * Closes any progress dialog on every message before switching on msg.what, so 36865 opens its
	 * non-cancelable dialog from a closed state. -9999 runs the full session reset in sessionOut,
	 * and 6 opens the product screen.
	 */
	public class CommonHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			closeProgressDialog();
			switch (msg.what) {
			case -9999:
				sessionOut();
				//session失效
				break;
			case 6:
				
				Intent intent = new Intent(activity, YXSProdActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 36865:
				showProgressDialogNoCancel("");
				break;
			case 36866: 
				closeProgressDialog();  
				break; 
			}
		}
	}
	
	/**
	 * Foreground dispatch catches only tech-discovered intents. Each inner array holds one tech,
	 * so a tag that matches Mifare Classic, NfcA or NfcB alone is enough.
	 */
	public static IntentFilter[] FILTERS = new IntentFilter[] {
		new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)};
	public static String[][] TECHLISTS = new String[][] {
      new String[] { MifareClassic.class.getName() },
      new String[] { NfcA.class.getName() },
      new String[] { NfcB.class.getName() } 
	};
	
	public NfcAdapter nfcAdapter;
	public PendingIntent pendingIntent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉界面上面的标题栏
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		activity = this;
		application = (CommonApplication)getApplication();
		Const.getConst().arrayList.add(activity);
		
		// Stays null on devices without NFC; onResume and onPause check for that before touching
		// it.
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// Relaunches this same concrete class with SINGLE_TOP, so a scanned tag is delivered to
		// the running instance instead of a new one.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		
		initView();
		initData();
	}
	/**
	 * 添加视图
	 */
	public View addView(int layout) {
		LayoutInflater infla = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = infla.inflate(layout, null);
		return view;
	}
	
	/**
	 * 设置标题名称
	 */
	public void setTitleName(String name) {
		TextView tvTitleName = (TextView)findViewById(R.id.tvTitleName);
		tvTitleName.setText(name);
	}
	
	/**
	 * 设置标题名称,隐藏查询按钮
	 */
	public void setTitleNameHideSearch(String name) {
		setTitleName(name);
		Button bSearch = (Button)findViewById(R.id.bSearch);
		bSearch.setVisibility(View.GONE);
	}
	
	/**
	 * Dismisses any earlier dialog first so only one is tracked. A null or empty msg falls back to
	 * the default loading text. Back can cancel the dialog, but a touch outside cannot.
	 */
	public void showProgressDialog(String msg) {
		if (pdDialog != null) {
			pdDialog.dismiss();
			pdDialog = null;
		}
		if (msg == null || "".equals(msg)) {
			msg = "载入页面中..";
		}
		pdDialog = ProgressDialog.show(this.activity, "", msg, true, true); 
		pdDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Same as showProgressDialog but also blocks Back, so only closeProgressDialog or a
	 * CommonHandler message removes it.
	 */
	public void showProgressDialogNoCancel(String msg) {
		if (pdDialog != null) {
			pdDialog.dismiss();
			pdDialog = null;
		}
		if (msg == null || "".equals(msg)) {
			msg = "载入页面中..";
		}
		pdDialog = ProgressDialog.show(this.activity, "", msg, true, true); 
		pdDialog.setCanceledOnTouchOutside(false);
		pdDialog.setCancelable(false);
	}
	
	public void closeProgressDialog() {
		if (pdDialog != null) {
			pdDialog.dismiss();
			pdDialog = null;
		}
	}
	
	public int getWidth() {
		
		return getWindowManager().getDefaultDisplay().getWidth();
	}
	
	/**
	 * 显示dialog
	 */
	public Dialog showDialog(View view, boolean flag) {
		Dialog dialog = new Dialog(activity, R.style.myDialog_bg_transparent); //创建自定义样式dialog
		dialog.getWindow().setContentView(view);
		dialog.setCanceledOnTouchOutside(flag);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = getWidth() - 60; //宽度
		return dialog;
	}
	/**
	 * 页面对象客户
	 */
	public void pageTargetCust(View view) {
		Intent intent = new Intent(activity, LocationCustActivity.class);
		intent.putExtra("startActivityForResult", "WebViewActivity");
		startActivityForResult(intent, 204);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	/**
	 * 重新定位客户
	 */
	public void pageRepositioning(View view) {
		// Only the positive button runs activityDestroy, clears the located customer and restarts
		// from the home screen. setCancelable(false) forces a choice, and the negative button just
		// closes the dialog.
		new AlertDialog.Builder(activity)
		.setTitle("提示")
		.setMessage("是否重新定位客户?")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setCancelable(false)
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommonUtil.getCommonUtil().activityDestroy();
				application.custInfoBean = null;
				Intent intent = new Intent(activity, YXSHomeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		})
		.setNegativeButton("否", null).show();
	}
	/**
	 * 页面新增客户
	 */
	public void pageCreateCust(View view) {
		Intent intent = new Intent(activity, YXSWebViewActivity.class);
		intent.putExtra("data", Const.getConst().createCustTitle);
		intent.putExtra("title", "新增客户");
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	/**
	 * 页面下单
	 */
	public void pageOrderBusiness(View view) {
		// Skips navigation when the current activity is already the product screen, so it is not
		// stacked twice.
		if (!(activity instanceof YXSProdActivity)) {
			Intent intent = new Intent(activity, YXSProdActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	/**
	 * 页面session过期
	 */
	public void sessionOut() {
		// Clears every login, channel, customer, product and menu field on the application before
		// activityDestroy and the login screen, so no later screen sees the old session.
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
	/**
	 * 关闭Activity,并重新定位客户
	 */
	public void relocationCust() {
		CommonUtil.getCommonUtil().activityDestroy();
		application.custInfoBean = null;
		Intent intent = new Intent(activity, YXSHomeActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	/**
	 * 显示信息获取方式
	 */
	public void getGenerationInfosType(String type) {
		if ("1".equals(type)) {
			Intent intent = new Intent(activity, DetectActivity.class);
			cordova.startActivityForResult(cp, intent, 206);
		} else if ("2".equals(type)) {
			int status = hasNfc(this);
			if (status == 2) {
				if (getSDKVersionNumber() < 19) {
					CommonUtil.getCommonUtil().showMessage(activity, "NFC功能要求安卓系统版本至少是4.4");
				} else {
					Intent intent = new Intent(activity, WSaleCloudActivity.class);
					intent.putExtra("cloudType", "nfc");
					cordova.startActivityForResult(cp, intent, 206);
				}
			} else if(status == 1) {
				CommonUtil.getCommonUtil().showMessage(activity, "请先开启NFC功能!");
				Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
				startActivity(intent);
			} else {
				CommonUtil.getCommonUtil().showMessage(activity, "此手机不支持NFC功能!");
			}
		} else if ("3".equals(type)) {
			Intent intent = new Intent(activity, WSaleCloudActivity.class);//打开云证通页面
			intent.putExtra("cloudType", "otg");
			cordova.startActivityForResult(cp, intent, 206);
		}
	}
	/**
	 * 获取信息方式弹出菜单
	 */
	public void getGenerationInfosMenu() {
		// Builds a two-entry wheel with id "0" for Bluetooth and "1" for NFC. The chosen id is
		// read back from pageCertType.selectValue by bCertTypeCompleteListener.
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
		// Dismisses any earlier popup so pagePopWindow refers to only one.
		closePop();
		View popupView = getLayoutInflater().inflate(R.layout.pop_viewcerttype, null);
		pagePopWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		pagePopWindow.setTouchable(true);
		pagePopWindow.setFocusable(true);
		pagePopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		pageCertType = new ViewCertType(activity, popupView, bCertTypeCompleteListener, bCertTypeCancelListener);
		String selectValue  = null;
		pageCertType.initWheel(selectValue, select_CertType);
		// Anchors the popup at the bottom of llOne, so the subclass layout must contain a view
		// with that id.
		pagePopWindow.showAtLocation((View) findViewById(R.id.llOne), Gravity.BOTTOM, 0, 0);
	}
	/**
	 * Set by protocolPhone and openPayWeb. The certificate flows call
	 * cordova.startActivityForResult with this pair, so both must be set before those flows run.
	 */
	public CordovaInterface cordova;
	public CordovaPlugin cp;
	public PopupWindow pagePopWindow;
	public ViewCertType pageCertType;
	
	/**
	 * Does the same as getGenerationInfosType but keys on the wheel's selectValue "0", "1" and "2"
	 * in place of "1", "2" and "3", and has no SDK 19 check before opening the NFC screen.
	 */
	public View.OnClickListener bCertTypeCompleteListener = new View.OnClickListener() {
		public void onClick(View view) {
			closePop();
			if ("0".equals(pageCertType.selectValue)) {
				Intent intent = new Intent(activity, DetectActivity.class);
				cordova.startActivityForResult(cp, intent, 206);
			} else if ("1".equals(pageCertType.selectValue)) {
				int status = hasNfc(BaseDroidGap.this);
				if (status == 2) {
					Intent intent = new Intent(activity, WSaleCloudActivity.class);
					intent.putExtra("cloudType", "nfc");
					cordova.startActivityForResult(cp, intent, 206);
				} else if(status == 1) {
					CommonUtil.getCommonUtil().showMessage(activity, "请先开启NFC功能!");
					Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
					startActivity(intent);
				} else {
					CommonUtil.getCommonUtil().showMessage(activity, "此手机不支持NFC功能!");
				}
			} else if ("2".equals(pageCertType.selectValue)) {
				Intent intent = new Intent(activity, WSaleCloudActivity.class);//打开云证通页面
				intent.putExtra("cloudType", "otg");
				cordova.startActivityForResult(cp, intent, 206);
			}
		}
	};
	
	public View.OnClickListener bCertTypeCancelListener = new View.OnClickListener() {
		public void onClick(View view) {
			closePop();
		}
	};
	
	public void closePop() {
		if (pagePopWindow != null) {
			pagePopWindow.dismiss();
			pagePopWindow = null;
		}
	}
	
	/**
	 * Makes onResume enable foreground dispatch once per resume. onPause and onStop set it back to
	 * true so the next onResume enables dispatch again.
	 */
	private boolean isFirstIn = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (nfcAdapter != null) {
			if (isFirstIn) {
				// Dispatch works only while the activity is in the foreground, so it is turned on
				// here and turned off in onPause before super.onPause, as the NFC API requires.
				nfcAdapter.enableForegroundDispatch(this, pendingIntent, FILTERS, TECHLISTS);
				isFirstIn = false;
			}
		}
		
	}

	@Override
	protected void onPause() {
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
			isFirstIn = true;
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		isFirstIn = true;
	}
	
	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * Stores the Cordova pair for the later certificate flows and starts the protocol screen with
	 * code 208 through cordova, so the result goes to plugin cp.
	 */
	public void protocolPhone(CordovaInterface cordova, CordovaPlugin cp, String olId) {
		this.cordova = cordova;
		this.cp = cp;
		Intent intent = new Intent(activity, ProtocolPhoneActivity.class);
		intent.putExtra("olId", olId);
		this.cordova.startActivityForResult(this.cp, intent, 208);
	}
	
	/**
	 * Unlike protocolPhone, uses this activity's own startActivityForResult with 209, so the pay
	 * result reaches onActivityResult here instead of the plugin.
	 */
	public void openPayWeb(CordovaInterface cordova, CordovaPlugin cp, String url) {
		this.cordova = cordova;
		this.cp = cp;
		Intent intent = new Intent(activity, PayWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("titleName", "支付");
		startActivityForResult(intent, 209);
	}
	
	/**
	 * Saves the order id, process and pay type on the application singleton, then finishes with
	 * RESULT_OK for whichever activity started this one for a result.
	 */
	public void payProcess(CordovaInterface cordova, CordovaPlugin cp, String orderId, String payProcess,
			String payType) {
		CommonApplication.getInstance().payOrderId = orderId;
		CommonApplication.getInstance().payProcess = payProcess;
		CommonApplication.getInstance().payType = payType;
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	/**
	 *判断设备是否有nfc功能
	 *@return int 2:支持NFC功能并且已经开启了NFC功能
	 *			1:支持NFC功能，但是未开启NFC功能
	 *			0:不支持NFC功能
	 */
	public int hasNfc(Context context) {
		int hasNum = 0;
		if(context != null) {
			NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);//用于管理设备的nfc适配器
			NfcAdapter adapter = manager.getDefaultAdapter();
			if(adapter != null && adapter.isEnabled()) {
				hasNum = 2;
			} else if(adapter == null) {
				hasNum = 0;
			} else {
				hasNum = 1;
			}
		}
		return hasNum;
	}
	/**
	 * 获取系统版本号
	 * @return int Android SDK版本号
	 */
	public int getSDKVersionNumber() { 
	    int sdkVersion; 
	    try { 
	        sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK); 
	    } catch (NumberFormatException e) { 
	        sdkVersion = 0; 
	    } 
	    return sdkVersion; 
	}
	/**
	 * 根据文件路径预览文件
	 */
	public void preview(String pdfFilePath) {
		List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0);
		Boolean isInstall = false;
		String mPackageName = "com.jisu.pdf";
		String lanch_atv = "com.jisu.pdf.VudroidPDFActivity";
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(mPackageName)) {
				isInstall = true;
			}
		}
		if (isInstall) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = Uri.fromFile(new File(pdfFilePath));
			i.setDataAndType(uri, "application/pdf");
			i.setClassName(mPackageName, lanch_atv);
			startActivity(i);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("请安装极速pdf阅读器进行PDF预览");
			builder.setPositiveButton("安装", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Copies the bundled APK into internal files, then gives the installer a
					// content URI from ApkFileProvider with read permission, because the installer
					// cannot read the app's private files through a path.
					if (copyApkFromAssets(activity, "jisupdf.apk",
							activity.getFilesDir().getAbsolutePath() + "/jisupdf.apk")) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						i.setDataAndType(Uri.parse("content://" + ApkFileProvider.AUTHORITY + "/jisupdf.apk"), "application/vnd.android.package-archive");
						activity.startActivity(i);
					} else {
						dialog.dismiss();
					}
				}
			});
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
	/**
	 * 从asset目录下拷贝文件到指定位置
	 * @param context
	 * @param oldPath asset下的路径
	 * @param newPath 拷贝到的新路径
	 * @return 拷贝是否成功
	 */
	public boolean copyApkFromAssets(Context context, String oldPath, String newPath) {
		boolean copyIsFinish = false;
		try {
			InputStream is = context.getAssets().open(oldPath);
			//获取手机的内存空间大小，用来判断是否能够安装
			StatFs statFs = new StatFs(context.getFilesDir().getPath());
			long availableSize;
			if (Build.VERSION.SDK_INT >= 18) {
				//SDK 18及以上直接获取可用字节数
				@SuppressLint("NewApi")
				long blockSize = statFs.getAvailableBytes();
				availableSize = blockSize;
			} else {
				availableSize = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
			}
			//内存不足
			if (is.available() >= availableSize) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("提示");
				builder.setMessage("内存不足，无法安装");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				is.close();
				return copyIsFinish;
			}
			
			File file = new File(newPath);
			// The nested finally blocks close the output stream and then the input stream, even
			// when a read or write throws.
			try {
				// false overwrites any earlier copy at newPath instead of appending to it.
				FileOutputStream fos = new FileOutputStream(file, false);
				try {
					byte[] temp = new byte[1024];
					int i = 0;
					// Copies in chunks of up to 1024 bytes, writing only the count just read,
					// until read returns -1 at the end of the stream.
					while ((i = is.read(temp)) > 0) {
						fos.write(temp, 0, i);
					}
				} finally {
					fos.close();
				}
			} finally {
				is.close();
			}
			copyIsFinish = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return copyIsFinish;
	}
	
	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("requestCode~~" + requestCode);
		Log.e("resultCode~~" + resultCode);
		switch (requestCode) {
		case 209:
			if (resultCode == Activity.RESULT_OK) {
				if (activity instanceof QSWebViewActivity) {
					((QSWebViewActivity)activity).returnPayInfos(data);
				} else if(activity instanceof YXSWebViewActivity) {
					((YXSWebViewActivity)activity).returnPayInfos(data);
				}
			}
			break;
		}
	}
}
