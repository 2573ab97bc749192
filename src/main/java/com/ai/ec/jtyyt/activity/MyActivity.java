/*
 * Builds the "我的" tab, which shows the staff name, the current channel and the area, and lets the
 * user switch channel, pick an area, log out or quit. Area data comes from arrays cached in
 * CommonApplication. When those are missing, AreaRequest fills the province list and MyHandler
 * case 21 reacts to it, then one AreaChildenRequest per province fills the lower-level list for
 * case 22. A channel switch stores the chosen row in application.channel_row and sends
 * SwitchChannelRequest. Case 8 then clears the area and customer state and either jumps to the
 * home screen or fetches areas again. Each request is built with the code that MyHandler switches
 * on: 8, 21, 22 and 23.
 */
package com.ai.ec.jtyyt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.BaseActivity;
import com.ai.ec.jtyyt.bean.Area_item_Bean;
import com.ai.ec.jtyyt.bean.Channel_item_Bean;
import com.ai.ec.jtyyt.bean.Select_List_Bean;
import com.ai.ec.jtyyt.bean.Select_item_Bean;
import com.ai.ec.jtyyt.controls.AreaViewWheel;
import com.ai.ec.jtyyt.controls.ViewSelect;
import com.ai.ec.jtyyt.portal.AreaChildenRequest;
import com.ai.ec.jtyyt.portal.AreaRequest;
import com.ai.ec.jtyyt.portal.LogoutRequest;
import com.ai.ec.jtyyt.portal.SwitchChannelRequest;
import com.ai.ec.jtyyt.settings.AppSettings;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends BaseActivity {
	
	TextView tvStaffName;
	TextView tvChannelName;
	TextView tvAreaName;
	/**
	 * Channel-choice popup; closePop dismisses it and sets it to null.
	 */
	PopupWindow pagePopWindow;
	ViewSelect pageViewSelect;//获取组件对象
	
	JSONArray areaParentTreeOfChannel;
	JSONArray areaNextLevelTreeOfChannel;
	/**
	 * Last area wheel built. Its search ids are carried into the next wheel so the earlier choice
	 * is restored.
	 */
	AreaViewWheel pageViewWheel;
	PopupWindow pageAreaPop;
	
	AppSettings settings;
	
	Button bSelectArea;
	
	/**
	 * Time of the last close press, used by pageCloseApp. Zero means the first press always just
	 * shows the toast.
	 */
	private long exitTime = 0 ;

	@Override
	public void initView() {
		handler = new MyHandler();
		
		setContentView(R.layout.activity_my);
		pageBottomMyHighlight();
		
		tvStaffName = (TextView)findViewById(R.id.tvStaffName);
		tvChannelName = (TextView)findViewById(R.id.tvChannelName);
		tvAreaName = (TextView)findViewById(R.id.tvCommonRegion);
	}

	@Override
	public void initData() {
		try {
			tvStaffName.setText(application.staffObject.getString("staffName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		initArea();
		
		if (application.channelListBean == null || application.channelListBean.channelList == null || application.channelListBean.channelList.size() == 0) {
			tvChannelName.setText("渠道获取失败.");
		} else {
			// channel_row must be a valid index into channelList; it is the row last chosen in
			// bCompleteListener.
			Channel_item_Bean channelItemBean = application.channelListBean.channelList.get(application.channel_row);
			tvChannelName.setText(channelItemBean.name);
		}
	}
	
	public void initArea() {
		JSONArray provice = CommonApplication.getInstance().areaResources_Provice;
		JSONArray city = CommonApplication.getInstance().areaResources_City;
		
		// With no cached provinces the whole tree is fetched; case 21 of the handler then stores
		// it and requests each province's children.
		if (provice == null || provice.length() == 0) {//这样的几率就相当小了
			//重新获取
			areaRequest();
		} else {
			areaParentTreeOfChannel = CommonApplication.getInstance().areaResources_Provice;
			
			if (city == null || city.length() == 0) {
				// With provinces cached but no lower level, one child request is sent per
				// province, keyed by its commonRegionId. Case 22 then stores the result.
				for (int i = 0; i < provice.length(); i++) {
					try {
						JSONObject object_provice = provice.getJSONObject(i);
						
						//请求此省的下面归属的地区
						areaChildenRequest(object_provice.getString("commonRegionId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				areaNextLevelTreeOfChannel = CommonApplication.getInstance().areaResources_City;
			}
		}
	}
	
	//设置-皮肤
	public void pageSetUp(View v) {
		Intent intent = new Intent(activity,SkinActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	public void pageLogout(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("提示").setMessage("是否退出登录?")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setCancelable(false)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Logging out here only clears local state and opens login; it does not
						// send LogoutRequest.
						CommonUtil.getCommonUtil().activityDestroy();
						
						//清空应用中的渠道的业务范围，到达地区等信息
						CommonApplication.getInstance().areaItemBean_Provice = null;
						CommonApplication.getInstance().areaItemBean_City = null;
						CommonApplication.getInstance().areaResources_Provice = null;
						CommonApplication.getInstance().areaResources_City = null;

						CommonApplication.getInstance().custInfoBean = null;
						CommonApplication.getInstance().prodItemBean = null;
						
						Intent intent = new Intent(activity,QSLoginActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				})
				.setNegativeButton("否", null);
		builder.show();
	}
	
	public void logoutRequest() {
		showProgressDialog("");
		LogoutRequest pLogoutRequest = new LogoutRequest(pageThreadList, handler, 23);
		pLogoutRequest.sendRequest();
	}
	
	public void pageCloseApp(View v) {
		// Quits only on a second press within 2000 ms. For example, a press at t=10000 with
		// exitTime 0 shows the toast and stores 10000; a press at 11500 gives 1500 ≤ 2000 and
		// calls over().
		if (System.currentTimeMillis() - exitTime > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT) .show();
			exitTime = System.currentTimeMillis();
		} else {   
			CommonUtil.getCommonUtil().over();
		}
	}
	
	public void closePop() {
		if (pagePopWindow != null) {
			pagePopWindow.dismiss();
			pagePopWindow = null;
		}
	}
	
	public void areaRequest() {
		showProgressDialog("");
		//获取渠道的业务范围，归属，和地区
		AreaRequest pAreaRequest = new AreaRequest(pageThreadList, handler, 21);
		pAreaRequest.sendRequest();
	}
	
	public void areaChildenRequest(String parentAreaId) {
		showProgressDialog("");
		//请求除省级地区的，省的下面归属的地区
		AreaChildenRequest pAreaChildenRequest = new AreaChildenRequest(pageThreadList, handler, 22, parentAreaId);
		pAreaChildenRequest.sendRequest();
	}
	
	public void pageSwitchCommonRegion(View v) {
		// Any open channel popup is closed first, so at most one of the two popups is built here
		// at a time.
		closePop();
		hideKeyboard(v);
		showAreaPop(v);
	}
	
	public void showAreaPop(View v) {
		// With no province tree loaded, the tap does nothing.
		if (areaParentTreeOfChannel == null || areaParentTreeOfChannel.length() == 0) {
			
		} else {
			//查找更多-dialog
			View dialogView = getLayoutInflater().inflate(R.layout.pop_wheelview, null);
			pageAreaPop = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pageAreaPop.setTouchable(true);
			pageAreaPop.setFocusable(true);
			pageAreaPop.setAnimationStyle(R.style.mypopwindow_anim_style);
			
			String searchProvinceId = "";
			String searchCityId = "";
			
			if (pageViewWheel != null) {
				searchProvinceId = pageViewWheel.searchProvinceId;
				searchCityId = pageViewWheel.searchCityId;
				
				// A new wheel is built on every open, seeded with the previous wheel's province
				// and city selections.
				pageViewWheel = new AreaViewWheel(activity,tvAreaName,dialogView,pageAreaPop);
				pageViewWheel.initWheel(areaParentTreeOfChannel, areaNextLevelTreeOfChannel,searchProvinceId,searchCityId);
			} else {
				if (CommonApplication.getInstance().areaItemBean_Provice != null) {
					searchProvinceId = CommonApplication.getInstance().areaItemBean_Provice.commonRegionId;
				}
				
				if (CommonApplication.getInstance().areaItemBean_City != null) {
					// On the first open the city seed is the stored city's regionName, while the
					// province seed is its commonRegionId.
					searchCityId = CommonApplication.getInstance().areaItemBean_City.regionName;
				}
				
				pageViewWheel = new AreaViewWheel(activity,tvAreaName,dialogView,pageAreaPop);
				pageViewWheel.initWheel(areaParentTreeOfChannel, areaNextLevelTreeOfChannel,searchProvinceId,searchCityId);
			}
			
			// 显示窗口
			pageAreaPop.showAtLocation((View) findViewById(R.id.llOne), Gravity.BOTTOM, 0, 0);
		}
	}
	
	//换渠道
	public void pageSwitchChannel(View v) {
		closePop();
		
		// With no channel list, only a message is shown and no popup appears.
		if (application.channelListBean == null || application.channelListBean.channelList == null || application.channelListBean.channelList.size() == 0) {
			CommonUtil.getCommonUtil().showMessage(activity, "没有可切换的渠道..");
		} else {
			//动态构建查询条件
			final Select_List_Bean pageSelectListBean = new Select_List_Bean();
			pageSelectListBean.selectList = new ArrayList<Select_item_Bean>();
			
			for (int i=0;i<application.channelListBean.channelList.size();i++) {
				Channel_item_Bean channelItemBean = application.channelListBean.channelList.get(i);
				
				// One wheel row per channel, in list order, so the row index later read in
				// bCompleteListener matches channelList and channel_row.
				Select_item_Bean selectItem = new Select_item_Bean(channelItemBean.id, channelItemBean.name,"N");
				pageSelectListBean.selectList.add(selectItem);
			}
			
			// This first ViewSelect is built around the current channel's id. Its selectValue is
			// read below and passed to the popup's wheel as the initial choice.
			pageViewSelect = new ViewSelect(application.channelListBean.channelList.get(application.channel_row).id,pageSelectListBean,tvChannelName);
			
			//查找更多-dialog
			View dialogView = getLayoutInflater().inflate(R.layout.pop_selectview, null);
			
			TextView tvPrompt = (TextView)dialogView.findViewById(R.id.tvPrompt);
			//提示语句写死
			tvPrompt.setText("请选择渠道");
			
			pagePopWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
						
			pagePopWindow.setTouchable(true);
			pagePopWindow.setFocusable(true);
			//设置popupWindow 的弹出动画
			pagePopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
			
			String selectValue = null;
			if (pageViewSelect != null) {
				selectValue = pageViewSelect.selectValue;
				
			}
			
			// Replaces the field with the ViewSelect bound to the popup view and the confirm
			// listener.
			pageViewSelect = new ViewSelect(activity,tvChannelName,dialogView,bCompleteListener);
				
			//初始化滚动条
			pageViewSelect.initWheel(selectValue,pageSelectListBean);
			
			// 显示窗口
			pagePopWindow.showAtLocation((View) findViewById(R.id.llOne), Gravity.BOTTOM, 0, 0);
		}
	}
	
	View.OnClickListener bCompleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//保存选择的事件项目
			int row = Integer.valueOf(v.getTag(R.id.id0).toString());
			
			application.channel_row = row;
			
			//请求交换
			showProgressDialog("切换渠道中..");
			
			SwitchChannelRequest pSwitchChannelRequest = new SwitchChannelRequest(pageThreadList, handler, 8, application);
			pSwitchChannelRequest.sendRequest();
		}
	};
	
	/***********************************************handler*************************************************/
	public class MyHandler extends CommonHandler {
		public MyHandler() {
		
		}
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
				case 8://换渠道
					// Case 8 follows a channel switch. Area, customer and product state belong to
					// the old channel, so they are cleared before either path below.
					application.isNeedCount = true;
					
					closePop();
					
					CommonApplication.getInstance().areaItemBean_Provice = null;
					CommonApplication.getInstance().areaItemBean_City = null;
					CommonApplication.getInstance().areaResources_Provice = null;
					CommonApplication.getInstance().areaResources_City = null;
					
					CommonApplication.getInstance().custInfoBean = null;
					CommonApplication.getInstance().prodItemBean = null;
					
					Channel_item_Bean channelItemBean = application.channelListBean.channelList.get(application.channel_row);
					//这里是易捷通 直接进入首页
					if (channelItemBean.isStrBusi != null && "20".equals(channelItemBean.isStrBusi)) {
						Intent intent = new Intent(activity,QSHomeActivity.class);
						CommonUtil.getCommonUtil().activityDestroy();
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						
					} else {
						//重新获取当前渠道的地区
						areaRequest();
						areaRequest();
					}
					break;
				case 21://获取归属地区
					// Case 21 follows an area request. The province list read from
					// CommonApplication becomes the wheel's top level.
					areaParentTreeOfChannel = CommonApplication.getInstance().areaResources_Provice;
					
					if (areaParentTreeOfChannel == null || areaParentTreeOfChannel.length() == 0) {
						
					} else {
						for (int i = 0; i < areaParentTreeOfChannel.length(); i++) {
							try {
								JSONObject object_provice = areaParentTreeOfChannel.getJSONObject(i);
								
								// The province marked isChannelArea "Y" is shown as the current
								// area and kept as areaItemBean_Province. Children are still
								// requested for every province, not only that one.
								if ("Y".equals(object_provice.getString("isChannelArea"))) {
									tvAreaName.setText(object_provice.getString("regionName"));
									
									Gson gson = new GsonBuilder().create();
									final Area_item_Bean bean = gson.fromJson(object_provice.toString(), Area_item_Bean.class);
									CommonApplication.getInstance().areaItemBean_Provice = bean;
								}
								
								//请求此省的下面归属的地区
								areaChildenRequest(object_provice.getString("commonRegionId"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						String areaId = null;
						
						if (CommonApplication.getInstance().areaItemBean_City == null) {
							if (CommonApplication.getInstance().areaItemBean_Provice != null) {
								areaId = CommonApplication.getInstance().areaItemBean_Provice.commonRegionId;
							}
						} else {
							areaId = CommonApplication.getInstance().areaItemBean_City.commonRegionId;
						}
						
						if (areaId != null) {
							// The region id is derived from the city when one is stored, otherwise
							// from the province, with every "ch" removed. An id of 7 characters is
							// then split after its third character.
							areaId = areaId.replaceAll("ch", "");
							
							if (areaId.length() == 7) {
								String lastAreaId = areaId.substring(3);
								if ("0000".equals(lastAreaId)) {
									//所选地区是一个市，此市下面的县的列表，要请求获取
									
								} else {
									
								}
							}
						}
					}
					break;
				case 22://非地级市归属地区
					// Case 22 runs once per child request and each time reads the whole
					// areaResources_City array from CommonApplication.
					areaNextLevelTreeOfChannel = CommonApplication.getInstance().areaResources_City;
					break;
				case 23://退出登录
					// Case 23 follows logoutRequest. It clears the same session state as the
					// logout dialog and then opens the login screen.
					closePop();
					
					CommonApplication.getInstance().areaItemBean_Provice = null;
					CommonApplication.getInstance().areaItemBean_City = null;
					CommonApplication.getInstance().areaResources_Provice = null;
					CommonApplication.getInstance().areaResources_City = null;
					
					CommonApplication.getInstance().custInfoBean = null;
					CommonApplication.getInstance().prodItemBean = null;
					
					Intent intent = new Intent(activity,QSLoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				default:
					break;
			}
		}
	}
}
