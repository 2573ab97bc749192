/*
 * Looks up a customer for certificate authentication. entity() always sends every query key,
 * defaulting unused ones to empty strings, and fills one pair of them according to type. Success
 * sends a bare message with what = wwhat and no data. Failures send an errorMsg with what = 36.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ai.ec.jtyyt.net.Request;
import com.ai.ec.jtyyt.net.RequestException;
import com.ai.ec.jtyyt.net.TaskThread;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询客户证件鉴权
 *
 */
public class CustCertAuthRequest extends Request {
	/**
	 * type decides which request fields receive typeValue, while areaId and oldCustId are sent as
	 * given.
	 */
	String type,typeValue,areaId,oldCustId;
	public CustCertAuthRequest(List<TaskThread> taskThreads, Handler handler,
			int wwhat,String areaId,String type,String typeValue,String oldCustId) {
		super(taskThreads, handler, wwhat);
		this.areaId=areaId;
		this.type=type;
		this.typeValue=typeValue;
		this.oldCustId=oldCustId;
	}
	
	/**
	 * 创建入参
	 * @return
	 */
	@Override
	protected String entity(){
		JSONObject params=new JSONObject();
		try {
			params.put("url", Const.getConst().PORTAL_URL + Const.getConst().PORTAL_CUSTCERTAUTH_URL);
			params.put("oldCustId", oldCustId);
			// Every key gets a default first, so the server always receives the full key set and
			// the branch below overwrites only the pair it needs.
			params.put("acctNbr", "");
			params.put("identityCd", "");
			params.put("identityNum", "");
			params.put("partyName", "");
			params.put("diffPlace", "local");
			params.put("areaId", areaId);
			params.put("queryType", "");
			params.put("queryTypeValue", "");
			// For example, type "-1" puts typeValue in acctNbr, "acctCd" or "custNumber" fill
			// queryType and queryTypeValue, and any other type becomes identityCd with typeValue
			// as identityNum.
			if("-1".equals(type)){
				params.put("acctNbr", typeValue);
			}else if("acctCd".equals(type)||"custNumber".equals(type)){
				params.put("queryType", type);
				params.put("queryTypeValue", typeValue);
			}else{
				params.put("identityCd", type);
				params.put("identityNum", typeValue);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("查询客户证件鉴权_入参_"+params.toString());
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
		// Carries no payload, so the arrival of wwhat is itself the success signal.
		Message msg = handler.obtainMessage();
		msg.what = wwhat;
		handler.sendMessage(msg);
	}
	
	@Override
	public void onFail(Exception e) {
		// Reads the text through a cast to RequestException, so only that type is expected here.
		String msg = ((RequestException) e).getMsg();
		if (handler != null) {
			Bundle mData = new Bundle();  
			mData.putString("errorMsg", msg);  
			Message message = handler.obtainMessage();
			message.what = 36;
			message.setData(mData);
			handler.sendMessage(message);
		}
	}
}
