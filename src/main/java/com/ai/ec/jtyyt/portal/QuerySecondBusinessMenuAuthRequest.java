/*
 * Asks the portal whether a second-level business menu may be used, naming the menu by an id
 * string and an authentication-mode flag. The constructor maps a display name to menuId and
 * isSimple, and entity() sends both with the url. onSuccess parses the data object with Gson into
 * QuerySecondBussinessMenuAuth_Bean and posts it under wwhat.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ai.ec.jtyyt.bean.QuerySecondBussinessMenuAuth_Bean;
import com.ai.ec.jtyyt.net.Request;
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
 * ClassName: 查询二级界面菜单鉴权请求 <br>
 */
public class QuerySecondBusinessMenuAuthRequest extends Request {

    /**
     * menuId and isSimple are sent in entity(). menuName holds a canonical label and is not part
     * of the request body.
     */
    String menuId;
    String menuName;
    String isSimple;
    
    /**
     * 
     * 创建一个新的实例 QuerySecondBusinessMenuAuthRequest.
     * 
     * @param taskList
     * @param handler
     * @param wwhat
     * @param menuName
     */
    public QuerySecondBusinessMenuAuthRequest(List<TaskThread> taskList, Handler handler, int wwhat, String menuName) {
        super(taskList, handler, wwhat);
        // The tests are substring matches checked in order, and the first hit wins, so a name
        // containing two keywords gets the earlier mapping. Example: a label containing 客户返档
        // yields menuId 11, menuName 过户返档 and isSimple Y, which is the only simple-authentication
        // case. menuName must not be null, or indexOf throws.
        if (menuName.indexOf("套餐变更") >= 0) {
            this.menuId = "1";
            this.menuName = "套餐变更";
            this.isSimple = "N";
        }
        else if (menuName.indexOf("主副卡成员变更") >= 0) {
            this.menuId = "4";
            this.menuName = "主副卡成员变更";
            this.isSimple = "N";
        }
        else if (menuName.indexOf("可选包") >= 0) {
            this.menuId = "3";
            this.menuName = "可选包/服务变更";
            this.isSimple = "N";
        }
        else if (menuName.indexOf("客户返档") >= 0) {
            this.menuId = "11";
            this.menuName = "过户返档";
            this.isSimple = "Y";
        }
        else if (menuName.indexOf("补换卡") >= 0) {
            this.menuId = "13";
            this.menuName = "补换卡";
            this.isSimple = "N";
        }
        else {
            // Names that match no keyword fall back to id 0 with complex authentication and leave
            // menuName null.
            this.menuId = "0";
            this.isSimple = "N";
        }
    }

    @Override
    protected List<NameValuePair> post() {
        return null;
    }

    @Override
    protected String entity() {
        JSONObject param = new JSONObject();
        try {
            param.put("url", Const.getConst().PORTAL_URL + Const.getConst().PORTAL_QUERYSECONDBUSINESSMENUAUTH_URL);
            
            param.put("menuId", menuId);
            param.put("isSimple", isSimple); // 简单鉴权或者复杂鉴权标志：N为复杂，Y为简单鉴权
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("受理地区市区请求_入参_" + param.toString());
        return param.toString();
    }

    @Override
    protected String get() {
        return null;
    }

    @Override
    public void onSuccess(String resultStr) {
        Gson gson = new GsonBuilder().create();
        try { 
            JSONObject jobj = new JSONObject(resultStr);
            // A reply without a data object throws here and goes to the base onFail.
            jobj = jobj.getJSONObject("data");
            QuerySecondBussinessMenuAuth_Bean pQuerySecondBussinessMenuAuth_Bean = gson.fromJson(jobj.toString(), QuerySecondBussinessMenuAuth_Bean.class);
            Bundle resultBundle = new Bundle();
            resultBundle.putSerializable("data", pQuerySecondBussinessMenuAuth_Bean);
            Message msg = handler.obtainMessage();
            msg.what = super.wwhat;
            msg.setData(resultBundle);
            handler.sendMessage(msg);
        }
        catch (JSONException e) {
            e.printStackTrace();
            super.onFail(e);
        }
    }
}
