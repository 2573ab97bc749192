/*
 * Searches for a customer in an area by account number, by customer id or code, or by identity
 * document, and publishes the result. entity() turns the type/typeValue pair into one of three
 * parameter sets. onSuccess parses the data object into CustInfo_List_Bean and stores it as
 * CommonApplication.custInfoBean, which ProdRequest.entity() later reads, then posts it under
 * wwhat.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.bean.CustInfo_List_Bean;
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
 * ClassName: 查询客户<br>
 */
public class SearchCustRequest extends Request {

    String areaId;
    String type;
    String typeValue;
    String prodValue;

    /**
     * 
     * 创建一个新的实例 SearchCustRequest.
     * 
     * @param taskList
     * @param handler
     * @param wwhat
     * @param areaId
     * @param type
     * @param typeValue
     * @param prodValue
     */
    public SearchCustRequest(List<TaskThread> taskList, Handler handler, int wwhat, String areaId, String type, String typeValue, String prodValue) {
        super(taskList, handler, wwhat);
        this.areaId = areaId;
        this.type = type;
        this.typeValue = typeValue;
        this.prodValue = prodValue;
    }

    @Override
    protected String get() {
        return null;
    }

    @Override
    protected String entity() {
        JSONObject param = new JSONObject();
        try {
            param.put("url", Const.getConst().PORTAL_URL + Const.getConst().PORTAL_SEARCHCUST_URL);
            // Every search key starts as an empty string so the server always receives the full
            // set. The branch below overwrites only the pair that applies, and diffPlace is always
            // local.
            param.put("acctNbr", "");
            param.put("identityCd", "");
            param.put("identityNum", "");
            param.put("partyName", "");
            param.put("diffPlace", "local");
            param.put("areaId", areaId);
            param.put("queryType", "");
            param.put("queryTypeValue", "");
            // type selects the mode. Example: type -1 with typeValue X sets acctNbr to X. Type
            // acctCd or custNumber sets queryType to that type and queryTypeValue to X. Any other
            // value, including null, is taken as an identity document type in identityCd, with
            // identityNum X.
            if ("-1".equals(type)) {// 客户号码
                param.put("acctNbr", typeValue);
            }
            else if ("acctCd".equals(type) || "custNumber".equals(type)) {// 客户ID或者CRM客户编码
                param.put("queryType", type);
                param.put("queryTypeValue", typeValue);
            }
            else {// 证件
                param.put("identityCd", type);
                param.put("identityNum", typeValue);
            }
            
            param.put("prodClass", prodValue);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("查询客户_入参_" + param.toString());
        return param.toString();
    }

    @Override
    protected List<NameValuePair> post() {
        return null;
    }

    @Override
    public void onSuccess(String resultStr) {
        JSONObject jObject;
        Gson gson1;
        try {
            jObject = new JSONObject(resultStr);
            jObject = jObject.getJSONObject("data");
            String holdStr = jObject.toString();
            gson1 = new GsonBuilder().create();
            CustInfo_List_Bean custTemp = gson1.fromJson(holdStr, CustInfo_List_Bean.class);
            // The global bean is replaced before the message is posted, whatever the search
            // returned, so later requests use this latest result.
            CommonApplication.getInstance().custInfoBean = custTemp;
            Bundle bd = new Bundle();
            bd.putSerializable("data", custTemp);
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
