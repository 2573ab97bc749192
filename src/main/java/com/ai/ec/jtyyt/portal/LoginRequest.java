/*
 * Builds the portal login request and turns its response into the logged-in staff record and an
 * SMS_Bean for the handler. entity() posts staff code, hashed password, province code, device
 * details and an optional manual-login flag. The target is PORTAL_URL plus the login path, with a
 * prov query parameter from selectPY, so Const.PORTAL_URL must be set beforehand. onSuccess stores
 * data.staff in CommonApplication for the rest of the app, then maps data onto SMS_Bean.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.bean.SMS_Bean;
import com.ai.ec.jtyyt.net.Request;
import com.ai.ec.jtyyt.net.TaskThread;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;
import com.ai.ec.jtyyt.util.des.MDPassword;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录请求处理类
 * 
 */
public class LoginRequest extends Request {
	String staffCode, password, staffProvCod, deviceNum;
	
	/**
	 * An empty value leaves the isHand field out of the request body. The six-argument constructor
	 * always sets it to empty.
	 */
	String is_hand = "";  //是否手动登录

	public LoginRequest(List<TaskThread> taskThreads, Handler handler,
			int wwhat, String staffCode, String password, String staffProvCod,
			String deviceNum) {
		super(taskThreads, handler, wwhat);
		this.staffCode = staffCode;
		this.password = password;
		this.staffProvCod = staffProvCod;
		this.deviceNum = deviceNum;
		this.is_hand = "";
	}
	public LoginRequest(List<TaskThread> taskThreads, Handler handler,
			int wwhat, String staffCode, String password, String staffProvCod,
			String deviceNum,String is_hand) {
		super(taskThreads, handler, wwhat);
		this.staffCode = staffCode;
		this.password = password;
		this.staffProvCod = staffProvCod;
		this.deviceNum = deviceNum;
		this.is_hand = is_hand;
	}

	protected List<org.apache.http.NameValuePair> post() {
		return null;
	}

	protected String entity() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("url", Const.getConst().PORTAL_URL
					+ Const.getConst().PORTAL_LOGIN_URL+"?prov="+selectPY(staffProvCod));
			jsonObject.put("staffCode", staffCode);
			// Only the value returned by MDPassword.getPassword32 is sent, never the plain
			// password.
			jsonObject.put("password", MDPassword.getPassword32(password));
			jsonObject.put("staffProvCode", staffProvCod);
			jsonObject.put("ifSend", "N");
			jsonObject.put("phoneType", "1");
			// 手机型号
			String phoneModel = CommonUtil.getCommonUtil().getMobileInfo();
			jsonObject.put("phoneModel", phoneModel);
			Log.e("macAddr~~~"+deviceNum);
			jsonObject.put("macAddr", deviceNum);
			// 添加手动登录参数
			if(!"".equals(is_hand)){
				jsonObject.put("isHand", is_hand);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 日志中不输出密码
		String logText = jsonObject.toString();
		try {
			// The log copy is parsed afresh from the text, so masking it does not alter
			// jsonObject, which is what gets sent.
			logText = new JSONObject(logText).put("password", "******").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("登录_入参_"+logText);
		return jsonObject.toString();
	}
	

	protected String get() {
		return null;
	};

	public void onSuccess(String resultStr) {
		try {
			JSONObject jsonObject = new JSONObject(resultStr);
			// Shared state is written before the Gson mapping, so it is already replaced even if a
			// later step fails.
			CommonApplication
					.getInstance().staffObject = jsonObject.getJSONObject("data")
					.getJSONObject("staff");
			Gson gson = new GsonBuilder().create();
			// Only JSONException is caught below; an exception thrown by Gson is not handled here
			// and leaves onSuccess.
			SMS_Bean sms_Bean = gson.fromJson(
					jsonObject.getJSONObject("data").toString(),
					SMS_Bean.class);

			Bundle bundle = new Bundle();
			bundle.putSerializable("data", sms_Bean);
			Message msg = handler.obtainMessage();
			msg.what = wwhat;
			msg.setData(bundle);
			handler.sendMessage(msg);

		} catch (JSONException e) {
			e.printStackTrace();
			onFail(e);
		}
	}
	 /**
	  * Same table as DomainRequest.selectPY: the first three characters pick a name, e.g.
	  * "8440000" gives "guangdong", and an unlisted prefix gives "". Keep both tables in step.
	  */
	 public String selectPY(String areaId) {
	        String partyName = "";
		 areaId = areaId.substring(0, 3);
		 Log.e("areaId~~"+areaId);
		 switch (Integer.valueOf(areaId)) {
		    	case 811:partyName = "beijing";break;
		    	case 812:partyName = "tianjing";break;
		    	case 813:partyName = "hebei";break;
		    	case 814:partyName = "shxi";break;
		    	case 815:partyName = "neimenggu";break;
		    	case 821:partyName = "liaoning";break;
		    	case 822:partyName = "jilin";break;
		    	case 823:partyName = "heilongjiang";break;
		    	case 831:partyName = "shanghai";break;
		    	case 832:partyName = "jiangsu";break;
		    	case 833:partyName = "zhejiang";break;
		    	case 834:partyName = "anhui";break;
		    	case 835:partyName = "fujian";break;
		    	case 836:partyName = "jiangxi";break;
		    	case 837:partyName = "shandong";break;
		    	case 841:partyName = "henan";break;
		    	case 842:partyName = "hubei";break;
		    	case 843:partyName = "hunan";break;
		    	case 844:partyName = "guangdong";break;
		    	case 845:partyName = "guangxi";break;
		    	case 846:partyName = "hainan";break;
		    	case 850:partyName = "chongqing";break;
		    	case 851:partyName = "sichuang";break;
		    	case 852:partyName = "guizhou";break;
		    	case 853:partyName = "yunnan";break;
		    	case 854:partyName = "xizang";break;
		    	case 861:partyName = "shanxi";break;
		    	case 862:partyName = "gansu";break;
		    	case 863:partyName = "qinghai";break;
		    	case 864:partyName = "ningxia";break;
		    	case 865:partyName = "xinjiang";break;
		    	case 899:partyName = "xuni";break;
		    }
	        return partyName;
	    }
}
