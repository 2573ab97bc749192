/*
 * Sends the SMS code as form pairs to the portal channel endpoint. On success it stores the parsed
 * channel list, the returned menu tree and the permission flags on the CommonApplication
 * singleton, then notifies the handler with wwhat. channelListBean is assigned first because the
 * menu branch reads the selected channel back from it by channel_row. Other code reads these
 * shared fields, including oneMenuResources, twoMenuResources, isYXS, isCanOrder and isCreateCust,
 * through the singleton. A JSONException is routed to onFail instead of a handler message.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.bean.Channel_List_Bean;
import com.ai.ec.jtyyt.bean.Channel_item_Bean;
import com.ai.ec.jtyyt.net.Request;
import com.ai.ec.jtyyt.net.TaskThread;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取渠道信息接口
 */
@SuppressWarnings("unused")
public class ChannelRequest extends Request {
	/**
	 * SMS code sent as the smspwd form pair.
	 */
	String smsCode;
	public ChannelRequest(List<TaskThread> taskThreads, Handler handler,
			int wwhat, String smsCode) {
		super(taskThreads, handler, wwhat);
		this.smsCode = smsCode;
	}

	@Override
	protected String get() {
		return null;
	}

	@Override
	protected List<NameValuePair> post() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// The url pair carries the full endpoint, PORTAL_URL followed by PORTAL_CHANNEL_URL, next
		// to the form fields.
		nvps.add(new BasicNameValuePair("url", Const.getConst().PORTAL_URL + Const.getConst().PORTAL_CHANNEL_URL));
		nvps.add(new BasicNameValuePair("smspwd", smsCode));
		// 短信验证码不写入日志
		Log.e("获取渠道_入参_"+nvps.get(0).toString());
		return nvps;
	}

	@Override
	protected String entity() {
		return null;
	}

	@Override
	public void onSuccess(String resultStr) {
		Log.e("1111");
		Log.e(resultStr);
		try {
			JSONObject obj = new JSONObject(resultStr);	
			// getJSONObject throws JSONException when data or channelList is absent, which ends in
			// onFail before any singleton field is written.
			JSONObject channelListJSON = obj.getJSONObject("data").getJSONObject("channelList");
			Gson gson=new GsonBuilder().create();
			Log.e(channelListJSON.toString());
			Channel_List_Bean result = gson.fromJson(channelListJSON.toString(), Channel_List_Bean.class);
			// Stored before the menu handling, because the else branch below looks the selected
			// channel up in this list.
			CommonApplication.getInstance().channelListBean = result;
			//如果没有权限
			if(obj.getJSONObject("data").isNull("menuList")){
				// Without a menuList the handler is still notified with wwhat, and the menu fields
				// and flags are cleared.
				CommonApplication.getInstance().isCanOrder = false;
				CommonApplication.getInstance().isCreateCust = false;
				CommonApplication.getInstance().oneMenuResources = null;
				CommonApplication.getInstance().twoMenuResources = null;
				resultActivity();
			}else{
				// Takes the channel at index channel_row of the list that was just parsed.
				Channel_item_Bean channelItem = CommonApplication.getInstance().channelListBean.channelList.get(CommonApplication.getInstance().channel_row);
				// A channel whose isStrBusi is "20" keeps only the top-level menus: isYXS and both
				// permission flags become false, and no second-level menu is kept.
				if(channelItem.isStrBusi!=null && "20".equals(channelItem.isStrBusi)){
					JSONArray menuListJSON = obj.getJSONObject("data").getJSONArray("menuList");
					CommonApplication.getInstance().oneMenuResources = menuListJSON;
					CommonApplication.getInstance().isYXS = false;
					CommonApplication.getInstance().isCanOrder = false;
					CommonApplication.getInstance().isCreateCust = false;
					CommonApplication.getInstance().twoMenuResources=null;
				}else{
					// Every other channel, including one with a null isStrBusi, walks two levels
					// of menus: each top menu with childMenuResources, then each child that has a
					// parentResourceId.
					CommonApplication.getInstance().isYXS = true;
					JSONArray menuListJSON = obj.getJSONObject("data").getJSONArray("menuList");
					CommonApplication.getInstance().oneMenuResources = menuListJSON;
					for(int i=0;i<menuListJSON.length();i++){
						JSONObject oneMenu = menuListJSON.getJSONObject(i);
						if(!oneMenu.isNull("childMenuResources")){
							JSONArray twoMenuResources = oneMenu.getJSONArray("childMenuResources");
							for(int j=0;j<twoMenuResources.length();j++){
								JSONObject twoMenu = twoMenuResources.getJSONObject(j);
								if(!twoMenu.isNull("parentResourceId")){
									// String.valueOf lets a string "N" or any value that prints as
									// N match. get throws if isMainMenu is missing.
									Object isMainMenu =twoMenu.get("isMainMenu");
									if("N".equals(String.valueOf(isMainMenu))){
										// A non-main child hands its children to twoMenuResources
										// and is then stripped of them inside the array already
										// stored as oneMenuResources. If several children are
										// non-main, the last one wins.
										CommonApplication.getInstance().twoMenuResources=twoMenu.getJSONArray("childMenuResources");
										twoMenu.remove("childMenuResources");
									}else{
										// optJSONArray yields null when the key is missing or not
										// an array, so such a main menu is judged by its own
										// menuPath.
										JSONArray mainMenuResources = twoMenu.optJSONArray("childMenuResources");
										if(mainMenuResources==null||mainMenuResources.length()==0){
											String menuPath = twoMenu.getString("menuPath");
											// A leaf main menu whose menuPath equals Const
											// prodoffer turns on both isCanOrder and isCreateCust.
											if(menuPath!=null&&Const.getConst().prodoffer.equals(menuPath)){
												CommonApplication.getInstance().isCanOrder=true;
												CommonApplication.getInstance().isCreateCust=true;
												continue;
											}
										}else{
											// For a main menu with children, the first grandchild
											// whose menuPath is prodoffer sets both flags and
											// stops the scan of that list.
											for(int k=0;k<mainMenuResources.length();k++){
												JSONObject mainMenuResource = mainMenuResources.getJSONObject(k);
												String menuPath = mainMenuResource.getString("menuPath");
												if(menuPath!=null&&Const.getConst().prodoffer.equals(menuPath)){
													CommonApplication.getInstance().isCanOrder=true;
													CommonApplication.getInstance().isCreateCust=true;
													break;
												}
											}
										}
									}
								}
							}
						}
					}
				}
				// The handler is notified only after every shared field above has been set.
				resultActivity();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onFail(e);
		}
	}
	/**
	 * The message carries an empty Bundle, so results are available only through the
	 * CommonApplication fields set in onSuccess.
	 */
	public void resultActivity( ){
		Bundle mData = new Bundle();
		Message msg = handler.obtainMessage();
		msg.what = wwhat;
		msg.setData(mData);
		handler.sendMessage(msg);
	}
}
