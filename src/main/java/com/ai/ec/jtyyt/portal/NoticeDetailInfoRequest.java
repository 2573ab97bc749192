/*
 * Requests the detail of one bulletin by bulletinId and hands the parsed Notice_Detail_Bean to the
 * handler under Bundle key "data". The address is Const.PORTAL_URL plus the notice info path, so
 * the portal address must be set first.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ai.ec.jtyyt.bean.Notice_Detail_Bean;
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
 * 公告详情请求处理类
 * 
 */
public class NoticeDetailInfoRequest extends Request {
	/**
	 * Sent as "bulletinId" in the JSON body. If it is null, org.json's put removes the key, so the
	 * field is left out.
	 */
	private String bulletinId;

	public NoticeDetailInfoRequest(List<TaskThread> taskThreads,
			Handler handler, int wwhat, String bulletinId) {
		super(taskThreads, handler, wwhat);
		this.bulletinId = bulletinId;
	}

	protected List<org.apache.http.NameValuePair> post() {
		return null;
	}

	protected String entity() {
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("bulletinId", bulletinId);
			jsonObject.put("url", Const.getConst().PORTAL_URL
					+ Const.getConst().PORTAL_NOTICEINFOLIST_URL);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("统计请求_入参_"+jsonObject.toString());
		return jsonObject.toString();
	}

	protected String get() {
		return null;
	}


	public void onSuccess(String resultStr) {
		// Only the "data" object is mapped onto Notice_Detail_Bean. A missing "data" goes to onFail.
		try {
			JSONObject jsonObject = new JSONObject(resultStr);
			Gson gson = new GsonBuilder().create();
			// Only JSONException is caught below, so an exception thrown by Gson while mapping is
			// not routed to onFail.
			Notice_Detail_Bean notice_Detail_Bean = gson.fromJson(jsonObject.getJSONObject("data").toString(), Notice_Detail_Bean.class);

			Bundle bundle = new Bundle();
			bundle.putSerializable("data", notice_Detail_Bean);
			Message msg = handler.obtainMessage();
			msg.what = wwhat;
			msg.setData(bundle);
			handler.sendMessage(msg);

		} catch (JSONException e) {
			onFail(e);
		}
	};
}
