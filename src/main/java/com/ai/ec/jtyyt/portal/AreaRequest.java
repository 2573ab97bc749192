/*
 * Requests the province-level areas with only the url in the body; a successful reply replaces the
 * shared areaResources_Provice array as a whole.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Handler;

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
 * 
 * ClassName: 当前渠道的归属地区（省级）<br>
 * 应答data为地区数组{commonRegionId, regionName, isChannelArea, ...}，存入CommonApplication.areaResources_Provice
 */
public class AreaRequest extends Request {

	public AreaRequest(List<TaskThread> taskList, Handler handler, int wwhat) {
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
			param.put("url", Const.getConst().PORTAL_URL + Const.getConst().PORTAL_AREA_URL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("归属地区_入参_" + param.toString());
		return param.toString();
	}

	@Override
	protected List<NameValuePair> post() {
		return null;
	}

	@Override
	public void onSuccess(String resultStr) {
		try {
			// If parsing fails, the previous array is left untouched and the error goes to onFail
			// instead of the handler.
			CommonApplication.getInstance().areaResources_Provice = new JSONObject(resultStr).getJSONArray("data");
			handler.sendEmptyMessage(wwhat);
		} catch (JSONException e) {
			e.printStackTrace();
			onFail(e);
		}
	}
}
