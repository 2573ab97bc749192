/*
 * Requests a new SMS code. get() supplies the endpoint with phoneNum appended as a query
 * parameter. On success the data.randomCode string from the reply is sent to the handler under
 * "data" with what = wwhat. A missing data or randomCode raises JSONException, which goes to
 * onFail.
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
 * 重发短信接口
 *
 */
public class CustAuthSendRequest extends Request {
	String phoneNum;
	public CustAuthSendRequest(List<TaskThread> taskThreads, Handler handler,
			int wwhat, String phoneNum) {
		super(taskThreads, handler, wwhat);
		this.phoneNum = phoneNum;
	}
	
	/**
	 * 创建入参
	 * @return
	 */
	@Override
	protected String get(){
		JSONObject params=new JSONObject();
		try {
			// The phone number becomes the phoneNum query value, so the url field alone carries
			// the whole request target.
			String url  = Const.getConst().PORTAL_URL + Const.getConst().PORTAL_CUSTAUTHSMSSEND_URL+"?phoneNum="+phoneNum;
			params.put("url", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("重发短信_入参_"+params.toString());
		return params.toString();
	}
	@Override
	protected String entity() {
		return null;
	}

	@Override
	protected List<NameValuePair> post() {
		return null;
	}

	@Override
	public void onSuccess(String resultStr) {
		try {
			JSONObject resultJsonObject = new JSONObject(resultStr);
			JSONObject dataJsonObject = resultJsonObject.getJSONObject("data");
			// getString throws when randomCode is absent, so such a reply reaches onFail instead
			// of sending an empty value.
			String randomCode = dataJsonObject.getString("randomCode");

			Bundle mData = new Bundle();
			mData.putString("data", randomCode);
			Message msg = handler.obtainMessage();
			msg.what = wwhat;
			msg.setData(mData);
			handler.sendMessage(msg);
			
		} catch (JSONException e) {
			e.printStackTrace();
			onFail(e);
		}
	}
}
