/*
 * Backs the "My" tab: it shows the current channel and region, lets the user switch channel or
 * region through bottom popups, log out, open notices or the app download page, and save an avatar
 * from the camera or the gallery. Requests are built with the page's thread list, MyHandler and a
 * request code (8, 21, 22), and MyHandler.handleMessage switches on that code to update this page
 * and the shared CommonApplication state. Province and city trees are cached in CommonApplication,
 * and initArea reuses them, requesting only what is missing. Switching channel or logging out
 * clears those caches and the selected province and city, so the next screen starts from fresh
 * data.
 */
package com.ai.ec.jtyyt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.WSaleBaseActivity;
import com.ai.ec.jtyyt.bean.Area_item_Bean;
import com.ai.ec.jtyyt.bean.Channel_item_Bean;
import com.ai.ec.jtyyt.bean.Select_List_Bean;
import com.ai.ec.jtyyt.bean.Select_item_Bean;
import com.ai.ec.jtyyt.controls.AreaViewWheel;
import com.ai.ec.jtyyt.controls.ViewSelect;
import com.ai.ec.jtyyt.portal.AreaChildenRequest;
import com.ai.ec.jtyyt.portal.AreaRequest;
import com.ai.ec.jtyyt.portal.SwitchChannelRequest;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.CompressionImage;
import com.ai.ec.jtyyt.util.FileOperationsAndroid;
import com.ai.ec.jtyyt.util.FileOperationsJava;
import com.ai.ec.jtyyt.util.ToolUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 * 
 */
public class WSaleMyActivity extends WSaleBaseActivity {
	TextView tvChannelName, tvAreaName;
	ImageView ivNewNotice,ivShowNewNotice;
	PopupWindow pagePopWindow,pageAreaPop;
	ViewSelect pageViewSelect;
	AreaViewWheel pageViewWheel;
	JSONArray areaParentTreeOfChannel;// 父级区域树
	JSONArray areaNextLevelTreeOfChannel;// 下级区域树
	/**
	 * Directory returned by createFile for this package; the camera's temp.png and the saved
	 * avatar.png both live here, and onSaveInstanceState keeps it across recreation.
	 */
	String sdPath = "";
	FileOperationsAndroid fileOperationsAndroid = new FileOperationsAndroid();
	FileOperationsJava fileOperationsJava = new FileOperationsJava();
	/**
	 * Confirm button of the channel picker: the clicked view carries the chosen row under tag
	 * R.id.id0, which becomes application.channel_row before the switch request is sent, so
	 * handler case 8 reads the new channel at that index.
	 */
	View.OnClickListener bCompleteListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int row = Integer.valueOf(v.getTag(R.id.id0).toString());
			application.channel_row = row;
			
			showProgressDialog("切换渠道中..");

			// Request code 8 is the value handled by case 8 of MyHandler.
			SwitchChannelRequest pSwitchChannelRequest = new SwitchChannelRequest(pageThreadList,
					handler, 8, application);
			pSwitchChannelRequest.sendRequest();
		}
	};

	@Override
	public void initView() {
		// Created before any request is built, so requests started from this page post to this
		// handler.
		handler = new MyHandler();

		// 设置页面
		setContentView(R.layout.activity_wsalemy);
		setTitleNameHideSearch("我的");
		
		//隐藏返回按钮
		Button imageView= (Button) findViewById(R.id.bBack);
		imageView.setVisibility(ImageView.GONE);
		
		tvChannelName = (TextView) findViewById(R.id.tvChannelName);
		tvAreaName = (TextView) findViewById(R.id.tvCommonRegion);
		ImageView ivBottomMy = (ImageView) findViewById(R.id.ivBottomMy);
		// Marks the "My" tab of the bottom bar as the selected one, by icon and text colour.
		ivBottomMy.setImageResource(R.drawable.wsale_my_on);

		TextView tvBottomMy = (TextView) findViewById(R.id.tvBottomMy);
		tvBottomMy.setTextColor(getResources().getColor(R.color.color_05a642));
		
		//是否显示公告提醒标志
		 ivNewNotice = (ImageView) findViewById(R.id.ivNewNotice);
		 ivShowNewNotice = (ImageView) findViewById(R.id.ivShowNewNotice);

	}
	/**
	 * channel_row must be a valid index into channelList, otherwise get throws; with no channel
	 * list the failure text is shown instead.
	 */
	@Override
	public void initData() {
		//判断是否有地区信息数据
		initArea();

		// 渠道显示

		// 根据下标获取具体渠道信息
		if (application.channelListBean != null
				&& application.channelListBean.channelList != null
				&& application.channelListBean.channelList.size() != 0) {
			Channel_item_Bean channelItemBean = application.channelListBean.channelList
					.get(application.channel_row);
			tvChannelName.setText(channelItemBean.name);
		} else {
			tvChannelName.setText("渠道获取失败.");
		}

	}
	
	/**
	 * Checked in onStart rather than initView so the badge updates when the user comes back, for
	 * example after WSaleNoticeActivity has cleared haveNewNotice.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		//是否显示公告提醒标志
		if (application.haveNewNotice) {
			ivNewNotice.setVisibility(View.VISIBLE);
			ivShowNewNotice.setVisibility(View.VISIBLE);
		}else{
			ivNewNotice.setVisibility(View.GONE);
			ivShowNewNotice.setVisibility(View.GONE);
		}
	}

	/**
	 * Three cases: provinces and cities both cached, so both are reused; provinces cached but no
	 * cities, so one child request is sent per province; no provinces, so they are requested, and
	 * handler case 21 then asks for the children.
	 */
	public void initArea() {
		// 父级区域树
		JSONArray areaResources_Provice = CommonApplication.getInstance().areaResources_Provice;

		if (areaResources_Provice != null
				&& areaResources_Provice.length() != 0) {// 已获取
			areaParentTreeOfChannel = CommonApplication.getInstance().areaResources_Provice;

			// 下级区域树
			JSONArray areaResources_City = CommonApplication.getInstance().areaResources_City;
			if (areaResources_City != null
					&& areaResources_City.length() != 0) {// 已获取
				areaNextLevelTreeOfChannel = CommonApplication.getInstance().areaResources_City;
			} else {// 未获取
				// Each province starts its own request with its commonRegionId, so three provinces
				// mean three code 22 requests and three progress dialogs.
				for (int i = 0; i < areaResources_Provice.length(); i++) {

					try {
						String parentAreaId = areaResources_Provice.getJSONObject(
								i).getString("commonRegionId");

						areaChildenRequest(parentAreaId);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		} else {

			// 未获取
			areaRequest();

		}
	}

	public void areaRequest() {

		showProgressDialog("");
		// Code 21 sends the reply to handler case 21, which reads the province tree back from
		// CommonApplication.
		AreaRequest pAreaRequest = new AreaRequest(pageThreadList, handler, 21);

		pAreaRequest.sendRequest();
	}

	public void areaChildenRequest(String parentAreaId) {

		showProgressDialog("");
		// Code 22 sends the reply to handler case 22, which copies the city tree from
		// CommonApplication into this page.
		AreaChildenRequest pAreaChildenRequest = new AreaChildenRequest(
				pageThreadList, handler, 22, parentAreaId);

		pAreaChildenRequest.sendRequest();
	}

	/**
	 * closePop only dismisses the channel popup; the area popup is then rebuilt by showAreaPop.
	 */
	public void pageSwitchCommonRegion(View v) {
		closePop();
		hideKeyboard(v);

		showAreaPop(v);
	}

	//显示地区选择框
	public void showAreaPop(View v) {
			// Does nothing until the province tree has loaded.
			if (areaParentTreeOfChannel != null
					&& areaParentTreeOfChannel.length() != 0) {
				// Starting choice defaults to the app-wide selected province id and city name, or
				// empty strings when none is selected.
				String oldTerminalProvince = "";
				String oldTerminalCity = "";
				
				if(CommonApplication.getInstance().areaItemBean_Provice != null){
					oldTerminalProvince = CommonApplication.getInstance().areaItemBean_Provice.commonRegionId;
				}
				if(CommonApplication.getInstance().areaItemBean_City != null){
					oldTerminalCity = CommonApplication.getInstance().areaItemBean_City.regionName;
				}
				
				View view = getLayoutInflater().inflate(
						R.layout.pop_wheelview, null);
				
				pageAreaPop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, true);

				pageAreaPop.setTouchable(true);
				pageAreaPop.setFocusable(true);
				pageAreaPop
						.setAnimationStyle(R.style.mypopwindow_anim_style);

				// When a wheel already exists, its own searchProvinceId and searchCityId replace
				// the app-wide values, so reopening the popup starts on the last choice made on
				// this page.
				if(pageViewWheel != null){
					oldTerminalProvince = pageViewWheel.searchProvinceId;
					oldTerminalCity = pageViewWheel.searchCityId;
					
					pageViewWheel = new AreaViewWheel(activity,tvAreaName,view,pageAreaPop);
					pageViewWheel.initWheel(areaParentTreeOfChannel, areaNextLevelTreeOfChannel,oldTerminalProvince, oldTerminalCity);
				}else{
					pageViewWheel = new AreaViewWheel(activity,tvAreaName,view,pageAreaPop);
					pageViewWheel.initWheel(areaParentTreeOfChannel, areaNextLevelTreeOfChannel,oldTerminalProvince, oldTerminalCity);
				}
				
				// The popup is anchored to the bottom of llOne.
				pageAreaPop.showAtLocation((View) findViewById(R.id.llOne),
						Gravity.BOTTOM, 0, 0);
			}
	}
	
	//切换渠道选择
	public void pageSwitchChannel(View v) {
		closePop();
		if (application.channelListBean != null
				&& application.channelListBean.channelList != null
				&& application.channelListBean.channelList.size() != 0) {
			// Every channel becomes an item flagged "N", keeping the order of channelList.
			final Select_List_Bean pageSelectListBean = new Select_List_Bean();

			pageSelectListBean.selectList = new ArrayList<Select_item_Bean>();
			for (Channel_item_Bean channelItemBean : application.channelListBean.channelList) {
				Select_item_Bean selectItem = new Select_item_Bean(
						channelItemBean.id, channelItemBean.name, "N");

				pageSelectListBean.selectList.add(selectItem);
			}

			// This first ViewSelect is built from the current channel's id; its selectValue is
			// then passed as the starting choice to the second one, which is bound to the popup
			// view and bCompleteListener.
			pageViewSelect = new ViewSelect(application.channelListBean.channelList.get(application.channel_row).id,pageSelectListBean,tvChannelName);

			View view = getLayoutInflater().inflate(R.layout.pop_selectview,
					null);
			TextView tvPrompt = (TextView) view.findViewById(R.id.tvPrompt);
			tvPrompt.setText("请选择渠道");

			pagePopWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);

			pagePopWindow.setTouchable(true);
			pagePopWindow.setFocusable(true);
			pagePopWindow
					.setAnimationStyle(R.style.mypopwindow_anim_style);

			String selectValue=null;
			if(pageViewSelect!=null){
				selectValue = pageViewSelect.selectValue;
			}
			pageViewSelect = new ViewSelect(activity,tvChannelName,view,bCompleteListener);
			pageViewSelect.initWheel(selectValue,pageSelectListBean);

			pagePopWindow.showAtLocation((View) findViewById(R.id.llOne),
					Gravity.BOTTOM, 0, 0);
		} else {
			CommonUtil.getCommonUtil().showMessage(activity, "没有可切换的渠道..");
		}

	}

	//退出登录
	public void pageLogout(View v) {
		// 弹出提示框
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("提示").setMessage("是否退出登录?")
				.setIcon(android.R.drawable.ic_dialog_info).setCancelable(false)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					// On confirm, tracked activities are closed, the cached area, customer and
					// product data are cleared so the next login starts empty, and the login
					// screen opens.
					public void onClick(DialogInterface dialog, int which) {
						CommonUtil.getCommonUtil().activityDestroy();
						
						CommonApplication.getInstance().areaItemBean_Provice = null;
						CommonApplication.getInstance().areaItemBean_City = null;
						
					    CommonApplication.getInstance().areaResources_Provice = null;
					    CommonApplication.getInstance().areaResources_City = null;
					    
					    CommonApplication.getInstance().custInfoBean = null;
						CommonApplication.getInstance().prodItemBean = null;
						
						Intent intent = new Intent(activity,
								WSaleLoginActivity.class);
						startActivity(intent);

						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}).setNegativeButton("否", null);
		builder.show();
	}

	/**
	 * Nulling the field makes a second call do nothing.
	 */
	public void closePop() {
		if (pagePopWindow != null) {
			pagePopWindow.dismiss();
			pagePopWindow = null;
		}
	}

	// 关闭进度条并进行相应操作
	public class MyHandler extends CommonHandler {

		public MyHandler() {
			super();
		}

		/**
		 * The base handler runs first, then the request code picks this page's action.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 8:
				application.isNeedCount = true;
				
				closePop();
				
				// Area, customer and product data belong to the old channel, so they are cleared
				// before the region tree is requested again.
				CommonApplication.getInstance().areaItemBean_Provice = null;
				CommonApplication.getInstance().areaItemBean_City = null;
				
			    CommonApplication.getInstance().areaResources_Provice = null;
			    CommonApplication.getInstance().areaResources_City = null;
			    
			    CommonApplication.getInstance().custInfoBean = null;
				CommonApplication.getInstance().prodItemBean = null;
			    
				// 根据下标获取具体渠道信息
				Channel_item_Bean channelItemBean = application.channelListBean.channelList
						.get(application.channel_row);
				// A channel whose isStrBusi is "20" closes the tracked activities and opens
				// QSHomeActivity; any other channel stays here and reloads its regions.
				if(channelItemBean.isStrBusi!=null && "20".equals(channelItemBean.isStrBusi)){
					Intent intent = new Intent(activity, QSHomeActivity.class);
					CommonUtil.getCommonUtil().activityDestroy();
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else{
					areaRequest();
					areaRequest();
				}

				break;
			
			//请求地区信息
			case 21:
				// The request has already stored the province tree in CommonApplication; it is
				// copied here for the wheel.
				areaParentTreeOfChannel = CommonApplication.getInstance().areaResources_Provice;

				if (areaParentTreeOfChannel != null
						&& areaParentTreeOfChannel.length() != 0) {
					
					// 已获取，刷新地区信息
				for (int i = 0; i < areaParentTreeOfChannel.length(); i++) {

						try {
							JSONObject jsonObject;
							jsonObject = areaParentTreeOfChannel.getJSONObject(i);
							// A province marked isChannelArea "Y" becomes the shown region and the
							// app-wide selected province, parsed with Gson into Area_item_Bean; if
							// several are marked, the last one wins.
							if ("Y".equals(jsonObject.getString("isChannelArea"))) {
								tvAreaName.setText(jsonObject.getString("regionName"));
								
								Gson gson = new GsonBuilder().create();
								Area_item_Bean bean =  gson.fromJson(jsonObject.toString(),Area_item_Bean.class);
								
								CommonApplication.getInstance().areaItemBean_Provice = bean;
							}
							// 请求下一级区域信息
							String parentAreaId = jsonObject.getString("commonRegionId");
							areaChildenRequest(parentAreaId);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Takes the selected city's region id when a city is set, otherwise the
					// selected province's id.
					String areaIndex = null;
					if (CommonApplication.getInstance().areaItemBean_City == null) {
						if (CommonApplication.getInstance().areaItemBean_Provice != null)
							areaIndex = CommonApplication.getInstance().areaItemBean_Provice.commonRegionId;
					} else {
						areaIndex = CommonApplication.getInstance().areaItemBean_City.commonRegionId;
					}

					if(areaIndex!=null){
						areaIndex = areaIndex.replaceAll("ch", "");
						if(areaIndex.length()!=7){
							
						}else{
							areaIndex = areaIndex.substring(3, 7);
							
							if("0000".equals(areaIndex)){
								
							}else{
								
							}
						}
					}
					
 
				}

				break;
				
			//请求下级地区信息
			case 22:
				// Each child reply overwrites this with whatever city tree CommonApplication holds
				// at that moment.
				areaNextLevelTreeOfChannel = CommonApplication.getInstance().areaResources_City;
				
				break;
				
			// Code 23 clears the same cached data as logout, but without closing the tracked
			// activities, then opens the login screen.
			case 23:
				closePop();
				
				CommonApplication.getInstance().areaItemBean_Provice = null;
				CommonApplication.getInstance().areaItemBean_City = null;
				
			    CommonApplication.getInstance().areaResources_Provice = null;
			    CommonApplication.getInstance().areaResources_City = null;
			    
			    CommonApplication.getInstance().custInfoBean = null;
				CommonApplication.getInstance().prodItemBean = null;
			    
				//跳转到登录页面
				Intent intent = new Intent(activity,
						WSaleLoginActivity.class);
				startActivity(intent);

				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			}
		}
	}
	
	/**
	 * Option 0 has the camera write the full image to sdPath/temp.png and returns under code 1;
	 * option 1 opens the gallery through ACTION_GET_CONTENT and returns under code 2.
	 */
	public void pageAvatarClick(View v) {
		new AlertDialog.Builder(this)
				.setTitle("请选择")
				.setItems(new String[] { "拍照", "从手机相册里选择" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									Intent intent = new Intent(
											"android.media.action.IMAGE_CAPTURE");
									sdPath = fileOperationsAndroid
											.createFile(activity
													.getPackageName());
									String fileName = "temp.png";
									File file = new File(sdPath, fileName);

									// Kept in a field because the camera only reports success;
									// onActivityResult reads the image back from this path.
									mOutPutFileUri = Uri.fromFile(file);
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											mOutPutFileUri);
									intent.putExtra("return-data", false);
									startActivityForResult(intent, 1);
								} else if (which == 1) {
									sdPath = fileOperationsAndroid
											.createFile(activity
													.getPackageName());
									Intent intent = new Intent();
									intent.setType("image/*");
									intent.setAction(Intent.ACTION_GET_CONTENT);
									startActivityForResult(
											intent,
											2);
								}
								dialog.dismiss();
							}
						}).show();

	}
	
	public void pageNoticeClick(View v){
		Intent intent = new Intent(activity,
				WSaleNoticeActivity.class);
		startActivity(intent);

		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		
	}
	
	public void pageAppDownClick(View v){
		Intent intent = new Intent(activity,
				WSaleAppDownActivity.class);
		startActivity(intent);

		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Time of the last back press; starting at 0 makes the first press always show the toast.
	 */
	private long exitTime = 0;

	@Override
	public void onBackPressed() {
		// For example, a press shows the toast and a second press 1500 ms later calls over(),
		// while a second press 2100 ms later only shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();

		} else {
			CommonUtil.getCommonUtil().over();
		}
	}
	
	private Uri mOutPutFileUri;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so the camera's output path survives if the activity is recreated while the camera
		// is open.
		outState.putParcelable("mOutPutFileUri", mOutPutFileUri);
		outState.putString("sdPath", sdPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mOutPutFileUri = savedInstanceState.getParcelable("mOutPutFileUri");
		// If the key is absent, the current sdPath is kept.
		sdPath = savedInstanceState.getString("sdPath", sdPath);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// -1 is Activity.RESULT_OK; a cancelled capture saves nothing.
			if (resultCode == -1) {
				// 拍照生成的图片
				Bitmap bm = CompressionImage.getCompressionImage().decodeFile(
						mOutPutFileUri.getPath());

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bm.compress(CompressFormat.PNG, 100, baos);
				byte[] buffer = baos.toByteArray();

				String fileName = "avatar.png";
				fileOperationsJava.byte2File(buffer, sdPath, fileName);

				// 删除生成的图片
				String delFile = sdPath + File.separator + "temp"
						+ ".png";
				fileOperationsAndroid.deleteFile(delFile);
			}
			break;

		case 2:
			if (resultCode == -1) {
				Uri uri = data.getData();
				// The gallery returns a content Uri, which ToolUtil turns into a file path; when
				// no path is found, nothing is saved.
				String imagePath = ToolUtil.getPath(activity, uri);
				if (imagePath != null) {
					Bitmap bm = CompressionImage.getCompressionImage()
							.decodeFile(imagePath);

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bm.compress(CompressFormat.PNG, 100, baos);
					
					byte[] buffer = baos.toByteArray();

					String fileName = "avatar.png";
					fileOperationsJava.byte2File(buffer, sdPath, fileName);
				}
			}
			break;

		default:
			break;
		}
	}
}
