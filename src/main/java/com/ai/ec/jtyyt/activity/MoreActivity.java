/*
 * Builds the "更多" tab as a grid of menu tiles taken from the menu tree held in
 * application.oneMenuResources. initView must run first so that llMenuList exists. initData then
 * flattens the tree into pageMenuList with addType and lays the list out four tiles per row with
 * addInter. Each tile's label carries its SelectMenu as a tag, which pageMenuClick reads back to
 * pick a destination screen. MyHandler runs exitLogin when it gets message 1, which clears the
 * session state held in CommonApplication and returns to login.
 */
package com.ai.ec.jtyyt.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.BaseActivity;
import com.ai.ec.jtyyt.database.bean.SelectMenu;
import com.ai.ec.jtyyt.settings.AppSettings;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends BaseActivity {
	
	/**
	 * Flat list of leaf menus in tree order, filled by addType. The tile at index j of the grid
	 * shows element j.
	 */
	List<SelectMenu> pageMenuList = new ArrayList<SelectMenu>();
	
	LinearLayout llMenuList;
	
	/**
	 * Weight 1 on every tile, so the four cells of a row split its width equally.
	 */
	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		    LinearLayout.LayoutParams.WRAP_CONTENT, 1);

	@Override
	public void initView() {
		// The handler is set before anything else so that requests and messages sent from this
		// screen reach MyHandler.
		handler = new MyHandler();
		setContentView(R.layout.activity_more);
		pageBottomMoreHighlight();
		
		setTitleNameHideSearch("更多");
		
		llMenuList = (LinearLayout)findViewById(R.id.llMenuList);
	}

	@Override
	public void initData() {
		// Without a menu tree nothing is built and only a failure message is shown.
		if (application.oneMenuResources == null) {
			CommonUtil.getCommonUtil().showMessage(activity, "失败-未查到相应数据");
		} else {
			JSONArray jsonArray = application.oneMenuResources;
			try {
				// If any entry lacks a key that addType reads, the JSONException stops the walk
				// and skips addInter, so no rows are added at all.
				addType(jsonArray);
				//这里可以判断对应渠道的是否有二次业务的菜单，如果有，就需要在此处操作
				
				Log.e("pageMenuList~~~"+pageMenuList.size());
				
				//交互
				addInter();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The clicked view must contain the tvText label that addInter tagged under R.id.id0, because
	 * the SelectMenu is recovered from that tag.
	 */
	public void pageMenuClick(View v) {
		TextView tvText = (TextView)v.findViewById(R.id.tvText);
		
		SelectMenu selectMenu = (SelectMenu)tvText.getTag(R.id.id0);
		
		Log.e("selectMenu.menuPath~~~~"+selectMenu.menuPath);
		
		// Two menu paths need a located customer first, the add-business path opens a native
		// screen, and every other path opens in a WebView with the menu name as its title.
		if (Const.getConst().updateCust.equals(selectMenu.menuPath)) {
			//页面操作-当前客户 修改资料
			pageUpdateCust(selectMenu.menuPath,selectMenu.resourceName);
		} else if (Const.getConst().prodModify.equals(selectMenu.menuPath)) {
			//页面操作-号码资料变更
			pageProdModify(selectMenu.menuPath,selectMenu.resourceName);
		} else if (Const.getConst().addMenu.equals(selectMenu.menuPath)) {
			//页面操作-办理新业务
			Intent intent = new Intent(activity,AddBusinessActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			//页面操作-其他打开网页-带标题
			Intent intent = new Intent(activity,WebViewActivity.class);
			intent.putExtra("data", selectMenu.menuPath);
			intent.putExtra("title", selectMenu.resourceName);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
	//页面跳转过渡 修改客户资料
	public void pageUpdateCust(String menuPath,String resourceName) {
			// A customer counts as located only when custInfoBean exists and holds at least one
			// entry in custInfos.
			if (application.custInfoBean == null || application.custInfoBean.custInfos == null || application.custInfoBean.custInfos.size() == 0) {
				CommonUtil.getCommonUtil().showMessage(activity,"您还未定位客户...");
			} else {
				Intent intent = new Intent(activity,WebViewActivity.class);
				intent.putExtra("data", menuPath);
				intent.putExtra("title", resourceName);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
	}
	
	//页面跳转过渡 号码资料变更
	public void pageProdModify(String menuPath,String resourceName) {
		if (application.custInfoBean == null || application.custInfoBean.custInfos == null || application.custInfoBean.custInfos.size() == 0) {
			CommonUtil.getCommonUtil().showMessage(activity,"友情提醒：还未进行客户定位。");
		} else {
			Intent intent = new Intent(activity,WebViewActivity.class);
			intent.putExtra("data", menuPath);
			intent.putExtra("title", resourceName);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
	//递归所有主菜单
	public void addType(JSONArray childMenuResources) throws JSONException {
		// Only entries whose isMainMenu is "Y" count. Any other entry is skipped together with all
		// of its children.
		for (int i = 0; i < childMenuResources.length(); i++) {
			JSONObject jsonObject = childMenuResources.getJSONObject(i);
			Log.e("resourceId~~~"+jsonObject.getString("resourceId"));
			
			String isMainMenu = jsonObject.getString("isMainMenu");
			
			if ("Y".equals(isMainMenu)) {
				// An entry with a null or empty childMenuResources array is a leaf and becomes a
				// tile, unless its menuPath equals Const prodoffer.
				if (jsonObject.isNull("childMenuResources") 
						|| jsonObject.getJSONArray("childMenuResources").length() == 0) {//加入类型列表
					//信控也不要
					if (Const.getConst().prodoffer.equals(jsonObject.getString("menuPath"))) {
						//信控菜单不用加入
					} else {
						SelectMenu pSelectMenu = new SelectMenu(jsonObject.getString("resourceId"),
								jsonObject.getString("resourceName"),
								jsonObject.getString("menuPath"),
								jsonObject.getString("parentResourceId"),returnIconAddress(jsonObject.getString("menuPath")),application.staffObject.getString("staffCode"));
						pageMenuList.add(pSelectMenu);
					}
				} else {
					// The branch named "二次业务", or with resourceId "5031", is not descended into,
					// so none of its children appear in the grid.
					if ("二次业务".equals(jsonObject.getString("resourceName")) || "5031".equals(jsonObject.getString("resourceId"))) {
						//二级菜单，不是标准模板
					} else {
						JSONArray jsonArray = jsonObject.getJSONArray("childMenuResources");
						//此节点的数据重新递归
						addType(jsonArray);
					}
				}
			}
		}
	}
	
	//交互
	public void addInter() throws JSONException {
		// Builds one row for every four menus. With 6 menus, i=0 fills tiles 0–3; i=4 fills tiles
		// 4 and 5 and adds two invisible placeholders. An empty list adds no rows.
		for (int i=0;i<pageMenuList.size();i+=4) {
			View pHorView = addView(R.layout.item_moremenu_page);
			
			LinearLayout llPageAbove = (LinearLayout)pHorView.findViewById(R.id.llPageAbove);
			
			int leng = i + 4;
			
			for (int j=i;j<leng;j++) {
				View pItemView = addView(R.layout.item_menu);
				if (j >= pageMenuList.size()) {//隐藏
					// INVISIBLE rather than GONE keeps the placeholder's space, so a short last
					// row still uses quarter-width cells.
					pItemView.setVisibility(View.INVISIBLE);
					llPageAbove.addView(pItemView, layoutParams);
				} else {
					SelectMenu pSelectMenu = pageMenuList.get(j);
					
					ImageView ivMenu = (ImageView)pItemView.findViewById(R.id.ivMenu);
					String icon = returnIconAddress(pSelectMenu.menuPath);
					ivMenu.setImageResource(Integer.valueOf(icon));
					
					RelativeLayout rlIvMenuBg = (RelativeLayout)pItemView.findViewById(R.id.rlIvMenuBg);
					setRlBg(j, rlIvMenuBg);
					TextView tvText = (TextView)pItemView.findViewById(R.id.tvText);
					// This tag is what pageMenuClick reads back to find the tile's menu.
					tvText.setTag(R.id.id0, pSelectMenu);
					tvText.setText(pSelectMenu.resourceName);
					
					llPageAbove.addView(pItemView, layoutParams);
				}
			}
			
			llMenuList.addView(pHorView);
		}
	}
	
	//更多-背景颜色
		public void setRlBg(int j,RelativeLayout rlIvMenuBg) {
			// Backgrounds cycle through twelve drawables by index. For example, j=13 gives 13 % 12
			// = 1 and bg_home_menu2. Any non-negative j falls into one of the twelve branches.
			int pageRow = j % 12;
			
			if (pageRow == 0) {
				rlIvMenuBg.setBackgroundResource(R.drawable.bg_home_menu1);
			} else if (pageRow == 1) {
				rlIvMenuBg.setBackgroundResource(R.drawable.bg_home_menu2);
			} else if (pageRow == 2) {
				rlIvMenuBg.setBackgroundResource(R.drawable.bg_home_menu3);
			} else if (pageRow == 3) {
				rlIvMenuBg.setBackgroundResource(R.drawable.bg_home_menu4);
			} else if (pageRow == 4) {
				rlIvMenuBg.setBackgroundResource(R.drawable.bg_home_menu5);
			} else if (pageRow == 5) {
				rlIvMenuBg.setBackgroundResource(R.drawable.bg_home_menu6);
			} else if (pageRow == 6) {
				rlIvMenuBg.setBackgroundResource(R.drawable.bg_home_menu7);
			} else if (pageRow == 7) {
				rlIvMenuBg.setBackgroundResource(R.drawable.bg_home_menu8);
			} else if (pageRow == 8) {
				rlIvMenuBg.setBackgroundResource(R.drawable.bg_home_menu9);
			} else if (pageRow == 9) {
				rlIvMenuBg.setBackgroundResource(R.drawable.bg_home_menu10);
			} else if (pageRow == 10) {
				rlIvMenuBg.setBackgroundResource(R.drawable.bg_home_menu11);
			} else if (pageRow == 11) {
				rlIvMenuBg.setBackgroundResource(R.drawable.bg_home_menu12);
			}
		}
	
	//安全退出
	public void exitLogin() {
		// Besides signing out, this clears the stored gesture lock, both the in-memory flag and
		// the saved entry for the current staff number, so the next start needs a full login.
		CommonUtil.getCommonUtil().showMessage(activity,"清除手势成功,请重新登录!");
		
		//清空手势锁
		CommonApplication.getInstance().isGustureLock = false;
		
		AppSettings pageSettings = new AppSettings(activity);
		pageSettings.clearGuestureLockStaff(pageSettings.getStaffNumber());//清空手势锁具体号码
		
		// Other activities are finished before the shared state below is cleared and the login
		// screen is started.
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
	
	/***********************************************handler*************************************************/
	public class MyHandler extends CommonHandler {
		public MyHandler() {
		
		}
		
		public void handleMessage(Message msg) {
			// The base handler runs first; this screen adds only message 1.
			super.handleMessage(msg);
			
			switch (msg.what) {
				case 1://退出登录
					exitLogin();
					break;
				default:
					break;
			}
		}
	}
}
