/*
 * Calls the portal menu endpoint and, on success, only signals completion: the handler gets an
 * empty bundle under wwhat. entity() carries just the url built from PORTAL_URL and queryMenu;
 * get() and post() return null.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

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
 * 取菜单 ClassName: QueryMenuRequest<br>
 */
public class QueryMenuRequest extends Request {

    CommonApplication application;

    /**
     * 创建一个新的实例 QueryMenuRequest.
     * 
     * @param taskList
     * @param handler
     * @param wwhat
     */
    public QueryMenuRequest(List<TaskThread> taskList, Handler handler, int wwhat) {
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
            param.put("url", Const.getConst().PORTAL_URL + Const.getConst().queryMenu);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("取菜单_入参" + param.toString());
        return param.toString();
    }

    @Override
    protected List<NameValuePair> post() {
        return null;
    }

    /**
     * Failures are left to the base Request's onFail, because this class does not override it.
     */
    @Override
    public void onSuccess(String resultStr) {
        // resultStr is never read, so the message says only that the call succeeded and carries no
        // menu data.
        Bundle bundle = new Bundle();
        Message msg = handler.obtainMessage();
        msg.what = wwhat;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

}
