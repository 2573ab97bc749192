/*
 * Sends a channel-switch request for the selected channel, then uses the reply to rewrite the menu
 * and permission state held in CommonApplication. entity() builds the body from the portal URL and
 * the id of the channel at application.channel_row. onSuccess() branches on the reply's isStrBusi
 * and menuList fields. It either clears the flags and menus itself or hands the reply to
 * getChannelData(), which walks the menu tree. Unless that walk failed, resultActivity() then
 * posts an empty message, so the handler must read the outcome from CommonApplication.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Switches the current channel and refreshes the menu resources and permissions.
 */
public class SwitchChannelRequest extends Request {

	CommonApplication application;

	/**
	 * Starts false and is set true for the length of a getChannelData() walk, so onSuccess() sends
	 * no success message when the menu tree could not be parsed.
	 */
	private boolean channelDataFailed;

	public SwitchChannelRequest(List<TaskThread> list, Handler handler, int what, CommonApplication application) {
		super(list, handler, what);
		this.application = application;

	}

	@Override
	protected String entity() {
		JSONObject json = new JSONObject();

		try {
			json.put("url", Const.getConst().PORTAL_URL + Const.getConst().PORTAL_SWITCHCHANNEL_URL);
			json.put("channelId", application.channelListBean.channelList.get(application.channel_row).id);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("切换渠道_入参" + json.toString());
		return json.toString();

	}

	@Override
	protected List<NameValuePair> post() {
		return null;
	}

	@Override
	protected String get() {
		return null;
	}

	@Override
	public void onSuccess(String result) {
		try {
			JSONObject json = new JSONObject(result);
			
			JSONObject dataJSON = json.getJSONObject("data");
			
			// There are three cases: isStrBusi equal to "20", isStrBusi present with another
			// value, and isStrBusi absent; only the first two write isYXS.
			boolean haveisStrBusi = dataJSON.has("isStrBusi");
			if(haveisStrBusi){
				String isStrBusi = dataJSON.getString("isStrBusi");
				if(isStrBusi!=null && "20".equals(isStrBusi)){
					
					// A missing menuList, or one holding JSON null (read back as the text "null"),
					// is treated as having no menus.
					if (!dataJSON.has("menuList") || dataJSON.getString("menuList").equals("null")) {
						CommonApplication.getInstance().oneMenuResources = null;
					} else {
						JSONArray menuList = dataJSON.getJSONArray("menuList");
						CommonApplication.getInstance().oneMenuResources = menuList;
					}
					// For "20" the first-level menus are stored as sent, but ordering, customer
					// creation and the third-level menus are switched off without walking the
					// tree.
					CommonApplication.getInstance().isYXS =  false;
					CommonApplication.getInstance().isCanOrder = false;
					CommonApplication.getInstance().isCreateCust = false;
					CommonApplication.getInstance().twoMenuResources = null;
					
				}else{
					CommonApplication.getInstance().isYXS =  true;
					if (!dataJSON.has("menuList") || dataJSON.getString("menuList").equals("null")) {
						CommonApplication.getInstance().isCanOrder = false;
						CommonApplication.getInstance().isCreateCust = false;
						CommonApplication.getInstance().oneMenuResources = null;
						CommonApplication.getInstance().twoMenuResources = null;
						
					} else {
						getChannelData(json);
					}
				}
				// This is only true if getChannelData() hit a JSONException; onFail() has then
				// already run, and no success message follows.
				if (!channelDataFailed) resultActivity();
			}else{
				
				// 获取渠道相关信息，是否能订制或者是否能 创建客户
				if (!dataJSON.has("menuList") || dataJSON.getString("menuList").equals("null")) {
					CommonApplication.getInstance().isCanOrder = false;
					CommonApplication.getInstance().isCreateCust = false;
					CommonApplication.getInstance().oneMenuResources = null;
					CommonApplication.getInstance().twoMenuResources = null;
				} else {
					getChannelData(json);
				}
				if (!channelDataFailed) resultActivity();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onFail(e);
		}
	}

	/**
	 * 获取渠道相关信息，是否能订制或者是否能 创建客户
	 * menuPath为 Const.getConst().prodoffer 时，
	 * 可订制且可创建客户。
	 * */
	public void getChannelData(JSONObject resultData) {
		// Marked as failed before parsing so that an exception partway through suppresses the
		// success message, although some menu state may already have been written.
		channelDataFailed = true;
		try {
			// Both permissions default to false and become true only when a menuPath equal to
			// Const prodoffer is found.
			CommonApplication.getInstance().isCanOrder = false;
			CommonApplication.getInstance().isCreateCust = false;

			JSONObject dataJSON = resultData.getJSONObject("data");
			JSONArray menuList = dataJSON.getJSONArray("menuList");
			// The stored array is the same object the loop edits, so third-level children moved to
			// twoMenuResources are also removed from oneMenuResources.
			CommonApplication.getInstance().oneMenuResources = menuList;
			for (int i = 0; i < menuList.length(); i++) {
				JSONObject oneJsonObject = menuList.getJSONObject(i);
				if (!oneJsonObject.isNull("childMenuResources")) {
					JSONArray childMenuResources = oneJsonObject.getJSONArray("childMenuResources");
					for (int j = 0; j < childMenuResources.length(); j++) {
						JSONObject twoJsonObject = childMenuResources.getJSONObject(j);
						if (!twoJsonObject.isNull("parentResourceId")) {
							// get() throws if a second-level entry lacks isMainMenu, which ends
							// the walk through the catch.
							String isMainMenu = String.valueOf(twoJsonObject.get("isMainMenu"));
							// 二级的isMainMenu字段为N时，才会有第三级
							if ("N".equals(isMainMenu)) {
								// 获取第三级
								CommonApplication.getInstance().twoMenuResources = twoJsonObject
										.getJSONArray("childMenuResources");
								twoJsonObject.remove("childMenuResources");
							} else {
								JSONArray childMenuResources2 = twoJsonObject.optJSONArray("childMenuResources");
								// An entry without children is matched on its own menuPath;
								// otherwise its children are checked, and the first match ends
								// that inner loop.
								if (childMenuResources2 == null || childMenuResources2.length() == 0) {
									String menuPath = twoJsonObject.getString("menuPath");
									if (menuPath != null && Const.getConst().prodoffer.equals(menuPath)) {
										CommonApplication.getInstance().isCanOrder = true;
										CommonApplication.getInstance().isCreateCust = true;
										continue;
									}
								} else {
									for (int k = 0; k < childMenuResources2.length(); k++) {
										JSONObject thisChild = childMenuResources2.getJSONObject(k);
										String menuPath = thisChild.getString("menuPath");
										if (menuPath != null && Const.getConst().prodoffer.equals(menuPath)) {
											CommonApplication.getInstance().isCanOrder = true;
											CommonApplication.getInstance().isCreateCust = true;
											break;
										}
									}
								}
							}
						}

					}
				}
			}
			channelDataFailed = false;
		} catch (JSONException e) {
			e.printStackTrace();
			onFail(e);
		}
	}

	/**
	 * The message carries an empty Bundle under the request's what code, because the result is
	 * already in CommonApplication.
	 */
	public void resultActivity() {
		Bundle bundle = new Bundle();
		Message msg = handler.obtainMessage();
		msg.what = wwhat;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
