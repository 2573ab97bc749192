/*
 * Shows the "My" page: the current channel name, the selected area, a new-notice badge, and entry
 * points to switch channel, switch area, log out, set an avatar, and open notices or app download.
 * Channel and area data live in the shared CommonApplication fields, and network requests report
 * back to MyHandler by message code: 8 for a channel switch, 21 for provinces, 22 for cities and
 * 23 for a return to login. The channel and area pickers run in bottom PopupWindows. Camera or
 * gallery images are re-encoded as PNG into avatar.png under sdPath.
 */
package com.ai.ec.jtyyt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.YXSBaseActivity;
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

public class YXSMyActivity extends YXSBaseActivity {

	// 控件
	TextView tvChannelName, tvAreaName;

	// 切换渠道
	ViewSelect pageViewSelect;
	PopupWindow pagePopWindow;

	// 切换区域
	AreaViewWheel pageViewWheel;
	PopupWindow pageAreaPop;

	// 当前选择的渠道区域数据
	JSONArray areaParentTreeOfChannel;

	// 当前选择的渠道下一级区域数据
	JSONArray areaNextLevelTreeOfChannel;

	// 有新消息标记
	ImageView ivNewNotice, ivShowNewNotice;

	@Override
	public void initView() {
		// The handler must exist before any request is built, because areaRequest,
		// areaChildenRequest and the channel switch all pass it on to their requests.
		handler = new MyHandler();
		setContentView(R.layout.activity_yxsmy);
		setTitleNameHideSearch("我的");
		((Button) findViewById(R.id.bBack)).setVisibility(View.GONE);

		tvChannelName = (TextView) findViewById(R.id.tvChannelName);

		tvAreaName = (TextView) findViewById(R.id.tvCommonRegion);
		
		((ImageView)findViewById(R.id.ivBottomMy)).setImageResource(R.drawable.yxs_my_on);
		((TextView)findViewById(R.id.tvBottomMy)).setTextColor(getResources().getColor(R.color.color_63b320));
		
		ivNewNotice = (ImageView) findViewById(R.id.ivNewNotice);
		ivShowNewNotice = (ImageView) findViewById(R.id.ivShowNewNotice);
	}

	@Override
	public void initData() {
		// 初始化地区数据
		initArea();
		// 初始化渠道名称
		if (application.channelListBean != null && application.channelListBean.channelList != null && application.channelListBean.channelList.size() != 0) {
			// channel_row is the index of the current channel; bCompleteListener updates it before
			// a switch is sent.
			Channel_item_Bean channelItemBean = application.channelListBean.channelList.get(application.channel_row);
			tvChannelName.setText(channelItemBean.name);
		} else {
			// Shown when the channel list is null or empty, so no index lookup is attempted.
			tvChannelName.setText("渠道获取失败.");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This check runs on every onStart, so the badge hides when the user returns from
		// YXSNoticeActivity, which clears haveNewNotice.
		if (application.haveNewNotice) {
			ivNewNotice.setVisibility(View.VISIBLE);
			ivShowNewNotice.setVisibility(View.VISIBLE);
		} else {
			ivNewNotice.setVisibility(View.GONE);
			ivShowNewNotice.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses cached provinces and cities from CommonApplication when present. Otherwise it requests
	 * them, and the results arrive as codes 21 and 22 in MyHandler.
	 */
	public void initArea() {
		// 第一级
		JSONArray provice = CommonApplication.getInstance().areaResources_Provice;
		// A null array and an empty array both count as not loaded and trigger a fresh province
		// request.
		if (provice == null || provice.length() == 0) {
			// 省份未加载
			areaRequest();
		} else {
			// 所有省份
			areaParentTreeOfChannel = CommonApplication.getInstance().areaResources_Provice;
			// 显示已选的省市
			if (CommonApplication.getInstance().areaItemBean_Provice != null)
				tvAreaName.setText(CommonApplication.getInstance().areaItemBean_Provice.regionName + (CommonApplication.getInstance().areaItemBean_City == null ? "" : CommonApplication.getInstance().areaItemBean_City.regionName));
			// 二级
			JSONArray city = CommonApplication.getInstance().areaResources_City;
			if (city == null || city.length() == 0) {
				// 所有市
				for (int i = 0; i < provice.length(); i++) {
					try {
						// One child request goes out per province. With 3 provinces, 3 requests
						// are sent, and each code-22 reply re-reads areaResources_City.
						areaChildenRequest(provice.getJSONObject(i).getString("commonRegionId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				areaNextLevelTreeOfChannel = CommonApplication.getInstance().areaResources_City;
			}
		}
	}

	/** 区域加载 **/
	public void areaRequest() {
		showProgressDialog("");
		// Code 21 is handled in MyHandler, which reads the provinces from CommonApplication.
		AreaRequest pAreaRequest = new AreaRequest(pageThreadList, handler, 21);
		pAreaRequest.sendRequest();
	}

	/** 子区域加载 **/
	public void areaChildenRequest(String parentAreaId) {
		showProgressDialog("");
		// Code 22 is handled in MyHandler by copying areaResources_City into
		// areaNextLevelTreeOfChannel.
		AreaChildenRequest pAreaChildenRequest = new AreaChildenRequest(pageThreadList, handler, 22, parentAreaId);
		pAreaChildenRequest.sendRequest();
	}

	/** 切换区域 **/
	public void pageSwitchCommonRegion(View target) {
		// 关闭弹出框
		closePop();
		// 隐藏键盘
		hideKeyboard(target);
		// 显示区域选择框
		showAreaPop(target);
	}

	/**
	 * Shows nothing until provinces are loaded. Cities may still be null here and are passed to
	 * the wheel as they stand.
	 */
	public void showAreaPop(View target) {
		if (areaParentTreeOfChannel == null || areaParentTreeOfChannel.length() == 0) {
			return;
		}
		// 初始化PopupWindow
		// 获取自定义布局文件
		View popupView = getLayoutInflater().inflate(R.layout.pop_wheelview, null);
		// 声明一个popupWindow
		pageAreaPop = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 设置popupView各项属性
		pageAreaPop.setTouchable(true);
		// 设置popupView获取焦点
		pageAreaPop.setFocusable(true);
		pageAreaPop.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 初始化AreaWheel以及设置数据
		if (pageViewWheel != null) {
			// When a wheel already exists, its last province and city ids are carried into the new
			// wheel. The first time, the ids come from the saved province and city beans, or ""
			// when none is saved.
			String searchProvinceId = pageViewWheel.searchProvinceId;
			String searchCityId = pageViewWheel.searchCityId;
			pageViewWheel = new AreaViewWheel(activity, tvAreaName, popupView, pageAreaPop);
			pageViewWheel.initWheel(areaParentTreeOfChannel, areaNextLevelTreeOfChannel, searchProvinceId, searchCityId);
		} else {
			String searchProvinceId = "";
			if (CommonApplication.getInstance().areaItemBean_Provice != null) {
				searchProvinceId = CommonApplication.getInstance().areaItemBean_Provice.commonRegionId;
			}
			String searchCityId = "";
			if (CommonApplication.getInstance().areaItemBean_City != null) {
				searchCityId = CommonApplication.getInstance().areaItemBean_City.commonRegionId;
			}
			pageViewWheel = new AreaViewWheel(activity, tvAreaName, popupView, pageAreaPop);
			pageViewWheel.initWheel(areaParentTreeOfChannel, areaNextLevelTreeOfChannel, searchProvinceId, searchCityId);
		}
		// 显示popupWindow
		pageAreaPop.showAtLocation((View) findViewById(R.id.llOne), Gravity.BOTTOM, 0, 0);
	}

	/** 切换渠道 **/
	public void pageSwitchChannel(View target) {
		// 关闭弹出框
		closePop();
		// 是否有渠道
		if (application.channelListBean == null || application.channelListBean.channelList == null || application.channelListBean.channelList.size() == 0) {
			// Stops before any popup is built when there is no channel to choose from.
			CommonUtil.getCommonUtil().showMessage(activity, "没有可切换的渠道..");
			return;
		}
		// 显示数据
		Select_List_Bean pageSelectListBean = new Select_List_Bean();
		// Each channel becomes one select item with its id and name, all flagged "N".
		pageSelectListBean.selectList = new ArrayList<Select_item_Bean>();
		for (Channel_item_Bean channelItemBean : application.channelListBean.channelList) {
			Select_item_Bean selectItem = new Select_item_Bean(channelItemBean.id, channelItemBean.name, "N");
			pageSelectListBean.selectList.add(selectItem);
		}
		// 初始化
		pageViewSelect = new ViewSelect(application.channelListBean.channelList.get(application.channel_row).id, pageSelectListBean, tvChannelName);
		// 初始化PopupWindow
		// 获取自定义布局文件
		View popupView = getLayoutInflater().inflate(R.layout.pop_selectview, null);
		((TextView) popupView.findViewById(R.id.tvPrompt)).setText("请选择渠道");
		// 声明一个popupWindow
		pagePopWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 设置popupView各项属性
		pagePopWindow.setTouchable(true);
		// 设置popupView获取焦点
		pagePopWindow.setFocusable(true);
		pagePopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 初始化View以及设置数据
		String selectValue = null;
		// selectValue is read from the ViewSelect built just above from the current channel's id.
		// It is then handed to the popup-bound ViewSelect below.
		if (pageViewSelect != null) {
			selectValue = pageViewSelect.selectValue;
		}
		// bCompleteListener receives the confirm click from this picker.
		pageViewSelect = new ViewSelect(activity, tvChannelName, popupView, bCompleteListener);
		pageViewSelect.initWheel(selectValue, pageSelectListBean);
		// 显示popupWindow
		pagePopWindow.showAtLocation((View) findViewById(R.id.llOne), Gravity.BOTTOM, 0, 0);
	}

	// 选择回调事件
	OnClickListener bCompleteListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The chosen row arrives as the tag under id0 on the clicked view. It is stored as
			// channel_row before the request, so case 8 reads the channel at that row.
			int row = Integer.valueOf(arg0.getTag(R.id.id0).toString());
			application.channel_row = row;

			showProgressDialog("切换渠道中..");
			// Code 8 is handled in MyHandler after the server switch completes.
			SwitchChannelRequest pSwitchChannelRequest = new SwitchChannelRequest(pageThreadList, handler, 8, application);
			pSwitchChannelRequest.sendRequest();
		}
	};

	/** 退出登录 **/
	public void pageLogout(View target) {
		// The dialog cannot be dismissed by tapping outside it. "否" only closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("提示").setMessage("是否退出登录?").setIcon(android.R.drawable.ic_dialog_info).setCancelable(false).setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommonUtil.getCommonUtil().activityDestroy();
				// 共享数据
				CommonApplication.getInstance().areaItemBean_Provice = null;
				CommonApplication.getInstance().areaItemBean_City = null;
				CommonApplication.getInstance().areaResources_Provice = null;
				CommonApplication.getInstance().areaResources_City = null;
				CommonApplication.getInstance().custInfoBean = null;
				CommonApplication.getInstance().prodItemBean = null;
				Intent intent = new Intent(activity, YXSLoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}).setNegativeButton("否", null);
		builder.show();
	}

	/** 关闭弹出框 **/
	public void closePop() {

		// Closes only the channel popup. pageAreaPop is not touched here.
		if (pagePopWindow != null) {
			pagePopWindow.dismiss();
			pagePopWindow = null;
		}
	}

	/**
	 * Runs the base CommonHandler first, then reacts to the request codes used on this page.
	 */
	public class MyHandler extends CommonHandler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject jsonObject;
			switch (msg.what) {
			case 8:
				// 切换渠道成功
				application.isNeedCount = true;
				// 关闭弹出框
				closePop();
				// 共享数据
				CommonApplication.getInstance().areaItemBean_Provice = null;
				CommonApplication.getInstance().areaItemBean_City = null;
				CommonApplication.getInstance().areaResources_Provice = null;
				CommonApplication.getInstance().areaResources_City = null;
				CommonApplication.getInstance().custInfoBean = null;
				CommonApplication.getInstance().prodItemBean = null;
				// 初始化渠道
				Channel_item_Bean channelItemBean = application.channelListBean.channelList.get(application.channel_row);
				// A channel whose isStrBusi is "20" opens QSHomeActivity. Any other channel stays
				// here and reloads its province list.
				if (channelItemBean.isStrBusi != null && "20".equals(channelItemBean.isStrBusi)) {
					Intent intent = new Intent(activity, QSHomeActivity.class);
					CommonUtil.getCommonUtil().activityDestroy();
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					areaRequest();
					areaRequest();
				}
				break;
			case 21:
				// 第一级
				areaParentTreeOfChannel = CommonApplication.getInstance().areaResources_Provice;
				if (areaParentTreeOfChannel == null || areaParentTreeOfChannel.length() == 0) {
					return;
				}
				// 遍历第一级
				for (int i = 0; i < areaParentTreeOfChannel.length(); i++) {
					try {
						jsonObject = areaParentTreeOfChannel.getJSONObject(i);
						// A province flagged isChannelArea "Y" becomes the displayed area and the
						// saved province bean. If several are flagged, the last one wins. Every
						// province, flagged or not, gets a city request.
						if ("Y".equals(jsonObject.getString("isChannelArea"))) {
							tvAreaName.setText(jsonObject.getString("regionName"));
							Gson gson = new GsonBuilder().create();
							Area_item_Bean bean = gson.fromJson(jsonObject.toString(), Area_item_Bean.class);
							CommonApplication.getInstance().areaItemBean_Provice = bean;
						}
						// 刷新省份下的所有的市
						areaChildenRequest(jsonObject.getString("commonRegionId"));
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
				// 获取区域
				if (areaId != null) {
					areaId = areaId.replaceAll("ch", "");
					if (areaId.length() == 7) {
						areaId = areaId.substring(3);
						if ("0000".equals(areaId)) {
							// 省级
						} else {
							// 市级
						}
					}
				}
				break;
			case 22:
				// 二级
				areaNextLevelTreeOfChannel = CommonApplication.getInstance().areaResources_City;
				break;
			case 23:
				// 关闭弹出框
				closePop();
				// 共享数据
				CommonApplication.getInstance().areaItemBean_Provice = null;
				CommonApplication.getInstance().areaItemBean_City = null;
				CommonApplication.getInstance().areaResources_Provice = null;
				CommonApplication.getInstance().areaResources_City = null;
				CommonApplication.getInstance().custInfoBean = null;
				CommonApplication.getInstance().prodItemBean = null;
				Intent intent = new Intent(activity, YXSLoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			}
		}
	}

	/** 设置头像 **/
	FileOperationsAndroid fileOperationsAndroid = new FileOperationsAndroid();
	/**
	 * Writes the encoded avatar bytes to a file under sdPath.
	 */
	FileOperationsJava fileOperationsJava = new FileOperationsJava();

	/**
	 * This is the directory returned by createFile for the package name. onActivityResult reuses
	 * it to write avatar.png and to delete temp.png, and it survives recreation through the saved
	 * instance state.
	 */
	String sdPath = "";

	/**
	 * Item 0 starts the camera with request code 1. Item 1 starts the gallery with request code 2.
	 * onActivityResult matches on these codes.
	 */
	public void pageAvatarClick(View target) {
		new AlertDialog.Builder(this).setTitle("请选择").setItems(new String[] { "拍照", "从手机相册里选择" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// 拍照
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					// The camera writes its full image to temp.png under sdPath through
					// EXTRA_OUTPUT, so the result intent carries no bitmap.
					sdPath = fileOperationsAndroid.createFile(activity.getPackageName());
					String fileTemp = "temp.png";
					File file = new File(sdPath, fileTemp);
					mOutPutFileUri = Uri.fromFile(file);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
					intent.putExtra("return-data", false);
					startActivityForResult(intent, 1);
				} else if (which == 1) {
					// 从手机相册里选择
					sdPath = fileOperationsAndroid.createFile(activity.getPackageName());
					Intent intent = new Intent();
					// 开启Pictures画面Type设定为image
					intent.setType("image/*");
					// 使用Intent.ACTION_GET_CONTENT这个Action
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// 取得相片后返回本画面
					startActivityForResult(intent, 2);
				}
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * This is the camera output Uri. It is kept across recreation, since onActivityResult for code
	 * 1 reads its path.
	 */
	private Uri mOutPutFileUri;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The activity can be destroyed while the camera is open. Saving both values lets the
		// result still find temp.png and sdPath.
		outState.putParcelable("mOutPutFileUri", mOutPutFileUri);
		outState.putString("sdPath", sdPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mOutPutFileUri = savedInstanceState.getParcelable("mOutPutFileUri");
		// The two-argument getString keeps the current sdPath when the key is absent.
		sdPath = savedInstanceState.getString("sdPath", sdPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 头像文件名
		String fileAvatar = "avatar.png";
		switch (requestCode) {
		// 相机调用
		case 1: {
			// 将保存在本地的图片取出并缩小
			if (resultCode == RESULT_OK) {
				// The photo is decoded through CompressionImage and re-encoded as PNG. PNG is
				// lossless, so the quality value 100 has no effect. The result is saved as
				// avatar.png.
				Bitmap bm = CompressionImage.getCompressionImage().decodeFile(mOutPutFileUri.getPath());
				// 将图片压缩,存入byte数组
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] buffer = baos.toByteArray();
				fileOperationsJava.byte2File(buffer, sdPath, fileAvatar);
				// 删除临时照片
				String fileTemp = sdPath + File.separator + "temp" + ".png";
				fileOperationsAndroid.deleteFile(fileTemp);
			}
		}
			break;
		// 读取相册图片并缩小
		case 2: {
			if (resultCode == RESULT_OK) {
				Uri contentUri = data.getData();
				// The content Uri is resolved to a file path. When the path is null, no avatar is
				// written.
				String path = ToolUtil.getPath(activity, contentUri);
				if (path != null) {
					Bitmap bm = CompressionImage.getCompressionImage().decodeFile(path);
					// 将图片压缩,存入byte数组
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] buffer = baos.toByteArray();
					fileOperationsJava.byte2File(buffer, sdPath, fileAvatar);
				}
			}

		}
			break;
		}
	}

	/** 公告点击 **/
	public void pageNoticeClick(View target) {
		Intent intent = new Intent(activity, YXSNoticeActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/** app下载点击 **/
	public void pageAppDownClick(View target) {
		Intent intent = new Intent(activity, YXSAppDownActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Holds the time of the last back press that showed the exit toast. 0 means the first press
	 * always shows it.
	 */
	private long exitTime = 0;

	@Override
	public void onBackPressed() {
		// Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 ms is
		// within 2000 ms and calls over(). A press at 12500 ms instead shows the toast again and
		// resets the time.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			CommonUtil.getCommonUtil().over();
		}
	}
}
