/*
 * Sends a log record with a flag, start and end times and the in and out parameter strings to the
 * portal, and ignores the outcome. entity() puts these five values into the JSON body with the
 * url. onSuccess and onFail are empty, so the handler passed in never receives a message from this
 * class.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Handler;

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
 * ClassName: 云卡日志<br>
 */
public class SaveCloudLogRequest extends Request {

    public String flag;
    /**
     * startTime and endTime are longs, so they go into the JSON as numbers, not strings; their
     * unit is whatever the caller used.
     */
    public long startTime;
    public long endTime;
    public String inParams;
    public String outParams;

    /**
     * 
     * 创建一个新的实例 SaveCloudLogRequest.
     * 
     * @param taskList
     * @param handler
     * @param wwhat
     * @param flag
     * @param startTime
     * @param endTime
     * @param inParams
     * @param outParams
     */
    public SaveCloudLogRequest(List<TaskThread> taskList, Handler handler, int wwhat, String flag, long startTime, long endTime, String inParams, String outParams) {
        super(taskList, handler, wwhat);
        this.flag = flag;
        this.startTime = startTime;
        this.endTime = endTime;
        this.inParams = inParams;
        this.outParams = outParams;
    }

    @Override
    protected String get() {
        return null;
    }

    @Override
    protected String entity() {
        JSONObject param = new JSONObject();
        try {
            param.put("url", Const.getConst().PORTAL_URL + Const.getConst().PORTAL_SAVECLOUDLOG_URL);
            param.put("flag", flag);
            param.put("startTime", startTime);
            param.put("endTime", endTime);
            param.put("inParams", inParams);
            param.put("outParams", outParams);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("云卡日志_入参_" + param.toString());
        return param.toString();
    }

    @Override
    protected List<NameValuePair> post() {
        return null;
    }

    /**
     * Both callbacks are empty, so success and failure alike are dropped. A caller waiting on
     * wwhat would never be notified.
     */
    @Override
    public void onSuccess(String resultStr) {
    }

    @Override
    public void onFail(Exception e) {
    }

}
