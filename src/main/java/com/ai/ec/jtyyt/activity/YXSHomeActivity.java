/*
 * Drives the home screen: it shows the staff name, channel name and avatar, builds a grid of menu
 * entries and routes taps on them to web, customer-location or product screens. initView must run
 * before initData, because initData's asynchronous notice and version requests report back through
 * the handler that initView installs. MyHandler receives results keyed by message codes 19, 21, 22
 * and 38. Menu entries collect in pageMenuList, and grid positions index straight into that list.
 * Flags such as isCallUpdate and haveNewNotice sit on the shared application object rather than on
 * this screen.
 */
package com.ai.ec.jtyyt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.activity.adapter.MyGridAdapter;
import com.ai.ec.jtyyt.activity.adapter.MyGridView;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.YXSBaseActivity;
import com.ai.ec.jtyyt.bean.Area_item_Bean;
import com.ai.ec.jtyyt.bean.Channel_item_Bean;
import com.ai.ec.jtyyt.bean.Notice_List_Bean;
import com.ai.ec.jtyyt.bean.UpdateBean;
import com.ai.ec.jtyyt.controls.CircleImageView;
import com.ai.ec.jtyyt.database.bean.SelectMenu;
import com.ai.ec.jtyyt.portal.AppUpdateRequest;
import com.ai.ec.jtyyt.portal.AreaChildenRequest;
import com.ai.ec.jtyyt.portal.AreaRequest;
import com.ai.ec.jtyyt.portal.NoticeInfoListRequest;
import com.ai.ec.jtyyt.settings.AppSettings;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.FileOperationsAndroid;
import com.ai.ec.jtyyt.util.FileOperationsJava;
import com.ai.ec.jtyyt.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 *
 */
public class YXSHomeActivity extends YXSBaseActivity {

	/**
	 * Kept as a field because the dialog click listeners read updateLink after the handler has
	 * returned.
	 */
	UpdateBean pCountInfoBean;

	/**
	 * Province-level and city-level area arrays, copied from CommonApplication when area results
	 * arrive or when initArea finds them cached.
	 */
	JSONArray areaParentTreeOfChannel;
	JSONArray areaNextLevelTreeOfChannel;
	TextView tvStaffName;
	TextView tvChannelName;

	TextView tvBottomApp;
	ImageView ivBottomApp;
	CircleImageView civAvatar;
	ImageView ivNewNotice;

	/**
	 * Per-staff notice count store that case 19 compares against; assigned in initData.
	 */
	AppSettings pageSettings;
	/**
	 * Grid order equals list order, so the adapter position received in onItemClick is used
	 * directly as an index here.
	 */
	List<SelectMenu> pageMenuList = new ArrayList<SelectMenu>();

	private MyGridView gridview;
	FileOperationsAndroid fileOperationsAndroid = new FileOperationsAndroid();
	FileOperationsJava fileOperationsJava = new FileOperationsJava();

	/**
	 * Routes asynchronous request results by msg.what; the base handler runs first for every
	 * message.
	 */
	public class MyHandler extends CommonHandler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 19:// 查询未读公告结果
				if (msg.getData().getSerializable("data") != null) {
					Notice_List_Bean notice_List_Bean = (Notice_List_Bean) msg.getData().getSerializable("data");

					// Example: stored count 3 and a reply with 5 notices sets the flag; a stored 5
					// with 5 notices leaves it as it was.
					int noticeCount = pageSettings.getNoticeCount(pageSettings.getStaffNumber());

					if (notice_List_Bean.infoList.size() > noticeCount) {//比之前多
						application.haveNewNotice = true;
					}

					// The flag is only ever set here, never cleared, so the dot stays once any
					// earlier comparison found more notices.
					if (application.haveNewNotice) {
						ivNewNotice.setVisibility(View.VISIBLE);
					}

					// Saved on every non-null reply, so the next comparison is against the latest
					// size.
					pageSettings.saveNoticeCount(pageSettings.getStaffNumber(), notice_List_Bean.infoList.size());
				}

				break;
			case 21:// 查子（一级市）
				// Case 21 is the reply to areaRequest; the data is read from the application
				// singleton, not from the message.
				areaParentTreeOfChannel = CommonApplication.getInstance().areaResources_Provice;

				if (areaParentTreeOfChannel != null && areaParentTreeOfChannel.length() != 0) {
					for (int i = 0; i < areaParentTreeOfChannel.length(); i++) {
						try {
							JSONObject jsonObject = areaParentTreeOfChannel
									.getJSONObject(i);
							// Only entries with isChannelArea "Y" become areaItemBean_Provice; if
							// several match, the last one wins.
							if ("Y".equals(jsonObject.getString("isChannelArea"))) {
								Gson gson = new GsonBuilder().create();
								Area_item_Bean bean = gson.fromJson(
										jsonObject.toString(),
										Area_item_Bean.class);

								CommonApplication.getInstance().areaItemBean_Provice = bean;
							}
							// Every province entry, marked or not, triggers its own code-22 child
							// request.
							areaChildenRequest(jsonObject.getString("commonRegionId"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// A city bean takes priority over the province bean when choosing the area id.
					String areaId = null;
					if (CommonApplication.getInstance().areaItemBean_City == null) {
						if (CommonApplication.getInstance().areaItemBean_Provice != null)
							areaId = CommonApplication.getInstance().areaItemBean_Provice.commonRegionId;
					} else {
						areaId = CommonApplication.getInstance().areaItemBean_City.commonRegionId;
					}

					if (areaId != null) {
						// Removes every "ch" occurrence; example: "ch3100000" becomes "3100000",
						// length 7, and substring(3) gives "0000".
						areaId = areaId.replaceAll("ch", "");

						if (areaId.length() == 7) {
							String lastAreaId = areaId.substring(3);
							if (!"0000".equals(lastAreaId)) {
							}
						}
					}
				}
				break;
			case 22:// 查子（二级市）
				// Each child reply reassigns this array, so after several code-22 replies it holds
				// whatever the application field holds last.
				areaNextLevelTreeOfChannel = CommonApplication.getInstance().areaResources_City;

				break;
			case 38:// 版本更新

				// Set before the dialog appears so later initData calls skip both the notice and
				// update requests.
				application.isCallUpdate = true;
				pCountInfoBean = (UpdateBean) msg.getData().getSerializable("data");

				// isForce is compared case-insensitively, so "TRUE" and "True" also count as
				// forced.
				if ("true".equals(pCountInfoBean.isForce.toLowerCase())) {
					String showMessage = "更新版本号:" + pCountInfoBean.versionNum + "\n\r更新内容:\n\r" + pCountInfoBean.versionLog;
					// The forced dialog cannot be cancelled and has no negative button.
					new AlertDialog.Builder(YXSHomeActivity.this).setTitle("版本更新").setCancelable(false).setMessage(showMessage)
							.setPositiveButton("更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String updateLink = pCountInfoBean.updateLink;
									Uri uri = Uri.parse(updateLink);
									Intent intentWeb = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intentWeb);
									try {
										// 强制更新时阻止对话框关闭
										Field field = dialog.getClass().getSuperclass()
												.getDeclaredField("mShowing");
										// The field is private in the superclass, so access must
										// be enabled first; if reflection fails, the exception is
										// printed and the dialog closes normally.
										field.setAccessible(true);
										field.set(dialog, false);

									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}).show();
				} else {
					String showMessage = "更新版本号:" + pCountInfoBean.versionNum + "\n\r更新内容:\n\r" + pCountInfoBean.versionLog;
					// The optional dialog adds a cancel button whose null listener only dismisses
					// it.
					new AlertDialog.Builder(YXSHomeActivity.this).setTitle("版本更新").setCancelable(false).setMessage(showMessage)
							.setPositiveButton("更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String updateLink = pCountInfoBean.updateLink;
									Uri uri = Uri.parse(updateLink);
									Intent intentWeb = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intentWeb);
								}
							}).setNegativeButton("取消", null).show();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void initView() {

		// Assigned before initData, whose requests are built with this handler.
		handler = new MyHandler();

		setContentView(R.layout.activity_yxshome);

		tvStaffName = (TextView) findViewById(R.id.tvStaffName);
		tvChannelName = (TextView) findViewById(R.id.tvChannelName);

		ivBottomApp = (ImageView) findViewById(R.id.ivBottomApp);
		ivBottomApp.setImageResource(R.drawable.yxs_app_on);
		tvBottomApp = (TextView) findViewById(R.id.tvBottomApp);
		tvBottomApp.setTextColor(getResources().getColor(R.color.color_63b320));

		civAvatar = (CircleImageView) this.findViewById(R.id.civAvatar);

		ivNewNotice = (ImageView) this.findViewById(R.id.ivNewNotice);
	}

	@Override
	public void initData() {

        // When an update check has already run, both requests are skipped and only the red dot is
        // restored from the flag.
        if (!application.isCallUpdate) {
			if (!application.haveNewNotice) {
				NoticeInfoListRequest noticeInfoListRequest = new NoticeInfoListRequest(pageThreadList, handler, 19);
				noticeInfoListRequest.sendRequest();
			} else {
				ivNewNotice.setVisibility(View.VISIBLE);
			}

			Update();
        }else {
			if (application.haveNewNotice) {
				ivNewNotice.setVisibility(View.VISIBLE);
			}
		}

		// Created after the notice request is queued; case 19 reads it when the reply is handled.
		pageSettings = new AppSettings(activity);

		// The avatar is read from avatar.png under the returned directory; an empty file leaves
		// the layout's default image.
		String sdPath = fileOperationsAndroid.createFile(activity.getPackageName());
		String fileAvatar = "avatar.png";
		File file = new File(sdPath + File.separator + fileAvatar);
		if (file.isFile() && file.exists()) {
			byte[] fileByte = fileOperationsJava.File2byte(sdPath + File.separator + fileAvatar);
			if (fileByte.length != 0) {
				civAvatar.setImageBitmap(BitmapFactory.decodeByteArray(fileByte, 0, fileByte.length));
			}
		}

		try {
			// Missing staff info or a missing staffName key leaves the text unchanged; any
			// exception is logged, not thrown.
			if (application.staffObject != null && application.staffObject.has("staffName")) {
				tvStaffName.setText(application.staffObject.getString("staffName"));
			}
		} catch (Exception e) {
			Log.e(e);
		}

		if (application.oneMenuResources == null) {
			CommonUtil.getCommonUtil().showMessage(activity, "失败-未查到相应菜单数据");
		} else {
			// Clears the previous selection before the grid is rebuilt.
			application.currentSelectMenu = null;
			showMenu();
		}
	}

	/**
	 * Uses the cached province array if present, otherwise requests it; when provinces are cached
	 * but cities are not, one child request is sent per province.
	 */
	public void initArea() {

		JSONArray array = CommonApplication.getInstance().areaResources_Provice;
		if (array == null || array.length() == 0) {
			areaRequest();
		} else {
			areaParentTreeOfChannel = CommonApplication
					.getInstance().areaResources_Provice;

			JSONArray array2 = CommonApplication
					.getInstance().areaResources_City;
			if (array2 != null && array2.length() != 0) {
				areaNextLevelTreeOfChannel = CommonApplication.getInstance().areaResources_City;
			} else {// 有数据，但是没有市级的数据

				for (int i = 0; i < array.length(); i++) {
					try {
						areaChildenRequest(array.getJSONObject(i).getString(
								"commonRegionId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	public void areaRequest() {
		AreaRequest pAreaRequest = new AreaRequest(pageThreadList, handler, 21);
		pAreaRequest.sendRequest();
	}

	public void areaChildenRequest(String parentAreaId) {
		// Replies arrive as code 22, handled in MyHandler.
		AreaChildenRequest pAreaChildenRequest = new AreaChildenRequest(pageThreadList, handler, 22, parentAreaId);
		pAreaChildenRequest.sendRequest();
	}

	/**
	 * Depth-first walk of the menu tree, so grid order follows tree order. Only items with
	 * isMainMenu "Y" are considered, and a non-main item is skipped together with its whole
	 * subtree. Leaves become entries unless their menuPath is the prodoffer path, because showMenu
	 * adds those ordering entries itself.
	 */
	public void addType(JSONArray childMenuResources) throws JSONException {
		for (int i = 0; i < childMenuResources.length(); i++) {
			JSONObject itemJson = childMenuResources.getJSONObject(i);

			Log.e("resourceId~~~" + itemJson.getString("resourceId"));

			String isMainMenu = itemJson.getString("isMainMenu");
			if ("Y".equals(isMainMenu)) {
				// isNull is true both for a missing key and for a JSON null, so either case is
				// treated as a leaf.
				if (itemJson.isNull("childMenuResources") || itemJson.getJSONArray("childMenuResources").length() == 0) {
					if (!Const.getConst().prodoffer.equals(itemJson.getString("menuPath"))) {
						SelectMenu pSelectMenu = new SelectMenu(itemJson.getString("resourceId"),
								itemJson.getString("resourceName"),itemJson.getString("menuPath"),itemJson.getString("parentResourceId"),
								returnIconAddress(itemJson.getString("menuPath"),itemJson.getString("resourceName")),application.staffObject.getString("staffCode"));
						pageMenuList.add(pSelectMenu);
					}

				} else {
					// The branch named 二次业务, or with resourceId 5031, is neither expanded nor
					// added.
					if ("二次业务".equals(itemJson.getString("resourceName")) || "5031".equals(itemJson.getString("resourceId"))) {
						// 二次业务菜单不展开
					} else {
						JSONArray jsonArray = itemJson.getJSONArray("childMenuResources");
						if (jsonArray != null) {
							addType(jsonArray);
						}
					}
				}
    		}
		}
	}

	/**
	 * Adds second-level menus as a flat list; a JSONException partway through keeps the entries
	 * already added and stops the loop.
	 */
	public void addTwotypes() throws JSONException {
		if (application.twoMenuResources != null) {
			JSONArray menuList = application.twoMenuResources;
			try {
				for (int i = 0; i < menuList.length(); i++) {
					JSONObject menu = menuList.getJSONObject(i);
					SelectMenu pSelectMenu = new SelectMenu(menu.getString("resourceId"),menu.getString("resourceName"),
							menu.getString("menuPath"),menu.getString("parentResourceId"),
							returnIconAddress(menu.getString("menuPath"),menu.getString("resourceName")),application.staffObject.getString("staffCode"));
					pageMenuList.add(pSelectMenu);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Entry order is the three ordering entries when isCanOrder is true, then second-level menus,
	 * then the first-level tree, then customer info. An exception while building is logged and the
	 * partial list is still shown.
	 */
	public void showMenu() {

		try {
			if (CommonApplication.getInstance().isCanOrder) {
				// 下单 购物车相关 开始
				SelectMenu pSelectMenuSetMeal = new SelectMenu("setMeal", "选套餐", Const.getConst().prodoffer,"",
						returnIconAddress(Const.getConst().prodoffer,"选套餐"),
						application.staffObject.getString("staffCode"));
				pageMenuList.add(pSelectMenuSetMeal);

				SelectMenu pSelectMenuBuyPhone = new SelectMenu("buyPhone", "购手机", Const.getConst().prodoffer, "",
						returnIconAddress(Const.getConst().prodoffer, "购手机"),
						application.staffObject.getString("staffCode"));
				pageMenuList.add(pSelectMenuBuyPhone);

				SelectMenu pSelectMenu = new SelectMenu("selectNumber", "选号码", Const.getConst().prodoffer, "",
						returnIconAddress(Const.getConst().prodoffer, "选号码"),
						application.staffObject.getString("staffCode"));
				pageMenuList.add(pSelectMenu);
				// 下单 购物车相关 结束
			}

			addTwotypes();

			if (application.oneMenuResources != null) {
				addType(application.oneMenuResources);
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}

		// Customer info is appended only when at least one other entry exists, so an empty list
		// gives an empty grid.
		if (pageMenuList.size() > 0) {
			// icon_address holds a drawable id as text and is parsed back to int below, so
			// returnIconAddress must also return a numeric string.
			SelectMenu smAdd = new SelectMenu("custInfo", "客户信息", "custInfo",	"",String.valueOf(R.drawable.yxs_icon_cust),"");
			pageMenuList.add(smAdd);
		}

		// Parallel arrays: index i of imgs and img_text describes pageMenuList.get(i).
		int[] imgs = new int[pageMenuList.size()];
		String[] img_text = new String[pageMenuList.size()];

		for (int i = 0; i < pageMenuList.size(); i++) {

			SelectMenu pSelectMenuOne = pageMenuList.get(i);

			imgs[i] = Integer.parseInt(pSelectMenuOne.icon_address);
			img_text[i] = pSelectMenuOne.resourceName;
		}

		gridview = (MyGridView) findViewById(R.id.gridview);
		gridview.setAdapter(new MyGridAdapter(this, imgs, img_text));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				SelectMenu selectMenu = pageMenuList.get(position);
				application.currentSelectMenu = selectMenu;
				// Queries, pre-acceptance, QR binding, broadband installs and double-screen paths
				// open the web page directly, with no customer checks.
				if (selectMenu.resourceName.indexOf("查询") >= 0
						|| selectMenu.resourceName.indexOf("预受理") >= 0
						|| selectMenu.menuPath.indexOf(Const.getConst().toBindQrCode) >= 0
						|| selectMenu.resourceName.indexOf("宽带新装") >= 0 
						|| selectMenu.menuPath.indexOf(Const.getConst().toDoublescreen) >= 0  ) {
					Intent intent = new Intent(activity,YXSWebViewActivity.class);
					intent.putExtra("data", selectMenu.menuPath);
					intent.putExtra("title", selectMenu.resourceName);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					return;
				}
				// Every other entry except the createCust path needs a located customer first.
				if (!(Const.getConst().createCust.equals(selectMenu.menuPath))) {//不是返档的情况 先定位 返档不需要定位

					// With no located customer, the location screen opens instead and the tap is
					// not acted on further.
					if (application.custInfoBean == null	|| application.custInfoBean.custInfos == null || application.custInfoBean.custInfos.size() == 0) {
						Intent intent = new Intent(activity, YXSLocationCustActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,	R.anim.push_left_out);
						return;
					} else {
						// Only the first customer's canRealName is checked: any value other than
						// "1" blocks all but 返档 entries, and "1" blocks 返档 entries.
						if (!"1".equals(application.custInfoBean.custInfos.get(0).canRealName) && application.currentSelectMenu.resourceName.indexOf("返档") < 0) {
							CommonUtil.getCommonUtil().showMessage(activity,	"非实名用户不能办理业务，请进行客户返档..");
							return;
						} else if (application.currentSelectMenu.resourceName.indexOf("返档") >= 0 && "1".equals(application.custInfoBean.custInfos.get(0).canRealName)) {
							CommonUtil.getCommonUtil().showMessage(activity,"实名用户不需要进行客户返档..");
							return;
						}

						// When isTwoBuss() is true and no product has been chosen, the product
						// screen opens first.
						if (isTwoBuss() && application.prodItemBean == null) {
							Intent intent = new Intent(activity,	YXSProdActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in,	R.anim.push_left_out);
							return;
						}
						// The customer-info entry opens the product screen rather than a web page.
						if (selectMenu.resourceName.indexOf("客户信息") >= 0) {
							Intent intent = new Intent(activity,YXSProdActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
							return;
						}
					}
				}

				// All remaining taps open the web view with the entry's path and name.
				Intent intent = new Intent(activity, YXSWebViewActivity.class);
				intent.putExtra("data", selectMenu.menuPath);
				intent.putExtra("title", selectMenu.resourceName);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();

		// The name comes from the entry at application.channel_row; an absent or empty list shows
		// the failure text.
		if (!(//渠道信息为空 或者渠道为空
				application.channelListBean == null || application.channelListBean.channelList == null
				|| application.channelListBean.channelList.size() == 0)) {
			Channel_item_Bean channelItemBean = application.channelListBean.channelList.get(application.channel_row);
			tvChannelName.setText(channelItemBean.name);
		} else {
			tvChannelName.setText("渠道获取失败.");
		}
	}

	public void pageCheckClick(View target) {
		Intent intent = new Intent(activity, YXSCheckActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Time of the last back press that showed the toast; 0 makes the first press always show it.
	 */
	private long exitTime = 0;

	@Override
	public void onBackPressed() {
		// Example: a press at 10000 ms sets exitTime, a press at 11500 (gap 1500, not over 2000)
		// exits, and a press at 12500 instead (gap 2500) shows the toast again and resets.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			CommonUtil.getCommonUtil().over();
		}
	}

	/**
	 * Sends the installed version name and code, platform, staffId and the current channel's area
	 * id as a code-38 request. Any exception, such as a missing channel list or staff info, is
	 * printed and no request is sent.
	 */
	public void Update() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			int versionCode = info.versionCode;
			String versionName = info.versionName;

			Channel_item_Bean channelItemBean = application.channelListBean.channelList.get(application.channel_row);
			AppUpdateRequest appUpdateRequest = new AppUpdateRequest(pageThreadList, handler, 38, versionName, String.valueOf(versionCode), "0nivcxd9", "Android", application.staffObject.getString("staffId"), channelItemBean.areaId);
			appUpdateRequest.sendRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
