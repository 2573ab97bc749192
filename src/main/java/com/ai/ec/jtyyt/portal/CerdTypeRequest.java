/*
 * Fetches the certificate types with a JSON POST; the whole reply is mapped by Gson into a
 * CerdType_List_Bean, which is sent to the handler in Bundle key "data" under wwhat.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ai.ec.jtyyt.bean.CerdType_List_Bean;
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
 * 
 * ClassName: 证件类型查询<br>
 * 应答data为证件类型数组{certTypeCd, name, isDefault}
 */
public class CerdTypeRequest extends Request {

	public CerdTypeRequest(List<TaskThread> taskList, Handler handler, int wwhat) {
		super(taskList, handler, wwhat);
	}

	@Override
	protected String get() {
		return null;
	}

	@Override
	protected String entity() {
		JSONObject param = new JSONObject();
		try {
			param.put("url", Const.getConst().PORTAL_URL + Const.getConst().PORTAL_CERDTYPE_URL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("证件类型_入参_" + param.toString());
		return param.toString();
	}

	@Override
	protected List<NameValuePair> post() {
		return null;
	}

	@Override
	public void onSuccess(String resultStr) {
		// 应答{"code","data":[...]}的data正是CerdType_List_Bean.data
		Gson gson = new GsonBuilder().create();
		// The full reply is parsed, not just "data"; Gson skips JSON fields such as "code" that
		// the bean does not declare.
		CerdType_List_Bean cerdTypeList = gson.fromJson(resultStr, CerdType_List_Bean.class);
		Bundle bd = new Bundle();
		// putSerializable means CerdType_List_Bean must implement Serializable.
		bd.putSerializable("data", cerdTypeList);
		Message msg = handler.obtainMessage();
		msg.what = wwhat;
		msg.setData(bd);
		handler.sendMessage(msg);
	}
}
