/*
 * Base for the app's Cordova web-container screens, which subclasses finish by supplying initView
 * and initData, both called at the end of onCreate. It shares screen helpers: progress and popup
 * dialogs, navigation to customer, product, login and home screens, and a handler for app-level
 * message codes. Card reading is launched here by Bluetooth, NFC or OTG, and NFC foreground
 * dispatch is switched on and off with the resume and pause lifecycle. Bridge methods called from
 * pages save the Cordova interface and plugin in the cordova and cp fields, and the card-reading
 * launches later depend on those fields. Pay results arrive through onActivityResult and go back
 * to the web subclass.
 */
package com.ai.ec.jtyyt.web.base;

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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.activity.LocationCustActivity;
import com.ai.ec.jtyyt.activity.PayWebViewActivity;
import com.ai.ec.jtyyt.activity.QSWebViewActivity;
import com.ai.ec.jtyyt.activity.WSaleCloudActivity;
import com.ai.ec.jtyyt.activity.WSaleHomeActivity;
import com.ai.ec.jtyyt.activity.WSaleLoginActivity;
import com.ai.ec.jtyyt.activity.WSaleProdActivity;
import com.ai.ec.jtyyt.activity.WSaleProtocolPhoneActivity;
import com.ai.ec.jtyyt.activity.WSaleWebViewActivity;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.bean.Select_List_Bean;
import com.ai.ec.jtyyt.bean.Select_item_Bean;
import com.ai.ec.jtyyt.bluetooth.WSaleDetectActivity;
import com.ai.ec.jtyyt.controls.ViewCertType;
import com.ai.ec.jtyyt.util.ApkFileProvider;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;
import com.ai.ec.jtyyt.web.NobackWebView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.DroidGap;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;

/**
 * Subclasses must build their layout in initView, and it has to contain R.id.tvTitleName,
 * R.id.bSearch and R.id.llOne before the title and popup helpers can find them.
 */
public abstract class WSaleBaseDroidGap extends DroidGap {
	
	/**
	 * Shared application object, cast once in onCreate; sessionOut and the relocate paths clear
	 * login and customer state on it.
	 */
	public CommonApplication application;
	/**
	 * Points to this same instance, so anonymous listeners and the inner handler can use it as
	 * their Context.
	 */
	public Activity activity;
	public Handler handler;
	
	/**
	 * Holds the one progress dialog now shown; each show method dismisses the previous dialog
	 * first, so at most one is open.
	 */
	public ProgressDialog pdDialog = null;
	public NobackWebView wv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title request must come before any content view is set, and initView is where a
		// subclass sets it, so the order of these steps matters.
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		super.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//获取焦点的时候不开启软键盘
		application = (CommonApplication) getApplication();
		// Registers this screen in a shared list, presumably so CommonUtil.activityDestroy can
		// close all open screens at once during logout or relocation.
		Const.getConst().arrayList.add(activity);
		/////读卡有用到
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// SINGLE_TOP makes a tag delivered through foreground dispatch come back to this same
		// instance instead of stacking a new copy of the screen.
		pendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
				0);
		/**
		 * 生成APP页面 布局
		 */
		initView();
		
		/**
		 * 生成APP页面 私有变量、内容之类的
		 * 
		 */
		initData();
	}
	
	public abstract void initView();
	
	public abstract void initData();
	
	/**
	 * Inflates with no parent, so layout params in the root of the XML are not applied until the
	 * caller attaches the view.
	 */
	public View addView(int layoutResId){
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutResId,null);
        return view;
	}
	
	public void setTitleName(String titleName) {
		TextView tvTitleName = (TextView)super.findViewById(R.id.tvTitleName);
		tvTitleName.setText(titleName);
	}
	
	public void setTitleNameHideSearch(String titleName) {
		setTitleName(titleName);
		Button bSearch = (Button)super.findViewById(R.id.bSearch);
		bSearch.setVisibility(View.GONE);
	}
	
	//************************************************************************************
	// 进度条
	//************************************************************************************
	/**
	 * 
	 *<p>进度提示条....<p>
	 *<p>存在异常时需要手动关闭进度提示条....<p>
	 *
	 * @param message 	显示信息内容(为空时默认显示‘载入页面中..’)
	 * 
	 */
	public void showProgressDialog(String message) {
		// Replaces any dialog already shown, so repeated calls never leave an orphaned dialog on
		// screen.
		if(pdDialog != null)
		{
			pdDialog.dismiss();
			pdDialog = null;
		}
		
		String msg = "";
		// A null or empty message falls back to the default loading text.
		if(message != null && !"".equals(message)) {
			msg = message;
		} else {
			msg = "载入页面中..";
		}
		// The final argument true lets the back key cancel this dialog; only touches outside it
		// are blocked.
		pdDialog = ProgressDialog.show(activity, "", msg, true, true);
		pdDialog.setCanceledOnTouchOutside(false);// 点击空白不关闭提示框
	}
	
	/**
	 * 
	 *<p>进度提示条....<p>
	 *<p>存在异常时需要手动关闭进度提示条....<p>
	 *<p>用户无法关闭进度提示框，也无法按键关闭,只能程序控制关闭<p>
	 *
	 * @param message 	显示信息内容(为空时默认显示‘载入页面中..’)
	 * 
	 */
	public void showProgressDialogNoCancel(String message) {
		if(pdDialog != null)
		{
			pdDialog.dismiss();
			pdDialog = null;
		}
		
		String msg = "";
		if(message != null && !"".equals(message)) {
			msg = message;
		} else {
			msg = "载入页面中..";
		}
		pdDialog = ProgressDialog.show(activity, "", msg, true, true);
		pdDialog.setCanceledOnTouchOutside(false);// 点击空白不关闭提示框
		// Unlike showProgressDialog, the back key is disabled too, so only closeProgressDialog or
		// another show call can remove this dialog.
		pdDialog.setCancelable(false);
	}
	
	/**
	 * 
	 *<p>进度条关闭<p>
	 *
	 */
	public void closeProgressDialog() {
		// Safe to call repeatedly; once the field is cleared, later calls do nothing.
		if(pdDialog != null)
		{
			pdDialog.dismiss();
			pdDialog = null;
		}
	}
	
	//****************************************************************************
	// 设置弹出框尺寸------start----
	//****************************************************************************
	public int getWidth() {
		// Returns the raw display width in pixels, which showDialog uses to derive the dialog
		// width.
		return this.getWindowManager().getDefaultDisplay().getWidth();
	}
	
	public Dialog showDialog(View navNull, boolean isShow) {
		
		Dialog dialog = new Dialog(activity, R.style.myDialog_bg_transparent);
		Window window = dialog.getWindow();
		window.setContentView(navNull);
		dialog.setCanceledOnTouchOutside(isShow);
		
		WindowManager.LayoutParams p = window.getAttributes();    
		// Leaves a 60-pixel margin; on a 1080-pixel-wide screen p.width becomes 1020.
		p.width = this.getWidth() - 60;
		
		return dialog;
	}
	
	//****************************************************************************
	// 设置弹出框尺寸------end----
	//****************************************************************************
	
	//****************************************************************************
	// 生成头部导航按钮：定位客户、重新定位客户、新增客户、订购业务 html按钮部分
	//****************************************************************************
	public void pageTargetCust(View v) {
		Intent intent = new Intent(this.activity, LocationCustActivity.class);
		intent.putExtra("startActivityForResult", "WebViewActivity");
		// Request code 204 goes to this activity's own onActivityResult, which handles only 209,
		// so the result goes no further than the superclass.
		startActivityForResult(intent, 204);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	// 重新定位客户
	public void pageRepositioning(View v) {
		// setCancelable(false) forces the user to press yes or no; the back key cannot dismiss the
		// prompt.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity).setTitle("提示").setMessage("是否重新定位客户?").setIcon(android.R.drawable.ic_dialog_info).setCancelable(false);
		builder.setPositiveButton("是",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				// Closes the shared screen stack and drops the chosen customer before opening
				// home, so no screen still holding the old customer stays open.
				CommonUtil.getCommonUtil().activityDestroy();
				application.custInfoBean = null;
				Intent intent = new Intent(activity, WSaleHomeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}	
		}).setNegativeButton("否", null);
		builder.show();
	}
	// 新增客户	
	public void pageCreateCust(View v) {
		Intent intent = new Intent(activity, WSaleWebViewActivity.class);
		intent.putExtra("data", Const.getConst().createCust);
		intent.putExtra("title", "新增客户");
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	// 订购业务		
	public void pageOrderBusiness(View v) {
		// Does nothing when this screen already is the product screen, so a second copy is never
		// stacked.
		if (!(activity instanceof WSaleProdActivity)) {
			Intent intent = new Intent(activity, WSaleProdActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
	//****************************************************************************
	// APP层数据消息处理
	//****************************************************************************
	public class CommonHandler extends Handler {

	    /**
	     * Each message closes the progress dialog first; case 36866 therefore repeats that close,
	     * and 36865 closes the dialog and then reopens a non-cancelable one with the default text.
	     */
	    @Override
	    public void handleMessage(Message msg) {	
	    	
	    	closeProgressDialog();
	    	switch (msg.what) {
			// Code -9999 signals an expired session; any code not listed only closes the dialog.
			case -9999:
				sessionOut();
				break;
			case 6:
				// 操作完成跳转到选择商品页面
				Intent intent = new Intent(activity, WSaleProdActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 36865:
				showProgressDialogNoCancel("");
				break;
			case 36866:
				closeProgressDialog();
				break;
			default:
		        break;
			}
	    }
	};
	
	/**
	 * session 失效处理
	 */
	public void sessionOut() {
		// Clears every cached login, channel, customer, product and menu field before going to
		// login, so the next login starts from empty state.
		application.staffObject = null;
		application.channelListBean = null;
		application.channel_row = 0;
		application.custInfoBean = null;
		application.prodItemBean = null;
		application.oneMenuResources = null;
		application.twoMenuResources = null;
		
		CommonUtil.getCommonUtil().showMessage(activity, "session失效，需要重新登录。");
		CommonUtil.getCommonUtil().activityDestroy();
		Intent intent = new Intent(activity, WSaleLoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * JAVA 和 JS互调方法 h5页面跳转到APP地区定位客户页面
	 */
	public void relocationCust() {
		CommonUtil.getCommonUtil().activityDestroy();
		application.custInfoBean = null;
		Intent intent = new Intent(activity, WSaleHomeActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * JAVA 和 JS互调方法 h5页面跳转到APP地 蓝牙读卡 或者 nfc读卡
	 */
	public void getGenerationInfosType(String type) {
		// Type "1" opens the Bluetooth reader, "2" opens NFC reading, "3" opens OTG reading, and
		// any other value does nothing.
		if ("1".equals(type)) {/////////////////////////////////1是调用读卡器读卡
			Intent intent = new Intent(activity, WSaleDetectActivity.class);
			// Starts the reader through the saved Cordova interface with cp as the callback target
			// under code 206; in this class those two fields are set by protocolPhone and
			// openPayWeb.
			cordova.startActivityForResult(cp, intent, 206);
		} else if ("2".equals(type)) {////////////////////2是NFC读卡,判断有没有NFC模块
			Const.getConst().getClass();
			// hasNfc returns 2 when NFC is on, 1 when the hardware is there but off, and 0 when
			// there is no NFC hardware.
			int hasNfc = hasNfc(this);//返回值0是没有该功能.1是有该功能没开启，2是开启了
			if (hasNfc == 2) {
				// NFC reading also needs API level 19 or higher; on API 18 the user gets a message
				// and no screen opens.
				if (getSDKVersionNumber() < 19) // 19==KITKAT
					CommonUtil.getCommonUtil().showMessage(activity, "NFC功能要求安卓系统版本至少是4.4");
				else {
					Intent intent = new Intent(activity, WSaleCloudActivity.class);
					intent.putExtra("cloudType", "nfc");
					cordova.startActivityForResult(cp, intent, 206);
				}
			} else if (hasNfc == 1) {
				CommonUtil.getCommonUtil().showMessage(activity, "请先开启NFC功能!");
				// 进入系统NFC设置页面
				Intent intent = new Intent("android.settings.NFC_SETTINGS");
				startActivity(intent);
			} else {
				CommonUtil.getCommonUtil().showMessage(activity, "此手机不支持NFC功能!");
			}
		} else if ("3".equals(type)) {//3是otg读卡
			Const.getConst().getClass();
			Intent intent = new Intent(activity, WSaleCloudActivity.class);
			intent.putExtra("cloudType", "otg");
			cordova.startActivityForResult(cp, intent, 206);
			
		}
	}

	/**
	 * The popup currently shown, if any; closePop dismisses it and resets the field to null.
	 */
	public PopupWindow pagePopWindow;
	/**
	 * Wheel control inside the popup; the complete listener reads its selectValue to decide which
	 * reader to open.
	 */
	public ViewCertType pageCertType;

	/**
	 * 弹出读卡方式选择框
	 */
	public void getGenerationInfosMenu() {
		// Builds the two menu entries: id "0" for Bluetooth and id "1" for NFC.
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
		
		/*
		 * 关闭已弹出的选择框
		 */
		closePop();

		/*
		 * 生成选择框新布局(输入信息时弹出选择框)
		 */
		LayoutInflater mLayoutInflater = getLayoutInflater();
		final View popupView = mLayoutInflater.inflate(R.layout.pop_viewcerttype, null);
		
		pagePopWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pagePopWindow.setTouchable(true);
		pagePopWindow.setFocusable(true);
		pagePopWindow.setAnimationStyle(R.style.mypopwindow_anim_style); // 设置动画效果
		/*
		 * 初始化滚轮控件,获取选择值
		 */
		String selectValue = null;
		pageCertType = new ViewCertType(activity, popupView, bCertTypeCompleteListener, bCertTypeCancelListener);
		pageCertType.initWheel(selectValue, select_CertType);
		// Anchors the popup at the bottom of R.id.llOne, so the subclass layout must contain that
		// view.
		pagePopWindow.showAtLocation((View) findViewById(R.id.llOne), Gravity.BOTTOM, 0, 0);
	}
	
    public View.OnClickListener bCertTypeCompleteListener = new View.OnClickListener() {
        public void onClick(View v) {
        	closePop();
        	// Value "0" opens the Bluetooth reader and "1" opens NFC after the same three-state
        	// hasNfc check as getGenerationInfosType; in this branch the NFC reader opens without
        	// the API 19 check.
        	if ("0".equals(pageCertType.selectValue)) {
        		Intent intent = new Intent(activity, WSaleDetectActivity.class);
        		cordova.startActivityForResult(cp, intent, 206);
        	} else if ("1".equals(pageCertType.selectValue)) {
        		int hasNfc = hasNfc(WSaleBaseDroidGap.this);//返回值0是没有该功能.1是有该功能没开启，2是开启了
        		if (hasNfc == 2) {
        				Intent intent = new Intent(activity, WSaleCloudActivity.class);
        				intent.putExtra("cloudType", "nfc");
        				cordova.startActivityForResult(cp, intent, 206);
        		} else if (hasNfc == 1) {
        			CommonUtil.getCommonUtil().showMessage(activity, "请先开启NFC功能!");
        			// 进入系统NFC设置页面
        			Intent intent = new Intent("android.settings.NFC_SETTINGS");
        			startActivity(intent);
        		} else {
        			CommonUtil.getCommonUtil().showMessage(activity, "此手机不支持NFC功能!");
        		}
        	} else if ("2".equals(pageCertType.selectValue)) {
        		// Selection "2" opens OTG reading, matching type "3" in getGenerationInfosType.
        		Intent intent = new Intent(activity, WSaleCloudActivity.class);
				intent.putExtra("cloudType", "otg");
				cordova.startActivityForResult(cp, intent, 206);
        	}
        }
    };

	public View.OnClickListener bCertTypeCancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			closePop();
		}
	};
	//关闭已弹出的选择框
	public void closePop() {
		if (pagePopWindow != null) {
			pagePopWindow.dismiss();
			pagePopWindow = null;
		}
	}

	//读卡用到
	public PendingIntent pendingIntent;
	public NfcAdapter nfcAdapter;
	/**
	 * Keeps onResume from enabling foreground dispatch twice; onPause and onStop set it back to
	 * true so the next resume enables it again.
	 */
	private boolean isFirstIn = true;
	/**
	 * Only tech-discovered intents are caught while this screen is in the foreground.
	 */
	public static IntentFilter[] FILTERS = new IntentFilter[] { new IntentFilter(
			NfcAdapter.ACTION_TECH_DISCOVERED
			) };
	/**
	 * Each inner array is a separate alternative, so a tag with any one of MifareClassic, NfcA or
	 * NfcB matches.
	 */
	public static String[][] TECHLISTS = new String[][] {
		new String[] { MifareClassic.class.getName() }, new String[] { NfcA.class.getName() }, new String[] { NfcB.class.getName() } };

	@Override
	protected void onResume() {
		super.onResume();
		if (nfcAdapter != null && isFirstIn) {
			// Foreground dispatch sends matching tags to this activity through pendingIntent ahead
			// of other apps, and only while it is resumed.
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, FILTERS, TECHLISTS);
			isFirstIn = false;
		}
	}

	@Override
	protected void onPause() {
		if (nfcAdapter != null) {
			// Android requires foreground dispatch to be turned off before the activity leaves the
			// foreground, which is why this comes before super.onPause.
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
	//读卡用到=END===================
	
	/**
	 * 隐藏键盘.
	 * @param view 持有窗口令牌的控件
	 */
	 public void hideKeyboard(View view)
	     {
	        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        // Uses the token of the given view's window, so the view must be attached for the
	        // keyboard to hide.
	        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	     }
	 
	 public CordovaInterface cordova;
	 public CordovaPlugin cp;
	 
	 public void protocolPhone(CordovaInterface cordova, CordovaPlugin cp, String protocolPhone) {
		// Saves the interface and plugin so that later card-reading launches can send their
		// results back to this plugin.
		this.cordova = cordova;
		this.cp = cp;
		Intent intent = new Intent(this.activity, WSaleProtocolPhoneActivity.class);
		intent.putExtra("olId", protocolPhone);
		// Request code 208 runs through the Cordova interface, so the result goes to cp rather
		// than to this activity's onActivityResult.
		this.cordova.startActivityForResult(this.cp, intent, 208);
	 }
	 
	 public void openPayWeb(CordovaInterface cordova, CordovaPlugin cp, String url){
		 this.cordova = cordova;
		 this.cp = cp;
		 Intent intent = new Intent(this.activity, PayWebViewActivity.class);
	 	 intent.putExtra("url", url);
	 	 intent.putExtra("titleName", "支付");
	 	 // Starts through this activity rather than cordova, so the 209 result comes back to
	 	 // onActivityResult here.
	 	 this.startActivityForResult(intent, 209);
	 }
	 
	 public void payProcess(CordovaInterface cordova, CordovaPlugin cp, String payOrderId, String payProcess, String payType){
		 // Stores the three pay values on the application singleton, and the screen that started
		 // this one can read them after RESULT_OK.
		 CommonApplication.getInstance().payOrderId = payOrderId;
		 CommonApplication.getInstance().payProcess = payProcess;
		 CommonApplication.getInstance().payType = payType;
		 this.setResult(RESULT_OK);
		 this.finish();
	 }
	//读卡用到
	public int hasNfc(Context context) {
		if (context != null) {
			NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
			NfcAdapter adapter = manager.getDefaultAdapter();
			if (adapter != null && adapter.isEnabled()) {// adapter存在，并已开启
				return 2;// NFC功能正常使用。否则
			} else {
				if (adapter == null) {// 不存在NFC设备
					return 0;
				} else {
					return 1;// adapter存在，未开启
				}
			}
		} else {
			return 0;
		}
	}
	public int getSDKVersionNumber() {
		int sdkVersion;
		try {
			// Parses the legacy string form of the API level, for example "19" gives 19; a string
			// that cannot be parsed gives 0, which counts as below any version check.
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}
	 /**
     * PDF阅读调用
     * @param pdfFilePath PDF文件路径
     */
	 public void preview(final String pdfFilePath){
 		// Scans every installed package and compares names ignoring case; the loop keeps going
 		// after a match, but the result is the same.
 		List<PackageInfo> pinfo=this.getPackageManager().getInstalledPackages(0);  
        boolean isInstall=false;  
        final String mPackageName="com.jisu.pdf"; 
        final String lanch_atv="com.jisu.pdf.VudroidPDFActivity"; 
        for(int i=0;i<pinfo.size();i++){  
            if(pinfo.get(i).packageName.equalsIgnoreCase(mPackageName)){  
                isInstall=true;  
            }  
        }  
        if(isInstall){  
            Intent intent = new Intent(Intent.ACTION_VIEW);  
            intent.addCategory(Intent.CATEGORY_DEFAULT);  
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            // Passes a file URI together with an explicit component, so only that viewer package
            // receives the request.
            Uri uri = Uri.fromFile(new File(pdfFilePath));  
            intent.setDataAndType(uri, "application/pdf");  
            intent.setClassName(mPackageName, lanch_atv);  
            startActivity(intent);  
        }else{  
            AlertDialog.Builder builder =new AlertDialog.Builder(this);  
            builder.setTitle("提示");  
            builder.setMessage("请安装极速pdf阅读器进行PDF预览");  
            builder.setPositiveButton("安装",new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialogInterface, int i) {  
                    // 将apk拷贝到应用私有目录下  
                   if(copyApkFromAssets(activity,"jisupdf.apk",activity.getFilesDir().getAbsolutePath()+"/jisupdf.apk")){  
                       Intent intent = new Intent(Intent.ACTION_VIEW);  
                       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);  
                       // The copied APK is exposed through ApkFileProvider's authority with a read
                       // grant, so the installer can read it from private storage.
                       intent.setDataAndType(Uri.parse("content://"+ApkFileProvider.AUTHORITY+"/jisupdf.apk"),"application/vnd.android.package-archive");  
                       activity.startActivity(intent);  
					} else {
						dialogInterface.dismiss();
					}
                }  
            });  
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialogInterface, int i) {  
                    dialogInterface.dismiss();  
                }  
            });  
            builder.create().show();  
        }  	
 	}
	
    public boolean copyApkFromAssets(Context context, String fileName, String path) { 
		boolean copyIsFinish = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getAssets().open(fileName);

			StatFs statFs = new StatFs(context
					.getFilesDir().getPath());
			long blockSize = statFs.getBlockSize();
			long availableBlocks = statFs.getAvailableBlocks();
			long externalTotalSize;
			// API 18 and later report free bytes directly; older devices multiply blocks by block
			// size, for example 1000 free blocks of 4096 bytes gives 4,096,000 bytes.
			if (Build.VERSION.SDK_INT >= 18) {
				externalTotalSize = statFs.getAvailableBytes();
			} else {
				externalTotalSize = availableBlocks * blockSize;
			}

			// available() serves as the size of the asset; when that size is at least the free
			// space, the user sees an out-of-space dialog and the method returns false.
			if (is.available() >= externalTotalSize) {
				AlertDialog.Builder builder =new AlertDialog.Builder(this.activity);  
				builder.setTitle("提示");  
				builder.setMessage("内存不足，无法安装");  
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {  
				    @Override  
				    public void onClick(DialogInterface dialogInterface, int i) {  
				        dialogInterface.dismiss();  
				    }  
				});  
				builder.create().show(); 
			} else {
				File file = new File(path);
				// Opens the target without append, so any earlier copy at the same path is
				// overwritten.
				fos = new FileOutputStream(file, false);
				byte[] temp = new byte[1024];
				int i = 0;

				// Copies in 1024-byte chunks until read returns zero or less.
				while ((i = is.read(temp)) > 0) {
					fos.write(temp, 0, i);
				}
				fos.close();
				is.close();
				// Becomes true only after every byte has been written and both streams closed.
				copyIsFinish = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			CommonUtil.getCommonUtil().showMessage(activity, "安装包拷贝失败，无法安装");
		} finally {
			// The finally block closes both streams even after an exception; on success they were
			// already closed, and closing them again causes no error.
			closeQuietly(fos);
			closeQuietly(is);
		}
		return copyIsFinish;
	}

	private void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				// Close errors are printed only, so cleanup never hides the result or the
				// exception of the caller.
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.e("requestCode~~" + requestCode);
		Log.e("resultCode~~" + resultCode);
		switch (requestCode) {
		// Only code 209 from openPayWeb is handled, and only when the result is RESULT_OK; the
		// intent goes to the matching web subclass, and other screens or result codes are ignored.
		case 209:
			if (resultCode == RESULT_OK) {
				if (activity instanceof QSWebViewActivity) {
					((QSWebViewActivity) activity).returnPayInfos(intent);
				} else if (activity instanceof WSaleWebViewActivity) {
					((WSaleWebViewActivity) activity).returnPayInfos(intent);
				}
			}
			break;
		}
	}
}
