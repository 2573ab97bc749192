/*
 * Sends a staff password action to the portal. entity() takes areaId and staffId from
 * CommonApplication.staffObject and passes each password through MDPassword.getPassword32 before
 * it goes into the body. It also logs a copy with the password values masked. onSuccess posts an
 * empty message under wwhat.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Handler;
import android.os.Message;

import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.net.Request;
import com.ai.ec.jtyyt.net.TaskThread;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;
import com.ai.ec.jtyyt.util.des.MDPassword;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName: 员工密码设置<br>
 */
public class StaffPwdRequest extends Request {

    String actionType;
    String newPwd;
    String oldPwd;

    /**
     * 
     * 创建一个新的实例 StaffPwdRequest.
     * 
     * @param taskList
     * @param handler
     * @param wwhat
     * @param actionType
     * @param newPwd
     * @param oldPwd
     */
    public StaffPwdRequest(List<TaskThread> taskList, Handler handler, int wwhat, String actionType, String newPwd, String oldPwd) {
        super(taskList, handler, wwhat);
        this.actionType = actionType;
        this.newPwd = newPwd;
        this.oldPwd = oldPwd;
    }

    @Override
    protected String get() {
        return null;
    }

    @Override
    protected String entity() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("url", Const.getConst().PORTAL_URL + Const.getConst().staffPwd);
            jo.put("actionType", actionType);
            // If either getLong lookup throws JSONException, the remaining keys, passwords
            // included, are skipped, and the partial object is still returned.
            jo.put("areaId", CommonApplication.getInstance().staffObject.getLong("areaId"));
            jo.put("staffId", CommonApplication.getInstance().staffObject.getLong("staffId"));
            jo.put("is_hand", "true");
            // CLEAR sends no password fields. Every other action sends newPwd, and sends oldPwd
            // only when it is not the empty string.
            if (!"CLEAR".equals(actionType)) {
                jo.put("newPwd", MDPassword.getPassword32(newPwd));
                if (!"".equals(oldPwd)) {
                    jo.put("oldPwd", MDPassword.getPassword32(oldPwd));
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // password hashes are masked in the log output
        Log.e("用户密码_入参_" + jo.toString().replaceAll("\"(newPwd|oldPwd)\":\"[^\"]*\"", "\"$1\":\"***\""));
        return jo.toString();
    }

    @Override
    protected List<NameValuePair> post() {
        return null;
    }

    @Override
    public void onSuccess(String resultStr) {
        // The raw reply is logged but not parsed, so the message carries no data or status.
        Log.e("resultStr~~" + resultStr);
        Message msg = handler.obtainMessage();
        msg.what = super.wwhat;
        handler.sendMessage(msg);
    }
    
}
