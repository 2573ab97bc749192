/*
 * Asks the portal for cloud card-reading parameters and delivers the parsed CloudParamBean to the
 * handler. The JSON body it sends describes this Android device. The URL is PORTAL_URL plus
 * PORTAL_GETCLOUDPARAM_URL, so Const.PORTAL_URL must already hold the portal address.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ai.ec.jtyyt.bean.CloudParamBean;
import com.ai.ec.jtyyt.net.Request;
import com.ai.ec.jtyyt.net.TaskThread;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取云读卡参数请求
 * 
 * */
public class GetCloudParamRequest extends Request {

	private String deviceSerial;

	public GetCloudParamRequest(List<TaskThread> taskThreads, Handler handler,
			int wwhat, String deviceSerial) {
		super(taskThreads, handler, wwhat);
		this.deviceSerial = deviceSerial;
	}

	@Override
	protected List<NameValuePair> post() {
		return null;
	}

	@Override
	protected String entity() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("url", Const.getConst().PORTAL_URL
					+ Const.getConst().PORTAL_GETCLOUDPARAM_URL);
			// The key is spelled "teminalType" and sent as is; renaming it changes what the server
			// receives.
			jsonObject.put("teminalType", "Android");
			// osType is the Android release string such as "9", and deviceModel is Build.MODEL.
			jsonObject.put("osType", Build.VERSION.RELEASE);
			jsonObject.put("deviceModel", Build.MODEL);
			jsonObject.put("deviceSerial", this.deviceSerial);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("获取云读卡参数_入参_"+jsonObject.toString());
		return jsonObject.toString();
	}

	@Override
	protected String get() {
		return null;
	}

	/**
	 * 返回成功时触发
	 * 
	 * @param resultStr
	 * */
	public void onSuccess(String resultStr) {
		// Any exception in this block, including a Gson parse error, goes to onFail and no success
		// message is sent.
		try {
			Gson gson = new GsonBuilder().create();
			// The whole response, not just a "data" member, is mapped onto CloudParamBean.
			CloudParamBean paramBean = gson.fromJson(resultStr,
					CloudParamBean.class);

			Bundle bundle = new Bundle();
			bundle.putSerializable("data", paramBean);
			Message msg = handler.obtainMessage();
			msg.what = wwhat;
			msg.setData(bundle);
			handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
			onFail(e);
		}
	};
}
