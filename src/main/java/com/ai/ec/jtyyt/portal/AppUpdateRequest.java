/*
 * Sends the app's version and identity fields as a JSON POST. onSuccess reads "data": when it is
 * null, no message is sent; otherwise Gson maps it to an UpdateBean, which reaches the handler in
 * Bundle key "data" under wwhat.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ai.ec.jtyyt.bean.UpdateBean;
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
 * 
 * ClassName: 版本更新查询<br>
 * 有新版本时应答data为UpdateBean，才通知界面；没有新版本时data为空，不通知。
 */
public class AppUpdateRequest extends Request {

	String versionName, versionCode, appId, platformName, staffId, areaId;

	public AppUpdateRequest(List<TaskThread> taskList, Handler handler, int wwhat, String versionName,
			String versionCode, String appId, String platformName, String staffId, String areaId) {
		super(taskList, handler, wwhat);
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.appId = appId;
		this.platformName = platformName;
		this.staffId = staffId;
		this.areaId = areaId;
	}

	@Override
	protected String get() {
		return null;
	}

	@Override
	protected String entity() {
		JSONObject param = new JSONObject();
		try {
			param.put("url", Const.getConst().PORTAL_URL + Const.getConst().UPDATE_URL);
			param.put("versionName", versionName);
			param.put("versionCode", versionCode);
			param.put("appId", appId);
			param.put("platformName", platformName);
			param.put("staffId", staffId);
			param.put("areaId", areaId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("版本更新_入参_" + param.toString());
		return param.toString();
	}

	@Override
	protected List<NameValuePair> post() {
		return null;
	}

	@Override
	public void onSuccess(String resultStr) {
		try {
			JSONObject jObject = new JSONObject(resultStr);
			// isNull is true both when "data" is missing and when it is JSON null; either way the
			// screen hears nothing.
			if (jObject.isNull("data")) {
				Log.e("版本更新_已是最新版本");
				return;
			}
			Gson gson = new GsonBuilder().create();
			// getJSONObject throws when data is a string or an array; the catch sends that to
			// onFail.
			UpdateBean updateBean = gson.fromJson(jObject.getJSONObject("data").toString(), UpdateBean.class);
			Bundle bd = new Bundle();
			bd.putSerializable("data", updateBean);
			Message msg = handler.obtainMessage();
			msg.what = wwhat;
			msg.setData(bd);
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSONException is not a RequestException, so base onFail sends what 0, the error
			// page.
			onFail(e);
		}
	}
}
