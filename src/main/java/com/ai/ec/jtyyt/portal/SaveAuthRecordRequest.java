/*
 * Reports the outcome of a customer identity check to the portal for logging. The constructor
 * stores seven string values as given, and entity() copies each one into a JSON body beside the
 * url. On success the handler receives wwhat with no data; on failure it receives -1 with
 * errorMsg.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ai.ec.jtyyt.net.Request;
import com.ai.ec.jtyyt.net.RequestException;
import com.ai.ec.jtyyt.net.TaskThread;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName: 双向鉴权日志<br>
 */
public class SaveAuthRecordRequest extends Request {

    /**
     * All seven values pass through unchanged and none is checked here. A null value is dropped
     * from the JSON, because org.json removes a key when it is put with null.
     */
    String validateType;
    String custId;
    String accessNbr;
    String certType;
    String certNumber;
    String resultCode;
    String validateLevel;

    /**
     * 
     * 创建一个新的实例 SaveAuthRecordRequest.
     * 
     * @param taskList
     * @param handler
     * @param wwhat
     * @param validateType
     * @param custId
     * @param accessNbr
     * @param certType
     * @param certNumber
     * @param resultCode
     * @param validateLevel
     */
    public SaveAuthRecordRequest(List<TaskThread> taskList, Handler handler, int wwhat, String validateType, String custId, String accessNbr,
                    String certType, String certNumber, String resultCode, String validateLevel) {
        super(taskList, handler, wwhat);
        this.validateType = validateType;
        this.custId = custId;
        this.accessNbr = accessNbr;
        this.certType = certType;
        this.certNumber = certNumber;
        this.resultCode = resultCode;
        this.validateLevel = validateLevel;
    }

    @Override
    protected List<NameValuePair> post() {
        return null;
    }

    @Override
    protected String entity() {
        JSONObject param = new JSONObject();
        try {
            param.put("url", Const.getConst().PORTAL_URL + Const.getConst().PORTAL_SAVEAUTHRECORD_URL);
            param.put("validateType", validateType);
            param.put("validateLevel", validateLevel);
            param.put("custId", custId);
            param.put("accessNbr", accessNbr);
            param.put("certType", certType);
            param.put("certNumber", certNumber);
            param.put("resultCode", resultCode);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("保存鉴权日志调用记录到后台_入参_" + param.toString());
        return param.toString();
    }

    @Override
    protected String get() {
        return null;
    }

    /**
     * The reply body is ignored and the message carries no data bundle, so receivers should only
     * check what.
     */
    @Override
    public void onSuccess(String resultStr) {
        Bundle bd = new Bundle();
        Message msg = handler.obtainMessage();
        msg.what = super.wwhat;
        handler.sendMessage(msg);
    }

    @Override
    public void onFail(Exception e) {
        // The cast assumes every failure reaching this method is a RequestException; anything else
        // throws ClassCastException before the handler is told.
        RequestException requestException = (RequestException) e;
        String errorMsg = requestException.getMsg();
        // With a null handler the failure is dropped without notice instead of throwing.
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
