/*
 * Checks a customer's SMS code by posting form pairs that hold the endpoint url and smspwd. On
 * success the raw reply string goes to the handler in msg.obj with what = wwhat, and the Bundle is
 * left empty. Failures are reported by an overridden onFail that puts the text under errorMsg.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 客户鉴权短信验证
 *
 */
public class CustAuthSmsValidRequest extends Request {
	/**
	 * SMS code sent as the smspwd form pair.
	 */
	String smspwd;
	public CustAuthSmsValidRequest(List<TaskThread> taskThreads, Handler handler,
			int wwhat,String smspwd) {
		super(taskThreads, handler, wwhat);
		this.smspwd = smspwd;
	}
	
	@Override
	protected String entity(){
		return null;
	}
	@Override
	protected String get() {
		return null;
	}

	@Override
	protected List<NameValuePair> post() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// The url pair joins PORTAL_URL and PORTAL_CUSTAUTHSMSVALID_URL into the full endpoint.
		nvps.add(new BasicNameValuePair("url", Const.getConst().PORTAL_URL+Const.getConst().PORTAL_CUSTAUTHSMSVALID_URL));
		nvps.add(new BasicNameValuePair("smspwd",smspwd));
		// 短信验证码不写入日志
		Log.e("客户鉴权短信验证_入参_"+nvps.get(0).toString());
		return nvps;
	}

	@Override
	public void onSuccess(String resultStr) {
		Bundle mData = new Bundle();
		Message msg = handler.obtainMessage();
		msg.what = wwhat;
		// No parsing here: the receiver gets the reply text unchanged.
		msg.obj = resultStr;
		msg.setData(mData);
		handler.sendMessage(msg);
	}
	
	@Override
	public void onFail(Exception e) {
		// The cast means any exception reaching this method is expected to be a RequestException.
		String msg = ((RequestException) e).getMsg();
		// No message is sent when handler is null.
		if (handler != null) {
			Bundle mData = new Bundle();  
			mData.putString("errorMsg", msg);  
			Message message = handler.obtainMessage();
			// Errors always use what 37 rather than wwhat, with the text in errorMsg.
			message.what = 37;
			message.setData(mData);
			handler.sendMessage(message);
		}
	}
}
