/*
 * Posts a notice id to the portal's notice URL path and signals completion to the handler. The
 * address is built from Const.PORTAL_URL, which must already be set.
 */
package com.ai.ec.jtyyt.portal;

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
 * 获取公告URL请求处理子类
 * 
 */
public class GetNoticeUrlRequest extends Request {
	String id;

	public GetNoticeUrlRequest(List<TaskThread> taskThreads, Handler handler,
			int wwhat, String id) {
		super(taskThreads, handler, wwhat);
		this.id = id;
	}

	protected List<org.apache.http.NameValuePair> post() {
		return null;
	}

	protected String entity() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("url", Const.getConst().PORTAL_URL
					+ Const.getConst().PORTAL_GETNOTICEURL);
			jsonObject.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("公告附件获取_入参_"+jsonObject.toString());
		return jsonObject.toString();
	};

	protected String get() {

		return null;
	};

	/**
	 * The response body is ignored. The handler only learns that the call succeeded, through an
	 * empty message with code wwhat.
	 */
	public void onSuccess(String resultStr) {
		Message msg = handler.obtainMessage();
		msg.what = wwhat;
		handler.sendMessage(msg);
	}
}
