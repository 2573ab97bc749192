/*
 * Sends the given mac and encrypted userInfo as a JSON entity to the portal decode endpoint. It
 * then parses data.userInfo into an IdCard_Bean and sends it under "data" with what = wwhat. Parse
 * errors from org.json and from Gson both end in onFail.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ai.ec.jtyyt.bean.IdCard_Bean;
import com.ai.ec.jtyyt.net.Request;
import com.ai.ec.jtyyt.net.TaskThread;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙设备解密
 *
 */
public class DecodeUserInfoRequest extends Request {
	/**
	 * Both fields are copied unchanged into the entity as mac and userInfo.
	 */
	public String mac;
	public String userInfo;
	public DecodeUserInfoRequest(List<TaskThread> taskThreads, Handler handler,
			int wwhat,String mac ,String userInfo) {
		super(taskThreads, handler, wwhat);
		this.mac=mac;
		this.userInfo = userInfo;
	}
	
	/**
	 * 创建入参
	 * @return
	 */
	@Override
	protected String entity(){
		JSONObject params=new JSONObject();
		try {
			params.put("url", Const.getConst().PORTAL_URL + Const.getConst().PORTAL_DECODEUSERINFO_URL);
			params.put("mac", mac);
			params.put("userInfo", userInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("蓝牙设备解密_入参_"+params.toString());
		return params.toString();
	}
	@Override
	protected String get() {
		return null;
	}

	@Override
	protected List<NameValuePair> post() {
		return null;
	}

	@Override
	public void onSuccess(String resultStr) {
		// Only the reply length is logged, not the decoded identity data.
		Log.e("resultStr~~length="+(resultStr == null ? 0 : resultStr.length()));
		try {
			JSONObject rootJsonObject = new JSONObject(resultStr);
			Gson gson=new GsonBuilder().create();
			// userInfo is a JSON string nested inside data, so it is read with getString and then
			// parsed a second time by Gson.
			IdCard_Bean mIdCard_Bean = gson.fromJson(rootJsonObject.getJSONObject("data").getString("userInfo"), IdCard_Bean.class);
			Bundle mData = new Bundle();
			mData.putSerializable("data", mIdCard_Bean);
			
			Message msg = handler.obtainMessage();
			msg.what = wwhat;
			msg.setData(mData);
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			onFail(e);
		} catch (JsonParseException e) {
			e.printStackTrace();
			onFail(new JSONException(e.getMessage()));
		}
	}
}
