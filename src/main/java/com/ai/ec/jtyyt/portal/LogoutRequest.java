/*
 * Posts a logout request to PORTAL_URL plus the logout path and passes the returned randomCode
 * string to the handler. Only the url travels in the body, and Const.PORTAL_URL must already hold
 * the portal address.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ai.ec.jtyyt.net.Request;
import com.ai.ec.jtyyt.net.TaskThread;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出
 * */
public class LogoutRequest extends Request {

	public LogoutRequest(List<TaskThread> taskThreads, Handler handler,
			int wwhat) {
		super(taskThreads, handler, wwhat);
	}

	protected List<org.apache.http.NameValuePair> post() {
		return null;
	}

	protected String entity() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("url", Const.getConst().PORTAL_URL
					+ Const.getConst().PORTAL_LOGINOUT_URL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("退出登录请求_入参_"+jsonObject.toString());
		return jsonObject.toString();

	}

	protected String get() {
		return null;
	};

	public void onSuccess(String resultStr) {
		// Stays empty unless the response holds the code. A message is sent only when parsing
		// succeeds.
		String randomCode = "";

		// "randomCode" from "data" goes to the handler under Bundle key "data". A response without
		// it goes to onFail.
		try {
			JSONObject object = new JSONObject(resultStr);
			randomCode = object.getJSONObject("data").getString("randomCode");
			Bundle bundle = new Bundle();
			bundle.putString("data", randomCode);
			Message msg = handler.obtainMessage();
			msg.what = wwhat;
			msg.setData(bundle);
			handler.sendMessage(msg);
		} catch (JSONException e) {
			onFail(e);
		}
	}
}
