/*
 * Authenticates a customer with a product password. The entity is built from the access number and
 * the first customer's areaId stored on CommonApplication, plus the given password and authFlag
 * "0". On success the raw reply string goes to the handler as msg.obj with what = wwhat, without
 * any parsing.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.net.Request;
import com.ai.ec.jtyyt.net.TaskThread;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户鉴权接口
 *
 */
public class CustAuthRequest extends Request {
	/**
	 * Password sent as prodPwd and masked in the log line.
	 */
	String prodPwd;
	public CustAuthRequest(List<TaskThread> taskThreads, Handler handler,
			int wwhat, String prodPwd) {
		super(taskThreads, handler, wwhat);
		this.prodPwd = prodPwd;
	}
	
	/**
	 * 创建入参
	 * @return
	 */
	@Override
	protected String entity(){
		JSONObject params=new JSONObject();
		try {
			params.put("url", Const.getConst().PORTAL_URL + Const.getConst().PORTAL_CUSTAUTH_URL);
			params.put("accessNumber", CommonApplication.getInstance().custInfoBean.specifiesNumber);
			// Uses custInfos index 0, so custInfoBean must already hold at least one customer
			// before entity() runs.
			params.put("areaId", CommonApplication.getInstance().custInfoBean.custInfos.get(0).areaId);
			params.put("prodPwd", prodPwd);
			params.put("authFlag", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 密码在日志中以***代替
		Log.e("客户鉴权_入参_"+params.toString().replace("\"prodPwd\":"+JSONObject.quote(prodPwd), "\"prodPwd\":\"***\""));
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
		
		Bundle mData = new Bundle();
		Message msg = handler.obtainMessage();
		msg.what = wwhat;
		// The unparsed response goes in msg.obj, and the Bundle stays empty.
		msg.obj = resultStr;
		msg.setData(mData);
		handler.sendMessage(msg);
	}
}
