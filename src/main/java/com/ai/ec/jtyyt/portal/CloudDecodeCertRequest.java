/*
 * Posts an encrypted card payload as a JSON entity to the portal cloud decode endpoint and turns
 * the reply into an IdCard_Bean for the handler. A code of 0 sends the bean under "data" with what
 * = wwhat. Any other code sends an errorMsg with what = -1, and malformed JSON goes to onFail.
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

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云卡设备解密
 *
 */
public class CloudDecodeCertRequest extends Request {
	/**
	 * Payload forwarded unchanged as the data field of the entity.
	 */
	public String data;
	public CloudDecodeCertRequest(List<TaskThread> taskThreads, Handler handler,
			int wwhat,String data) {
		super(taskThreads, handler, wwhat);
		this.data = data;
	}
	
	/**
	 * 创建入参
	 * @return
	 */
	@Override
	protected String entity(){
		JSONObject params=new JSONObject();
		try {
			// The catch only prints the trace, so an entity is still returned.
			params.put("url", Const.getConst().PORTAL_URL + Const.getConst().PORTAL_CLOUDDECODECERT_URL);
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("云卡设备解密_入参_"+params.toString());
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
		// Only the reply length is logged, not the decoded content.
		Log.e("resultStr~~length="+(resultStr == null ? 0 : resultStr.length()));
		try {
			JSONObject rootJsonObject = new JSONObject(resultStr);
			// getInt throws JSONException when code is missing or not numeric, which routes to
			// onFail.
			int code=rootJsonObject.getInt("code");
			
			if(code==0){
				Gson gson=new GsonBuilder().create();
				// data arrives as a JSON string that Gson parses a second time into the bean.
				IdCard_Bean mIdCard_Bean = gson.fromJson(rootJsonObject.getString("data"), IdCard_Bean.class);
				
				Bundle mData = new Bundle();
				mData.putSerializable("data", mIdCard_Bean);
				
				Message msg = handler.obtainMessage();
				msg.what = wwhat;
				msg.setData(mData);
				handler.sendMessage(msg);
			}else{
				Bundle mData = new Bundle();
				mData.putSerializable("errorMsg", "云读卡解密有误!code="+code);
				Message msg = handler.obtainMessage();
				// For example, code 3 produces what -1 with errorMsg "云读卡解密有误!code=3".
				msg.what = -1;
				msg.setData(mData);
				handler.sendMessage(msg);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			onFail(e);
		}
	}
}
