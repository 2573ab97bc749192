/*
 * Asks the portal for today's statistics with a JSON entity that holds only the url. It parses the
 * first element of data.countList into a CountInfo_Bean and sends it to the handler under "data"
 * with what = wwhat. The overridden onFail reports request errors with an errorMsg and what =
 * 39321.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ai.ec.jtyyt.bean.CountInfo_Bean;
import com.ai.ec.jtyyt.net.Request;
import com.ai.ec.jtyyt.net.RequestException;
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
 * 当日统计情况
 *
 */
@SuppressWarnings("unused")
public class CountInfoListRequest extends Request {
	public CountInfoListRequest(List<TaskThread> taskThreads,
			Handler handler, int wwhat) {
		super(taskThreads, handler, wwhat);
	}
	
	/**
	 * 创建入参
	 * @return
	 */
	@Override
	protected String entity(){
		JSONObject params=new JSONObject();
		try {
			params.put("url", Const.getConst().PORTAL_URL + Const.getConst().PORTAL_COUNTINFOLIST_URL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("统计请求_入参_"+params.toString());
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
		Gson gson=new GsonBuilder().create();
		try {
			JSONObject resultStrJSON=new JSONObject(resultStr);
			JSONObject dataJSON =  resultStrJSON.getJSONObject("data");
			// Only index 0 of countList is used. An empty array makes get(0) throw JSONException,
			// which is handled like any other parse failure.
			CountInfo_Bean mCountInfoBean = gson.fromJson(dataJSON.getJSONArray("countList").get(0).toString(), CountInfo_Bean.class);
			
			Bundle mData = new Bundle();
			mData.putSerializable("data", mCountInfoBean);
			Message msg = handler.obtainMessage();
			msg.what = wwhat;
			msg.setData(mData);
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			// Calls the base onFail rather than the override below, so parse errors do not produce
			// the 39321 message.
			super.onFail(e);
		}
	}
	
	
	@Override
	public void onFail(Exception e) {
		// Reads the text through a cast to RequestException, so this method expects exceptions of
		// that type.
		String msg = ((RequestException) e).getMsg();
		Log.e("统计请求_出错信息："+msg);
		// With no handler the failure is only logged.
		if (handler != null) {
			Bundle mData = new Bundle();  
			mData.putString("errorMsg", msg);  
			Message message = handler.obtainMessage();
			message.what = 39321;
			message.setData(mData);
			handler.sendMessage(message);
		}
	}
}
