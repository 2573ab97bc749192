/*
 * Looks up the portal base address for a region and, on success, stores it in Const.PORTAL_URL.
 * The other portal requests here add their own paths to that value, so this request has to finish
 * first. Only get() builds a payload: a JSON object whose "url" is PORTAL_DOMAIN_URL plus a login
 * path with phoneType=1 and a province name that selectPY picks from the first three characters of
 * areaCode. onSuccess writes the shared address and then sends an empty message with code wwhat,
 * so the receiver reads the address from Const rather than from the message.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Handler;
import android.util.Log;

import com.ai.ec.jtyyt.net.Request;
import com.ai.ec.jtyyt.net.TaskThread;
import com.ai.ec.jtyyt.util.Const;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainRequest extends Request {
	/**
	 * Only its first three characters are used, by selectPY. It must be at least three characters
	 * long with a numeric prefix, or get() throws.
	 */
	String areaCode; // 选择区域所对应的CODE

	public DomainRequest(List<TaskThread> taskThreads, Handler handler,
			int wwhat, String areaCode) {
		super(taskThreads, handler, wwhat);
		this.areaCode = areaCode;
	}

	/**
	 * post() and entity() return null here; only get() carries the request.
	 */
	protected List<org.apache.http.NameValuePair> post() {
		return null;
	}

	protected String entity() {
		return null;
	};

	protected String get() {

		JSONObject jsonObject = new JSONObject();

		try {
			// A JSONException from put is only printed, and the object built so far is still
			// returned.
			jsonObject
					.put("url",
							Const.getConst().PORTAL_DOMAIN_URL + "/login?phoneType=1&province="+selectPY(areaCode));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	};

	public void onSuccess(String resultStr) {
		String url = "";

		try {
			JSONObject object = new JSONObject(resultStr);
			// A response without a "data" object, or without "url" inside it, throws
			// JSONException, which goes to onFail and leaves PORTAL_URL unchanged.
			JSONObject data = object.getJSONObject("data");
			url = data.getString("url");
			// Shared state: later requests read this value when they build their URLs.
			Const.getConst().PORTAL_URL = url;
			// The message carries no payload; the result is in Const.PORTAL_URL.
			handler.sendEmptyMessage(wwhat);
		} catch (JSONException e) {
			e.printStackTrace();
			onFail(e);
		}

	}
	 /**
	  * Maps the first three characters of areaId to a province name through a fixed table, e.g.
	  * "8310000" gives "831", then 831, then "shanghai". A prefix not in the table returns "". A
	  * string shorter than three characters throws StringIndexOutOfBoundsException, and a
	  * non-numeric prefix throws NumberFormatException. LoginRequest holds an identical table, so
	  * a change here needs the same change there.
	  */
	 public String selectPY(String areaId) {
	        String partyName = "";
	        areaId = areaId.substring(0, 3);
	        Log.e("areaId", areaId);
	        switch (Integer.valueOf(areaId)) {
	            case 811:
	                partyName = "beijing";
	                break;
	            case 812:
	                partyName = "tianjing";
	                break;
	            case 813:
	                partyName = "hebei";
	                break;
	            case 814:
	                partyName = "shxi";
	                break;
	            case 815:
	                partyName = "neimenggu";
	                break;
	            case 821:
	                partyName = "liaoning";
	                break;
	            case 822:
	                partyName = "jilin";
	                break;
	            case 823:
	                partyName = "heilongjiang";
	                break;
	            case 831:
	                partyName = "shanghai";
	                break;
	            case 832:
	                partyName = "jiangsu";
	                break;
	            case 833:
	                partyName = "zhejiang";
	                break;
	            case 834:
	                partyName = "anhui";
	                break;
	            case 835:
	                partyName = "fujian";
	                break;
	            case 836:
	                partyName = "jiangxi";
	                break;
	            case 837:
	                partyName = "shandong";
	                break;
	            case 841:
	                partyName = "henan";
	                break;
	            case 842:
	                partyName = "hubei";
	                break;
	            case 843:
	                partyName = "hunan";
	                break;
	            case 844:
	                partyName = "guangdong";
	                break;
	            case 845:
	                partyName = "guangxi";
	                break;
	            case 846:
	                partyName = "hainan";
	                break;
	            case 850:
	                partyName = "chongqing";
	                break;
	            case 851:
	                partyName = "sichuang";
	                break;
	            case 852:
	                partyName = "guizhou";
	                break;
	            case 853:
	                partyName = "yunnan";
	                break;
	            case 854:
	                partyName = "xizang";
	                break;
	            case 861:
	                partyName = "shanxi";
	                break;
	            case 862:
	                partyName = "gansu";
	                break;
	            case 863:
	                partyName = "qinghai";
	                break;
	            case 864:
	                partyName = "ningxia";
	                break;
	            case 865:
	                partyName = "xinjiang";
	                break;
	            case 899:
	                partyName = "xuni";
	                break;
	        }

	        return partyName;
	    }

}
