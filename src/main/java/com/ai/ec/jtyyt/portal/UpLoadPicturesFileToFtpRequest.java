/*
 * Sends an order's picture information and passes the returned picture list and order id to a
 * handler. entity() serializes picturesInfo with Gson next to the URL and olId. onSuccess() reads
 * data.reult.result from the reply and posts a Bundle.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ai.ec.jtyyt.bean.PicturesInfo_Bean;
import com.ai.ec.jtyyt.net.Request;
import com.ai.ec.jtyyt.net.TaskThread;
import com.ai.ec.jtyyt.util.Const;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads picture information for an order to the FTP service.
 */
public class UpLoadPicturesFileToFtpRequest extends Request {
	 PicturesInfo_Bean picturesInfo_Bean;
	 
	 String olId;

	public UpLoadPicturesFileToFtpRequest(List<TaskThread> list, Handler handler, int what, PicturesInfo_Bean picturesInfo_Bean,String olId) {
		super(list, handler, what);
		this.picturesInfo_Bean = picturesInfo_Bean;
		this.olId = olId;
	}

	@Override
	protected List<NameValuePair> post() {
		return null;
	}

	@Override
	protected String entity() {
		JSONObject json = new JSONObject();
		new JSONArray();
		try {
			Gson g=new GsonBuilder().create();
			json.put("url", Const.getConst().PORTAL_URL+Const.getConst().UPLOADPICTURESFILETOFTP_URL);
			// The Gson output is a string, so picturesInfo travels as JSON text inside the outer
			// object rather than as a nested array.
			json.put("picturesInfo", g.toJson(picturesInfo_Bean.picturesInfo)); 
			json.put("olId", olId); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	protected String get() {
		return null;
	}

	@Override
	public void onSuccess(String result) {
		try {
			JSONObject json = new JSONObject(result);
			JSONObject json2 = new JSONObject() ;
			
			String virOlId = null;
			JSONArray picturesInfo = null;
			// With a null or empty olId, the order id comes from the reply's virOlId; otherwise
			// the caller's olId is passed back.
			if(olId == null || "".equals(olId)){
				virOlId = json.getJSONObject("data").getJSONObject("reult").getJSONObject("result").getString("virOlId");
				picturesInfo = json.getJSONObject("data").getJSONObject("reult").getJSONObject("result").getJSONArray("picturesInfo");
			}else{
				virOlId = olId;
				picturesInfo = json.getJSONObject("data").getJSONObject("reult").getJSONObject("result").getJSONArray("picturesInfo");
			}
			// The array is wrapped as {"picturesInfo": [...]} and sent as a string, so receivers
			// must parse it as an object.
			json2.put("picturesInfo", picturesInfo);
			
			Bundle bundle = new Bundle();
			bundle.putString("virOlId", virOlId);
			bundle.putString("picturesInfo", json2.toString());
			Message msg = handler.obtainMessage();
			msg.what = wwhat;
			msg.setData(bundle);
			handler.sendMessage(msg);
			
		} catch (JSONException e) {
			// A reply missing any key on the data.reult.result path ends here, and no message is
			// sent.
			onFail(e);
		}

	}

}
