/*
 * Fetches a list of disaster-recovery portal addresses by area and passes them to the handler as
 * URL_Bean objects. Its base address comes from the "dataguard_url" property, read through
 * CommonUtil with the stored Context, not from Const.PORTAL_URL. That means it can run before a
 * portal address is known. Failures are only logged, because the overriding onFail sends nothing
 * to the handler.
 */
package com.ai.ec.jtyyt.portal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ai.ec.jtyyt.bean.URL_Bean;
import com.ai.ec.jtyyt.net.Request;
import com.ai.ec.jtyyt.net.RequestException;
import com.ai.ec.jtyyt.net.TaskThread;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取容灾URL地址请求
 * 
 * */
public class GetDataGuardUrlRequest extends Request {


	/**
	 * Used only to read the "dataguard_url" property when entity() runs.
	 */
	private Context activity;

	public GetDataGuardUrlRequest(Context activity,List<TaskThread> taskThreads, Handler handler, int wwhat) {
		super(taskThreads, handler, wwhat);
		this.activity = activity;
	}

	@Override
	protected List<NameValuePair> post() {
		return null;
	}

	@Override
	protected String entity() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("url", CommonUtil.getCommonUtil().getPropertiesURL(this.activity,"dataguard_url")
					+ Const.getConst().PORTAL_GETDATAGUARDURL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("获取容灾url_"+jsonObject.toString());
		return jsonObject.toString();
	}

	@Override
	protected String get() {
		return null;
	}

	/**
	 * 返回失败时触发,覆写Request
	 * @param e
	 * */
	public void onFail(Exception e) {
		// 解析失败时传入的不是RequestException
		String errorMsg = e instanceof RequestException
				? ((RequestException) e).getMsg() : e.getMessage();
		// The handler is not notified here, so a caller waiting for wwhat gets no message on
		// failure.
		Log.e("容灾重定向_出错信息："+errorMsg);
	}

	/**
	 * 返回成功时触发
	 * 
	 * @param resultStr
	 * */
	public void onSuccess(String resultStr) {
		try {
			Log.e("resultStr_"+resultStr);
			JSONObject jsonObject = new JSONObject(resultStr);
			new GsonBuilder().create();
			ArrayList<URL_Bean> listBeans = new ArrayList<URL_Bean>();
			// A missing "data" key throws JSONException and lands in onFail. An empty array yields
			// an empty list that is still sent.
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					URL_Bean urlBean = new URL_Bean();
					// Each element must have both "area" and "url" strings; one missing field
					// aborts the whole list through onFail.
					urlBean.area = object.getString("area");
					urlBean.url = object.getString("url");
					
					listBeans.add(urlBean);
				}
			}
			

			Bundle bundle = new Bundle();
			// Receivers read the list under the Bundle key "urlList".
			bundle.putParcelableArrayList("urlList", listBeans);
			Message msg = handler.obtainMessage();
			msg.what = wwhat;
			msg.setData(bundle);
			handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
			onFail(e);
		}
	};
}
