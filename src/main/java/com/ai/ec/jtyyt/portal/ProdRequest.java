/*
 * Requests the first page of products for the customer held in CommonApplication, filtered by the
 * product class in searchProdType. entity() reads custInfoBean, which SearchCustRequest.onSuccess
 * stores, so that search must have completed first. The reply's data object is parsed with Gson
 * into Prod_List_Bean and posted to the handler under wwhat.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.bean.Prod_List_Bean;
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
 * ClassName: 产品信息<br>
 */
public class ProdRequest extends Request {

    /**
     * 
     * 创建一个新的实例 ProdRequest.
     * 
     * @param taskList
     * @param handler
     * @param wwhat
     */
    public ProdRequest(List<TaskThread> taskList, Handler handler, int wwhat) {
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
            param.put("url", Const.getConst().PORTAL_URL + Const.getConst().PORTAL_PROD_URL);
            // Requires custInfoBean with at least one custInfos entry; only the first customer's
            // custId is sent.
            param.put("custId", CommonApplication.getInstance().custInfoBean.custInfos.get(0).custId);
            // Paging is fixed at page 1 with 5 rows, and both values are sent as strings.
            param.put("curPage", "1");
            param.put("pageSize", "5");
            String acctNbr = CommonApplication.getInstance().custInfoBean.specifiesNumber;
            // A missing specifiesNumber is sent as an empty string so that the acctNbr key is
            // always present in the body.
            if (acctNbr == null) {
                param.put("acctNbr", "");
            }
            else {
                param.put("acctNbr", acctNbr);
            }
            param.put("areaId", CommonApplication.getInstance().custInfoBean.cityId);
            param.put("prodClass", CommonApplication.getInstance().searchProdType);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("产品信息_入参_" + param.toString());
        return param.toString();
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
            // getJSONObject throws if data is absent or is not an object, which routes to onFail
            // below.
            jObject = jObject.getJSONObject("data");
            Gson gson = new GsonBuilder().create();
            Prod_List_Bean prodList = gson.fromJson(jObject.toString(), Prod_List_Bean.class);
            Bundle bd = new Bundle();
            bd.putSerializable("data", prodList);
            Message msg = handler.obtainMessage();
            msg.what = wwhat;
            msg.setData(bd);
            handler.sendMessage(msg);
        }
        catch (JSONException e) {
            e.printStackTrace();
            // onFail is not overridden in this class, so the JSONException goes to the base
            // Request handling.
            onFail(e);
        }
    }
    
}
