/*
 * Fetches the portal notice list and passes it to the UI thread through a Handler. entity()
 * returns a JSON string holding only a url key, which joins PORTAL_URL and the notice-list path;
 * get() and post() return null. onSuccess parses the reply's data object with Gson, caches the
 * bean in CommonApplication.noticeListBean and posts it under wwhat. Parse errors and onFail post
 * what = -1 with an errorMsg string instead.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.bean.Notice_List_Bean;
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
 * 
 * ClassName: 公告信息<br>
 */
public class NoticeInfoListRequest extends Request {

    /**
     * 
     * 创建一个新的实例 NoticeInfoListRequest.
     * 
     * @param taskList
     * @param handler
     * @param wwhat
     */
    public NoticeInfoListRequest(List<TaskThread> taskList, Handler handler, int wwhat) {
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
            param.put("url", Const.getConst().PORTAL_URL + Const.getConst().PORTAL_NOTICEINFOLIST_URL);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("公告请求_入参_" + param.toString());
        return param.toString();
    }

    @Override
    protected List<NameValuePair> post() {
        return null;
    }

    @Override
    public void onSuccess(String resultStr) {

        try {
            Gson gson = new GsonBuilder().create();
            JSONObject jObject = new JSONObject(resultStr);
            // A reply without a data key is not treated as an error: the caller still gets wwhat,
            // but the data entry is null, so receivers must null-check before casting.
            if (jObject.has("data")) {
                Notice_List_Bean noticeListTempBean = gson.fromJson(jObject.getJSONObject("data").toString(), Notice_List_Bean.class);
                // The cache is set before the message is posted, so a handler reading
                // CommonApplication.noticeListBean sees the same object it receives in the bundle.
                CommonApplication.getInstance().noticeListBean = noticeListTempBean;
                Bundle bd = new Bundle();
                bd.putSerializable("data", noticeListTempBean);
                Message msg = handler.obtainMessage();
                msg.what = wwhat;
                msg.setData(bd);
                handler.sendMessage(msg);
            }
            else {
                Bundle bd = new Bundle();
                bd.putSerializable("data", null);
                Message msg = handler.obtainMessage();
                msg.what = wwhat;
                msg.setData(bd);
                handler.sendMessage(msg);
            }
        }
        catch (JSONException e1) {
            e1.printStackTrace();
            if (handler != null) {
                Bundle bd = new Bundle();
                bd.putString("errorMsg", e1.getMessage());
                Message msg = handler.obtainMessage();
                // -1 is the failure code for both this catch and onFail; receivers read the text
                // from errorMsg.
                msg.what = -1;
                msg.setData(bd);
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onFail(Exception e) {
        // Precondition: the failure must be a RequestException, since the cast is unchecked. Its
        // getMsg() text, not getMessage(), is what gets forwarded.
        RequestException requestException = (RequestException) e;
        String errorMsg = requestException.getMsg();
        Log.e("公告请求_出错信息：" + errorMsg);
        if (handler != null) {
            Bundle bd = new Bundle();
            bd.putString("errorMsg", errorMsg);
            Message msg = handler.obtainMessage();
            msg.what = -1;
            msg.setData(bd);
            handler.sendMessage(msg);
        }
    }

}
