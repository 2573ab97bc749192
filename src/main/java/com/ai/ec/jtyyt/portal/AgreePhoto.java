/*
 * Sends the order id and the photo strings as a JSON POST; on success the reply body is ignored
 * and the handler only gets wwhat.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Handler;

import com.ai.ec.jtyyt.net.Request;
import com.ai.ec.jtyyt.net.TaskThread;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName: 协议拍照上传<br>
 * photos为压缩后的照片（字符串），按拍照顺序
 */
public class AgreePhoto extends Request {

	String olId;
	ArrayList<String> photos;

	public AgreePhoto(List<TaskThread> taskList, Handler handler, int wwhat, String olId, ArrayList<String> photos) {
		super(taskList, handler, wwhat);
		this.olId = olId;
		this.photos = photos;
	}

	@Override
	protected String get() {
		return null;
	}

	@Override
	protected String entity() {
		JSONObject param = new JSONObject();
		try {
			param.put("url", Const.getConst().PORTAL_URL + Const.getConst().AGREEPHOTO);
			param.put("olId", olId);
			// Each photo string becomes one array element, in list order.
			param.put("photos", new JSONArray(photos));
		} catch (JSONException e) {
			// If a put fails, the error is printed and whatever was already put is still sent.
			e.printStackTrace();
		}
		// 照片内容不写入日志
		Log.e("协议拍照上传_入参_olId=" + olId + " 照片" + photos.size() + "张");
		return param.toString();
	}

	@Override
	protected List<NameValuePair> post() {
		return null;
	}

	@Override
	public void onSuccess(String resultStr) {
		// Unlike the base class, this does not check handler for null before sending wwhat.
		handler.sendEmptyMessage(wwhat);
	}
}
