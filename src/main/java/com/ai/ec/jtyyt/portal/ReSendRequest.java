/*
 * Asks the portal to resend an SMS code and returns the new randomCode to the UI. Unlike the other
 * requests here, it describes the call through get() and puts the parameter into the url itself;
 * entity() and post() return null.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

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
 * ClassName: 重发短信<br>
 */
public class ReSendRequest extends Request {

    String smsErrorCount;

    /**
     * 
     * 创建一个新的实例 ReSendRequest.
     * 
     * @param taskList
     * @param handler
     * @param wwhat
     * @param smsErrorCount
     */
    public ReSendRequest(List<TaskThread> taskList, Handler handler, int wwhat, String smsErrorCount) {
        super(taskList, handler, wwhat);
        this.smsErrorCount = smsErrorCount;
    }

    @Override
    protected String get() {
        JSONObject jo = new JSONObject();
        try {
            // smsErrorCount is concatenated without encoding. Example: smsErrorCount 2 gives a url
            // ending in ?smsErrorCount=2, and a null value would produce the text null.
            String url = Const.getConst().PORTAL_URL + Const.getConst().PORTAL_RESEND_URL + "?smsErrorCount=" + smsErrorCount;
            jo.put("url", url);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("重发短信_入参_" + jo.toString());
        return jo.toString();
    }

    @Override
    protected String entity() {
        return null;
    }

    @Override
    protected List<NameValuePair> post() {
        return null;
    }

    @Override
    public void onSuccess(String resultStr) {
        JSONObject jObject;
        try {
            jObject = new JSONObject(resultStr);
            jObject = jObject.getJSONObject("data");
            // The code is sent under data as a plain string, not a bean. A missing randomCode
            // throws and goes to onFail.
            String randomCode = jObject.getString("randomCode");
            Bundle bd = new Bundle();
            bd.putString("data", randomCode);
            Message msg = handler.obtainMessage();
            msg.what = super.wwhat;
            msg.setData(bd);
            handler.sendMessage(msg);
        }
        catch (JSONException e) {
            e.printStackTrace();
            onFail(e);
        }
    }

}
