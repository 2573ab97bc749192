/*
 * Bridges Cordova JavaScript calls to native features of the hosting screen. execute receives an
 * action name and a JSON argument array and finds the branch for that action. It then casts the
 * current activity to whichever of a fixed set of activity classes it is and calls that class's
 * method of the same name, usually passing the Cordova interface, this plugin and arguments read
 * from the array. Results of sub-activities come back through onActivityResult, which picks a
 * return handler by request code and again forwards to the matching activity class. The
 * callbackContext field is rewritten on every execute call and is never read by code in this
 * class.
 */
package com.ai.ec.jtyyt.web.plugins;

import android.app.Activity;
import android.content.Intent;

import com.ai.ec.jtyyt.activity.PayWebViewActivity;
import com.ai.ec.jtyyt.activity.QSWebViewActivity;
import com.ai.ec.jtyyt.activity.WSaleNewCustActivity;
import com.ai.ec.jtyyt.activity.WSaleWebViewActivity;
import com.ai.ec.jtyyt.activity.WebViewActivity;
import com.ai.ec.jtyyt.activity.YXSNewCustActivity;
import com.ai.ec.jtyyt.activity.YXSWebViewActivity;
import com.ai.ec.jtyyt.bean.PicturesInfo_Bean;
import com.ai.ec.jtyyt.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cordova js 插件入口
 * 
 */
public class MyPlugin extends CordovaPlugin {

	/**
	 * Holds the callback of the most recent execute call only, because each call replaces it. It
	 * is public, and several activity methods receive this plugin instance, so they can reach it
	 * through that reference.
	 */
	public CallbackContext callbackContext;

	/**
	 * Returns true for each listed action name and false for any other, which the Cordova bridge
	 * reports to JavaScript as an unrecognised action. The result is true even when the current
	 * activity matches none of a branch's types, in which case nothing is called. A missing or
	 * mistyped argument makes args throw JSONException, which leaves this method before a value is
	 * returned.
	 */
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// Stored before the action name is checked, so even an unknown action replaces the
		// previous callback.
		this.callbackContext = callbackContext;
		Log.e("action:~~~~~" + action);
		// Stays false only when no branch below matches the action name.
		boolean isback = false;
		// 公共js融合方法
		if (action.equals("commonJs")) {
			// Each chain tests the activity types in order and stops at the first match, and an
			// activity of none of these types is skipped without notice. The set of types differs
			// by action: commonJs covers the two new-customer activities, while getIDCardInfos
			// does not.
			if (cordova.getActivity() instanceof WebViewActivity) {
				((WebViewActivity) cordova.getActivity()).commonJs();
			} else if (cordova.getActivity() instanceof QSWebViewActivity) {
				((QSWebViewActivity) cordova.getActivity()).commonJs();
			} else if (cordova.getActivity() instanceof YXSWebViewActivity) {
				((YXSWebViewActivity) cordova.getActivity()).commonJs();
			} else if (cordova.getActivity() instanceof YXSNewCustActivity) {
				((YXSNewCustActivity) cordova.getActivity()).commonJs();
			} else if (cordova.getActivity() instanceof WSaleWebViewActivity) {
				((WSaleWebViewActivity) cordova.getActivity()).commonJs();
			} else if (cordova.getActivity() instanceof WSaleNewCustActivity) {
				((WSaleNewCustActivity) cordova.getActivity()).commonJs();
			}
			isback = true;
			// 读取身份证信息
		} else if (action.equals("getIDCardInfos")) {
			// Index 0 is passed on unchanged as a string. The log line inside each branch reads it
			// first, so a missing argument throws before the activity method is reached.
			if (cordova.getActivity() instanceof WebViewActivity) {
				Log.e("args.getString(0)~~~~" + args.getString(0));
				((WebViewActivity) cordova.getActivity()).getIDCardInfos(
						cordova, this, args.getString(0));
			} else if (cordova.getActivity() instanceof QSWebViewActivity) {
				Log.e("args.getString(0)~~~~" + args.getString(0));
				((QSWebViewActivity) cordova.getActivity()).getIDCardInfos(
						cordova, this, args.getString(0));
			} else if (cordova.getActivity() instanceof YXSWebViewActivity) {
				Log.e("args.getString(0)~~~~" + args.getString(0));
				((YXSWebViewActivity) cordova.getActivity()).getIDCardInfos(
						cordova, this, args.getString(0));
			}else if (cordova.getActivity() instanceof WSaleWebViewActivity) {
				Log.e("args.getString(0)~~~~" + args.getString(0));
				((WSaleWebViewActivity) cordova.getActivity()).getIDCardInfos(
						cordova, this, args.getString(0));
			}
			isback = true;
			// 手写签名
		} else if (action.equals("datasign")) {
			// Takes the same arguments as getIDCardInfos: the Cordova interface, this plugin and
			// the string at index 0. Only the four web view activity types handle it.
			if (cordova.getActivity() instanceof WebViewActivity) {
				Log.e("args.getString(0)~~~~" + args.getString(0));
				((WebViewActivity) cordova.getActivity()).datasign(cordova,
						this, args.getString(0));
			} else if (cordova.getActivity() instanceof QSWebViewActivity) {
				Log.e("args.getString(0)~~~~" + args.getString(0));
				((QSWebViewActivity) cordova.getActivity()).datasign(cordova,
						this, args.getString(0));
			} else if (cordova.getActivity() instanceof YXSWebViewActivity) {
				Log.e("args.getString(0)~~~~" + args.getString(0));
				((YXSWebViewActivity) cordova.getActivity()).datasign(cordova,
						this, args.getString(0));
			}else if (cordova.getActivity() instanceof WSaleWebViewActivity) {
				Log.e("args.getString(0)~~~~" + args.getString(0));
				((WSaleWebViewActivity) cordova.getActivity()).datasign(cordova,
						this, args.getString(0));
			}
			isback = true;
			// 关闭webView
		} else if (action.equals("closeWebview")) {
			// Takes no arguments, so an empty args array is accepted here. All six imported
			// non-payment activity types are checked.
			if (cordova.getActivity() instanceof WebViewActivity) {
				((WebViewActivity) cordova.getActivity()).closeWebview();
			} else if (cordova.getActivity() instanceof QSWebViewActivity) {
				((QSWebViewActivity) cordova.getActivity()).closeWebview();
			} else if (cordova.getActivity() instanceof YXSWebViewActivity) {
				((YXSWebViewActivity) cordova.getActivity()).closeWebview();
			} else if (cordova.getActivity() instanceof YXSNewCustActivity) {
				((YXSNewCustActivity) cordova.getActivity()).closeWebview();
			} else if (cordova.getActivity() instanceof WSaleWebViewActivity) {
				((WSaleWebViewActivity) cordova.getActivity()).closeWebview();
			} else if (cordova.getActivity() instanceof WSaleNewCustActivity) {
				((WSaleNewCustActivity) cordova.getActivity()).closeWebview();
			}
			isback = true;
			// 跳转创建客户界面
		} else if (action.equals("showCust")) {
			// Unlike most actions, passes only the string at index 0, with neither the Cordova
			// interface nor this plugin.
			if (cordova.getActivity() instanceof WebViewActivity) {
				Log.e("args.getString(0)~~~~" + args.getString(0));
				((WebViewActivity) cordova.getActivity()).showCust(args
						.getString(0));
			} else if (cordova.getActivity() instanceof QSWebViewActivity) {
				Log.e("args.getString(0)~~~~" + args.getString(0));
				((QSWebViewActivity) cordova.getActivity()).showCust(args
						.getString(0));
			} else if (cordova.getActivity() instanceof YXSWebViewActivity) {
				Log.e("args.getString(0)~~~~" + args.getString(0));
				((YXSWebViewActivity) cordova.getActivity()).showCust(args
						.getString(0));
			} else if (cordova.getActivity() instanceof YXSNewCustActivity) {
				Log.e("args.getString(0)~~~~" + args.getString(0));
				((YXSNewCustActivity) cordova.getActivity()).showCust(args
						.getString(0));
			} else if (cordova.getActivity() instanceof WSaleWebViewActivity) {
				Log.e("args.getString(0)~~~~" + args.getString(0));
				((WSaleWebViewActivity) cordova.getActivity()).showCust(args
						.getString(0));
			} else if (cordova.getActivity() instanceof WSaleNewCustActivity) {
				Log.e("args.getString(0)~~~~" + args.getString(0));
				((WSaleNewCustActivity) cordova.getActivity()).showCust(args
						.getString(0));
			}
			isback = true;
			// 调取条码或二维码
		} else if (action.equals("scanning")) {
			// Needs two arguments, indexes 0 and 1, both read as strings. PayWebViewActivity is
			// handled here and in request code 203 below, but in no other branch except
			// payProcess.
			if (cordova.getActivity() instanceof WebViewActivity) {
				Log.e("args.getString(0)~~~~" + args.getString(0));
				Log.e("args.getString(1)~~~~" + args.getString(1));
				((WebViewActivity) cordova.getActivity()).scanning(cordova,
						this, args.getString(0), args.getString(1));
			} else if (cordova.getActivity() instanceof QSWebViewActivity) {
				Log.e("args.getString(0)~~~~" + args.getString(0));
				Log.e("args.getString(1)~~~~" + args.getString(1));
				((QSWebViewActivity) cordova.getActivity()).scanning(cordova,
						this, args.getString(0), args.getString(1));
			} else if (cordova.getActivity() instanceof YXSWebViewActivity) {
				Log.e("args.getString(0)~~~~" + args.getString(0));
				Log.e("args.getString(1)~~~~" + args.getString(1));
				((YXSWebViewActivity) cordova.getActivity()).scanning(cordova,
						this, args.getString(0), args.getString(1));
			}  else if (cordova.getActivity() instanceof PayWebViewActivity) {
				Log.e("args.getString(0)~~~~" + args.getString(0));
				Log.e("args.getString(1)~~~~" + args.getString(1));
				((PayWebViewActivity) cordova.getActivity()).scanning(cordova,
						this, args.getString(0), args.getString(1));
			} else if (cordova.getActivity() instanceof WSaleWebViewActivity) {
				Log.e("args.getString(0)~~~~" + args.getString(0));
				Log.e("args.getString(1)~~~~" + args.getString(1));
				((WSaleWebViewActivity) cordova.getActivity()).scanning(cordova,
						this, args.getString(0), args.getString(1));
			}
			isback = true;
			// 改变webview标题
		} else if (action.equals("changeTitle")) {
			// Reads index 0 as an int. org.json's getInt also accepts a numeric string such as
			// "2", but a non-numeric value throws JSONException.
			if (cordova.getActivity() instanceof WebViewActivity) {
				Log.e("args.getInt(0)~~~~" + args.getInt(0));
				((WebViewActivity) cordova.getActivity()).changeTitle(args
						.getInt(0));
			} else if (cordova.getActivity() instanceof YXSWebViewActivity) {
				Log.e("args.getInt(0)~~~~" + args.getInt(0));
				((YXSWebViewActivity) cordova.getActivity()).changeTitle(args
						.getInt(0));
			}  else if (cordova.getActivity() instanceof WSaleWebViewActivity) {
				Log.e("args.getInt(0)~~~~" + args.getInt(0));
				((WSaleWebViewActivity) cordova.getActivity()).changeTitle(args
						.getInt(0));
			}
			isback = true;
			// 身证信息联动
		} else if (action.equals("getGenerationInfos")) {
			// These defaults let JavaScript omit arguments. With an empty array the activity gets
			// "" and "1"; with ["a"] it gets "a" and "1"; with ["a","b","c"] it gets "a" and "b",
			// and the extra item is ignored.
			String arg0 = "";
			String arg1 = "1";
			if (args.length() == 1) {
				arg0 = args.getString(0);
			} else if (args.length() > 1) {
				arg0 = args.getString(0);
				arg1 = args.getString(1);
			}
			// This branch reaches all six non-payment activity types, the same set as request code
			// 206 in onActivityResult.
			if (cordova.getActivity() instanceof WebViewActivity) {
				((WebViewActivity) cordova.getActivity()).getGenerationInfos(
						cordova, this, arg0, arg1);
			} else if (cordova.getActivity() instanceof QSWebViewActivity) {
				((QSWebViewActivity) cordova.getActivity()).getGenerationInfos(
						cordova, this, arg0, arg1);
			} else if (cordova.getActivity() instanceof YXSWebViewActivity) {
				((YXSWebViewActivity) cordova.getActivity()).getGenerationInfos(
						cordova, this, arg0, arg1);
			} else if (cordova.getActivity() instanceof YXSNewCustActivity) {
				((YXSNewCustActivity) cordova.getActivity())
				.getGenerationInfos(cordova, this, arg0, arg1);
			}else if (cordova.getActivity() instanceof WSaleWebViewActivity) {
				((WSaleWebViewActivity) cordova.getActivity()).getGenerationInfos(
						cordova, this, arg0, arg1);
			}else if (cordova.getActivity() instanceof WSaleNewCustActivity) {
				((WSaleNewCustActivity) cordova.getActivity())
				.getGenerationInfos(cordova, this, arg0, arg1);
			}
			isback = true;
			// 保存手机到系统日历
		} else if (action.equals("calendar")) {
			// Requires four arguments, indexes 0 to 3, all read as strings. With fewer, the third
			// or fourth getString throws after the log line has already run.
			if (cordova.getActivity() instanceof WebViewActivity) {
				Log.e("args.getInt(0)~~~~" + args.getString(0));
				((WebViewActivity) cordova.getActivity()).calendar(
						args.getString(0), args.getString(1), args.getString(2),
						args.getString(3));
			} else if (cordova.getActivity() instanceof QSWebViewActivity) {
				Log.e("args.getInt(0)~~~~" + args.getString(0));
				((QSWebViewActivity) cordova.getActivity()).calendar(
						args.getString(0), args.getString(1), args.getString(2),
						args.getString(3));
			} else if (cordova.getActivity() instanceof YXSWebViewActivity) {
				Log.e("args.getInt(0)~~~~" + args.getString(0));
				((YXSWebViewActivity) cordova.getActivity()).calendar(
						args.getString(0), args.getString(1), args.getString(2),
						args.getString(3));
			} else if (cordova.getActivity() instanceof WSaleWebViewActivity) {
				Log.e("args.getInt(0)~~~~" + args.getString(0));
				((WSaleWebViewActivity) cordova.getActivity()).calendar(
						args.getString(0), args.getString(1), args.getString(2),
						args.getString(3));
			}
			isback = true;
			// 调取照相并返回照片
		} else if (action.equals("takePhotos")) {
			// The first argument is logged and read, so it must exist, but its value is not
			// forwarded. In every branch the activity's getIDCardInfos receives the fixed string
			// held in uglyNumber instead.
			if (cordova.getActivity() instanceof WebViewActivity) {
				Log.e("args.getInt(0)~~~~" + args.getString(0));
				args.getString(0);
				String uglyNumber = "cust.getIDCardInfos";
				((WebViewActivity) cordova.getActivity()).getIDCardInfos(cordova,this,uglyNumber);
			} else if (cordova.getActivity() instanceof QSWebViewActivity) {
				Log.e("args.getInt(0)~~~~" + args.getString(0));
				args.getString(0);
				String uglyNumber = "cust.getIDCardInfos";
				((QSWebViewActivity) cordova.getActivity()).getIDCardInfos(cordova,this,uglyNumber);
			} else if (cordova.getActivity() instanceof YXSWebViewActivity) {
				Log.e("args.getInt(0)~~~~" + args.getString(0));
				args.getString(0);
				String uglyNumber = "cust.getIDCardInfos";
				((YXSWebViewActivity) cordova.getActivity()).getIDCardInfos(cordova,this,uglyNumber);
			} else if (cordova.getActivity() instanceof WSaleWebViewActivity) {
				Log.e("args.getInt(0)~~~~" + args.getString(0));
				args.getString(0);
				String uglyNumber = "cust.getIDCardInfos";
				((WSaleWebViewActivity) cordova.getActivity()).getIDCardInfos(cordova,this,uglyNumber);
			}
			isback = true;
			// h5session超时监听
		} else if (action.equals("sessionValid")) {
			// Takes no arguments and reaches all six non-payment activity types, the same set as
			// commonJs and closeWebview.
			if (cordova.getActivity() instanceof WebViewActivity) {
				((WebViewActivity) cordova.getActivity()).sessionValid();
			} else if (cordova.getActivity() instanceof QSWebViewActivity) {
				((QSWebViewActivity) cordova.getActivity()).sessionValid();
			} else if (cordova.getActivity() instanceof YXSWebViewActivity) {
				((YXSWebViewActivity) cordova.getActivity()).sessionValid();
			} else if (cordova.getActivity() instanceof YXSNewCustActivity) {
				((YXSNewCustActivity) cordova.getActivity()).sessionValid();
			} else if (cordova.getActivity() instanceof WSaleWebViewActivity) {
				((WSaleWebViewActivity) cordova.getActivity()).sessionValid();
			} else if (cordova.getActivity() instanceof WSaleNewCustActivity) {
				((WSaleNewCustActivity) cordova.getActivity()).sessionValid();
			}
			isback = true;
			// 重新定位方法
		} else if (action.equals("relocationCust")) {
			// Takes no arguments. Only three activity types handle it, and QSWebViewActivity is
			// not among them.
			if (cordova.getActivity() instanceof WebViewActivity) {
				((WebViewActivity) cordova.getActivity())
						.relocationCust();
			}else if (cordova.getActivity() instanceof YXSWebViewActivity) {
				((YXSWebViewActivity) cordova.getActivity())
						.relocationCust();
			}else if (cordova.getActivity() instanceof WSaleWebViewActivity) {
				((WSaleWebViewActivity) cordova.getActivity())
						.relocationCust();
			}
			isback = true;
			// 跳转通信协议
		} else if (action.equals("protocolPhone")) {
			// Logged before any type check, so index 0 must exist even when the current activity
			// matches none of the three branches below.
			Log.e("args.getInt(0)~~~~" + args.getString(0));
			if (cordova.getActivity() instanceof QSWebViewActivity) {
				((QSWebViewActivity) cordova.getActivity()).protocolPhone(
						cordova, this, args.getString(0));
			} else if (cordova.getActivity() instanceof YXSWebViewActivity) {
				((YXSWebViewActivity ) cordova.getActivity()).protocolPhone(
						cordova, this, args.getString(0));
			} else if (cordova.getActivity() instanceof WSaleWebViewActivity) {
				((WSaleWebViewActivity ) cordova.getActivity()).protocolPhone(
						cordova, this, args.getString(0));
			}
			isback = true;
			// 跳转资费信息
		} else if (action.equals("openPayWeb")) {
			// As with protocolPhone, the first argument is read outside the type chain. openPayWeb
			// reaches only the QS, YXS and WSale web view activities.
			Log.e("args.getInt(0)~~~~" + args.getString(0));
			if (cordova.getActivity() instanceof QSWebViewActivity) {
				((QSWebViewActivity) cordova.getActivity()).openPayWeb(cordova,
						this, args.getString(0));
			} else if (cordova.getActivity() instanceof YXSWebViewActivity) {
				((YXSWebViewActivity) cordova.getActivity()).openPayWeb(cordova,
						this, args.getString(0));
			} else if (cordova.getActivity() instanceof WSaleWebViewActivity) {
				((WSaleWebViewActivity) cordova.getActivity()).openPayWeb(cordova,
						this, args.getString(0));
			}
			isback = true;
			// 调取打印照片
		} else if (action.equals("printShow")) {
			// Three string arguments, indexes 0 to 2, are passed without the Cordova interface or
			// this plugin.
			if (cordova.getActivity() instanceof QSWebViewActivity) {
				((QSWebViewActivity) cordova.getActivity()).printShow(
						args.getString(0), args.getString(1), args.getString(2));
			} else if (cordova.getActivity() instanceof YXSWebViewActivity) {
				((YXSWebViewActivity) cordova.getActivity()).printShow(
						args.getString(0), args.getString(1), args.getString(2));
			} else if (cordova.getActivity() instanceof WSaleWebViewActivity) {
				((WSaleWebViewActivity) cordova.getActivity()).printShow(
						args.getString(0), args.getString(1), args.getString(2));
			}
			isback = true;
			// 支付处理
		} else if (action.equals("payProcess")) {
			// All three arguments are read for logging first, so an array of fewer than three
			// throws whatever the activity is. Only PayWebViewActivity handles the action.
			Log.e("args.getInt(0)~~~~" + args.getString(0));
			Log.e("args.getInt(1)~~~~" + args.getString(1));
			Log.e("args.getInt(2)~~~~" + args.getString(2));
			if (cordova.getActivity() instanceof PayWebViewActivity) {
				((PayWebViewActivity) cordova.getActivity()).payProcess(cordova, this, args.getString(0),args.getString(1),args.getString(2));
			}
			isback = true;
			// 兴趣点的客户定位
		} else if (action.equals("custLocation")) {
			// Reads index 0 before the type check. Only the YXS and WSale web view activities
			// handle customer location.
			Log.e("custLocation args~~~~" + args.getString(0));
			if (cordova.getActivity() instanceof YXSWebViewActivity) {
				((YXSWebViewActivity) cordova.getActivity()).custLocation(cordova, this, args.getString(0));
			} else if (cordova.getActivity() instanceof WSaleWebViewActivity) {
				((WSaleWebViewActivity) cordova.getActivity()).custLocation(cordova, this, args.getString(0));
			}
			isback = true;
			// 调取照相照相处理
		} else if (action.equals("photoProcess")) {
			// Indexes 0 and 1 are required, and index 2 is optional and defaults to "". The
			// variable newOrderId actually carries JSON text, which is decoded below into
			// PicturesInfo_Bean.
			String uglyNumber = args.getString(0);
			String newOrderId = args.getString(1);
			String type="";
			if(args.length()>2){
				type=args.getString(2);
			}
			Gson gson = new GsonBuilder().create();
			PicturesInfo_Bean bean = null;
			// A parse failure is logged and swallowed, leaving bean null, and the call below still
			// goes ahead. Gson also returns null for a JSON null literal, so the activity can
			// receive a null bean in either case.
			try {
				bean = gson.fromJson(newOrderId, PicturesInfo_Bean.class);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
			if (cordova.getActivity() instanceof QSWebViewActivity) {
				((QSWebViewActivity) cordova.getActivity()).photoProcess(
						cordova, this, uglyNumber,
						bean,type);
			} else if (cordova.getActivity() instanceof YXSWebViewActivity) {
				((YXSWebViewActivity) cordova.getActivity()).photoProcess(
						cordova, this, uglyNumber,
						bean,type);
			} else if (cordova.getActivity() instanceof WSaleWebViewActivity) {
				((WSaleWebViewActivity) cordova.getActivity()).photoProcess(
						cordova, this, uglyNumber,
						bean,type);
			}
			isback = true;
			// 获取ip
		} else if (action.equals("getMobileIp")) {
			// The single string at index 0 is passed on as is. The name newOrderId is reused here
			// with no link to the photoProcess branch.
			String newOrderId = args.getString(0);
			if (cordova.getActivity() instanceof QSWebViewActivity) {
				((QSWebViewActivity) cordova.getActivity()).getMobileIp(cordova,
						this, newOrderId);
			} else if (cordova.getActivity() instanceof YXSWebViewActivity) {
				((YXSWebViewActivity) cordova.getActivity()).getMobileIp(cordova,
						this, newOrderId);
			} else if (cordova.getActivity() instanceof WSaleWebViewActivity) {
				((WSaleWebViewActivity) cordova.getActivity()).getMobileIp(cordova,
						this, newOrderId);
			}
			isback = true;
		}

		// This method sends no PluginResult itself. It only reports whether the action name was
		// recognised.
		return isback;
	}

	/**
	 * Each handled request code forwards the result Intent to the matching activity's return
	 * method only when resultCode is RESULT_OK. Other result codes, and any request code not
	 * listed, are only logged. Within a case the first matching activity type wins, and activities
	 * outside the chain are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("requestCode~~" + requestCode);
		Log.e("resultCode~~" + resultCode);
		// Request codes are matched as plain integers. Whatever launches a sub-activity has to use
		// the same number for its result to reach a handler here.
		switch (requestCode) {
		// 身证信息
		case 201:
			// Android may deliver a null Intent with RESULT_OK when the launched activity set no
			// data. It is forwarded as is to the return method.
			if (resultCode == Activity.RESULT_OK) {
				if (cordova.getActivity() instanceof WebViewActivity) {
					((WebViewActivity) cordova.getActivity())
							.returnIDCardInfos(data);
				} else if (cordova.getActivity() instanceof QSWebViewActivity) {
					((QSWebViewActivity) cordova.getActivity())
							.returnIDCardInfos(data);
				} else if (cordova.getActivity() instanceof YXSWebViewActivity) {
					((YXSWebViewActivity) cordova.getActivity())
							.returnIDCardInfos(data);
				} else if (cordova.getActivity() instanceof WSaleWebViewActivity) {
					((WSaleWebViewActivity) cordova.getActivity())
							.returnIDCardInfos(data);
				}
			}
			break;
		// 手写返回
		case 202:
			// Result for request code 202 reaches the four web view activity types, the same set
			// that handles datasign.
			if (resultCode == Activity.RESULT_OK) {
				if (cordova.getActivity() instanceof WebViewActivity) {
					((WebViewActivity) cordova.getActivity())
							.returnDatasign(data);
				} else if (cordova.getActivity() instanceof QSWebViewActivity) {
					((QSWebViewActivity) cordova.getActivity())
							.returnDatasign(data);
				} else if (cordova.getActivity() instanceof YXSWebViewActivity) {
					((YXSWebViewActivity) cordova.getActivity())
							.returnDatasign(data);
				} else if (cordova.getActivity() instanceof WSaleWebViewActivity) {
					((WSaleWebViewActivity) cordova.getActivity())
							.returnDatasign(data);
				}
			}
			break;
		// 条码返回
		case 203:
			// This case is the only one that includes PayWebViewActivity, the same set as the
			// scanning action.
			if (resultCode == Activity.RESULT_OK) {
				if (cordova.getActivity() instanceof WebViewActivity) {
					((WebViewActivity) cordova.getActivity())
							.returnScanning(data);
				} else if (cordova.getActivity() instanceof QSWebViewActivity) {
					((QSWebViewActivity) cordova.getActivity())
							.returnScanning(data);
				} else if (cordova.getActivity() instanceof YXSWebViewActivity) {
					((YXSWebViewActivity) cordova.getActivity())
							.returnScanning(data);
				} else if (cordova.getActivity() instanceof PayWebViewActivity ) {
					((PayWebViewActivity) cordova.getActivity())
							.returnScanning(data);
				}else if (cordova.getActivity() instanceof WSaleWebViewActivity) {
					((WSaleWebViewActivity) cordova.getActivity())
							.returnScanning(data);
				}
			}
			break;
		// 身证信息联动返回
		case 206:
			// This case covers all six non-payment activity types, the same set as
			// getGenerationInfos in execute.
			if (resultCode == Activity.RESULT_OK) {
				if (cordova.getActivity() instanceof WebViewActivity) {
					((WebViewActivity) cordova.getActivity())
							.returnGenerationInfos(data);
				} else if (cordova.getActivity() instanceof QSWebViewActivity) {
					((QSWebViewActivity) cordova.getActivity())
							.returnGenerationInfos(data);
				} else if (cordova.getActivity() instanceof YXSWebViewActivity) {
					((YXSWebViewActivity) cordova.getActivity())
							.returnGenerationInfos(data);
				} else if (cordova.getActivity() instanceof YXSNewCustActivity) {
					((YXSNewCustActivity) cordova.getActivity())
							.returnGenerationInfos(data);
				}else if (cordova.getActivity() instanceof WSaleWebViewActivity) {
					((WSaleWebViewActivity) cordova.getActivity())
							.returnGenerationInfos(data);
				}else if (cordova.getActivity() instanceof WSaleNewCustActivity) {
					((WSaleNewCustActivity) cordova.getActivity())
							.returnGenerationInfos(data);
				}
			}
			break;

		// 拍照返回
		case 211:
			// This case reaches only the three activity types that handle photoProcess.
			if (resultCode == Activity.RESULT_OK) {
				if (cordova.getActivity() instanceof QSWebViewActivity) {
					((QSWebViewActivity) cordova.getActivity())
							.returnPhotoProcess(data);
				} else if (cordova.getActivity() instanceof YXSWebViewActivity) {
					((YXSWebViewActivity) cordova.getActivity())
							.returnPhotoProcess(data);
				}else if (cordova.getActivity() instanceof WSaleWebViewActivity) {
					((WSaleWebViewActivity) cordova.getActivity())
							.returnPhotoProcess(data);
				}
			}
			// No default case exists, so an unmatched request code falls through the switch and is
			// only logged above.
			break;
		}
	}
}
