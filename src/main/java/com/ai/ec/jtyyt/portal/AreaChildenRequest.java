/*
 * Requests the child areas of one parent area. Each reply is wrapped as {PARENT_AREA, AREA} and
 * appended to the shared areaResources_City array, and then the handler gets wwhat. One instance
 * is sent for each province, and the replies can arrive on different threads.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName: 下级地区（一个省下面的地区）<br>
 * 应答data为地区数组，以{PARENT_AREA: parentAreaId, AREA: [...]}追加到CommonApplication.areaResources_City，
 * 每个省一次请求，地区选择控件按PARENT_AREA查找。
 */
public class AreaChildenRequest extends Request {

	String parentAreaId;

	public AreaChildenRequest(List<TaskThread> taskList, Handler handler, int wwhat, String parentAreaId) {
		super(taskList, handler, wwhat);
		this.parentAreaId = parentAreaId;
	}

	@Override
	protected String get() {
		return null;
	}

	@Override
	protected String entity() {
		JSONObject param = new JSONObject();
		try {
			param.put("url", Const.getConst().PORTAL_URL + Const.getConst().PORTAL_AREACHILDEN_URL);
			param.put("parentAreaId", parentAreaId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("下级地区_入参_" + param.toString());
		return param.toString();
	}

	@Override
	protected List<NameValuePair> post() {
		return null;
	}

	@Override
	public void onSuccess(String resultStr) {
		try {
			JSONObject block = new JSONObject();
			block.put("PARENT_AREA", parentAreaId);
			// getJSONArray throws when data is missing or not an array, so nothing is appended and
			// onFail sends what 0.
			block.put("AREA", new JSONObject(resultStr).getJSONArray("data"));
			CommonApplication application = CommonApplication.getInstance();
			// 各省的应答在不同线程返回
			synchronized (application) {
				// The array is created inside the lock, so two first replies cannot each create
				// one and lose the other's block.
				if (application.areaResources_City == null) {
					application.areaResources_City = new JSONArray();
				}
				// Blocks are appended, never replaced; requesting the same province twice leaves
				// two blocks with the same PARENT_AREA.
				application.areaResources_City.put(block);
			}
			handler.sendEmptyMessage(wwhat);
		} catch (JSONException e) {
			e.printStackTrace();
			onFail(e);
		}
	}
}
