/*
 * Fetches a menu list through get() with a fixed url and stores the top-level data array as
 * CommonApplication.oneMenuResources. It then notifies the handler with an empty message of what =
 * wwhat. A reply without a data array goes to onFail and leaves the stored menus unchanged.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.net.Request;
import com.ai.ec.jtyyt.net.TaskThread;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoReqeust extends Request {

	public DemoReqeust(List<TaskThread> taskThreads, Handler handler,
			int wwhat) {
		super(taskThreads,handler,wwhat);
	}

	@Override
	protected String entity() {
		return null;
	}

	@Override
	protected String get() {
		JSONObject params=new JSONObject();
		try {
			params.put("url", "http://192.168.11.142:8080/HLJSaleHelper/login/");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	@Override
	protected List<NameValuePair> post() {
		return null;
	}

	@Override
	public void onSuccess(String resultStr) {
		try {
			JSONObject obj = new JSONObject(resultStr);
			// getJSONArray throws when data is missing or not an array, so the assignment below
			// never stores null.
			JSONArray menuListJSON = obj.getJSONArray("data");
			CommonApplication.getInstance().oneMenuResources = menuListJSON;
			resultActivity();
		} catch (JSONException e) {
			e.printStackTrace();
			onFail(e);
		}
	}

	/**
	 * The message carries nothing, so receivers get the menu from
	 * CommonApplication.oneMenuResources.
	 */
	public void resultActivity() {
		Bundle mData = new Bundle();
		Message msg = handler.obtainMessage();
		msg.what = wwhat;
		msg.setData(mData);
		handler.sendMessage(msg);
	}
}
