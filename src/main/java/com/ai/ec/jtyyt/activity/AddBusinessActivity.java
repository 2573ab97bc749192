/*
 * Lets a staff member pick businesses from a nested menu tree and save the picks. A ViewFlipper
 * holds two pages: a type page lists entries that have children, and a business page lists leaf
 * entries with select toggles. addType draws one level of the tree onto whichever page its entries
 * belong to. pagePopItemMenu either toggles a leaf or descends into a type, and the level list
 * records the child indices walked so goBack can rebuild a parent level from the root. On done, a
 * worker thread saves the selected leaf views through the select-menu DAO, or deletes the stored
 * picks under the parent when none are chosen, then returns home.
 */
package com.ai.ec.jtyyt.activity;

import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.base.BaseActivity;
import com.ai.ec.jtyyt.database.ISelectMenuDao;
import com.ai.ec.jtyyt.database.bean.SelectMenu;
import com.ai.ec.jtyyt.database.impl.SelectMenuDaoImpl;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBusinessActivity extends BaseActivity {
	ViewFlipper vfAddBusiness;

	View viewBusinessType, viewBusiness;
	LinearLayout llBusinessContext, llBusinessTypeContext;

	ISelectMenuDao selectMenuDao = new SelectMenuDaoImpl();

	@Override
	public void initView() {
		// The handler is set first because addType and the thread in pageSearch report back to it
		// with messages 36866 and 36869.
		handler = new MyHandler();

		setContentView(R.layout.activity_addbusiness);
		vfAddBusiness = (ViewFlipper) findViewById(R.id.vfAddBusiness);

		initBusinessType();
		initBusiness();
	}

	public void initBusinessType() {
		viewBusinessType = findViewById(R.id.viewBusinessType);
		llBusinessTypeContext = (LinearLayout) viewBusinessType.findViewById(R.id.llBusinessTypeContext);
		Button bBack = (Button) viewBusinessType.findViewById(R.id.bBack);
		// Both header buttons of the type page carry b_tag_0, and both business-page buttons carry
		// b_tag_1, so goBack and pageSearch can tell which page was clicked.
		bBack.setTag(R.id.id0, b_tag_0);
		Button bSearch = (Button) viewBusinessType.findViewById(R.id.bSearch);
		bSearch.setText("关闭");
		bSearch.setTag(R.id.id0, b_tag_0);
		TextView tvTitleName = (TextView) viewBusinessType.findViewById(R.id.tvTitleName);
		tvTitleName.setText("类型");
	}

	public void initBusiness() {
		viewBusiness = findViewById(R.id.viewBusiness);
		llBusinessContext = (LinearLayout) viewBusiness.findViewById(R.id.llBusinessContext);
		Button bBack = (Button) viewBusiness.findViewById(R.id.bBack);
		bBack.setTag(R.id.id0, b_tag_1);
		Button bSearch = (Button) viewBusiness.findViewById(R.id.bSearch);
		bSearch.setText("完成");
		bSearch.setTag(R.id.id0, b_tag_1);
		TextView tvTitleName = (TextView) viewBusiness.findViewById(R.id.tvTitleName);
		tvTitleName.setText("添加");
	}

	@Override
	public void initData() {
		if (application.oneMenuResources == null) {
			CommonUtil.getCommonUtil().showMessage(activity, "失败-未查到相应数据");
		} else {
			// Building is posted rather than run inline, so it runs after this call returns. The
			// 36866 message sent at the end of addType closes the dialog.
			showProgressDialogNoCancel("");
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						addType(application.oneMenuResources);
					} catch (JSONException e) {
						e.printStackTrace();
						closeProgressDialog();
						CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
					}
				}
			});
		}

	}

	// 去资源-业务
	public void addType(JSONArray childMenuResources) throws JSONException {
		// This also decides the page flip after the loop: it turns false only when the level holds
		// at least one leaf.
		boolean isFirstLeaf = true;// 第一个业务（前面可能有被跳过的菜单）
		boolean isFirstType = true;
		for (int i = 0; i < childMenuResources.length(); i++) {
			JSONObject itemJson = childMenuResources.getJSONObject(i);
			Log.e("resourceId~~~" + itemJson.getString("resourceId"));

			String isMainMenu = itemJson.getString("isMainMenu");
			// Entries not flagged "Y" are skipped before any view is built for them.
			if (!"Y".equals(isMainMenu)) {
				continue;
			}

			View typeItemView = addView(R.layout.item_pop_orederprod);
			TextView tvMenuName = (TextView) typeItemView.findViewById(R.id.tvMenuName);
			tvMenuName.setText(itemJson.getString("resourceName"));
			tvMenuName.setTag(R.id.id1, itemJson.getString("menuPath"));

			ImageView ivImage = (ImageView) typeItemView.findViewById(R.id.ivImage);
			// 判断是否有子级
			if (itemJson.isNull("childMenuResources") || itemJson.getJSONArray("childMenuResources").length() == 0) {
				// The business page is cleared when the first shown leaf reaches this branch.
				if (isFirstLeaf) {
					isFirstLeaf = false;
					llBusinessContext.removeAllViews();
					// Popping the index that pagePopItemMenu pushed keeps level in step with the
					// type page. That page still shows the parent list unless this level also
					// holds sub-types.
					level.remove(level.size() - 1);
					listSelectMenuView.clear();

					Button bSearch = (Button) viewBusiness.findViewById(R.id.bSearch);
					// pageSearch reads this id to delete stored picks when nothing is selected;
					// while the tag is still null, no leaf level has been shown.
					bSearch.setTag(R.id.id1, itemJson.getString("parentResourceId"));
				}

				// 过滤掉 prodoffer 菜单
				if (Const.getConst().prodoffer.equals(itemJson.getString("menuPath"))) {
					continue;
				}
				ivImage.setImageResource(R.drawable.btn_select);
				SelectMenu pSelectMenu = new SelectMenu(itemJson.getString("resourceId"),
						itemJson.getString("resourceName"),
						itemJson.getString("menuPath"),
						itemJson.getString("parentResourceId"),
						returnIconAddress(itemJson.getString("menuPath")),
						application.staffObject.getString("staffCode"));
				// Tag id0 holds the SelectMenu that the DAO stores. Tag id1 is the selection flag
				// that pagePopItemMenu toggles.
				typeItemView.setTag(R.id.id0, pSelectMenu);
				// 是否选择 true=已选；false=未选
				typeItemView.setTag(R.id.id1, false);
				llBusinessContext.addView(typeItemView);

				// 普通数据库查询
				boolean isSelect = selectMenuDao.getSelectMenu(activity,
						itemJson.getString("resourceId"),
						application.staffObject.getString("staffCode"));
				// Picks already in the database start selected and in listSelectMenuView, so
				// pressing done without changes saves them again rather than dropping them.
				if (isSelect) {
					ivImage.setImageResource(R.drawable.btn_select_on);
					typeItemView.setTag(R.id.id1, true);
					listSelectMenuView.add(typeItemView);
				}

			} else {
				if (isFirstType) {
					isFirstType = false;
					// The type page is cleared only when this level has sub-type entries; a level
					// of leaves alone leaves the parent's types in place for the flip back.
					llBusinessTypeContext.removeAllViews();
				}

				// This skip comes after the clear, so a level whose only sub-type is this one
				// leaves the type page empty.
				if ("二次业务".equals(itemJson.getString("resourceName"))) {
					continue;
				}

				JSONArray businessArray = itemJson.getJSONArray("childMenuResources");
				tvMenuName.setTag(R.id.id0, businessArray);
				// i counts every entry of the array, skipped ones included, so goBack's
				// getJSONObject(row) lands on this same entry.
				tvMenuName.setTag(R.id.id2, i + "");
				llBusinessTypeContext.addView(typeItemView);
			}
		}

		// The page flips once the whole level has been walked, if it held leaves.
		if (!isFirstLeaf) {
			vfAddBusiness.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_left_in));
			vfAddBusiness.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_left_out));
			vfAddBusiness.showNext();
		}

		handler.sendEmptyMessage(36866);
	}

	public void pagePopItemMenu(final View itemView) {
		// Only type rows set tag id0 on tvMenuName, so a null array marks a leaf row.
		final JSONArray businessArray = (JSONArray) itemView.findViewById(R.id.tvMenuName).getTag(R.id.id0);

		if (businessArray == null) {
			boolean isSelect = Boolean.valueOf(itemView.getTag(R.id.id1).toString());
			ImageView ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
			if (isSelect) {
				ivImage.setImageResource(R.drawable.btn_select);
				itemView.setTag(R.id.id1, false);
				listSelectMenuView.remove(itemView);
			} else {
				ivImage.setImageResource(R.drawable.btn_select_on);
				itemView.setTag(R.id.id1, true);
				listSelectMenuView.add(itemView);
			}
			Log.e("listSelectMenuView.size====" + listSelectMenuView.size());
		} else {
			showProgressDialogNoCancel("");
			String row = itemView.findViewById(R.id.tvMenuName).getTag(R.id.id2).toString();
			// The index is pushed before the child level is built so goBack can retrace the path
			// from the root.
			level.add(row);
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						addType(businessArray);
					} catch (JSONException e) {
						e.printStackTrace();
						closeProgressDialog();
						CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
					}
				}
			});
		}
	}

	public void pageSearch(View view) {
		int type = Integer.valueOf(view.getTag(R.id.id0).toString());
		switch (type) {
		case b_tag_0:
			// The super call bypasses this class's onBackPressed override, which only shows a
			// hint.
			super.onBackPressed();
			break;
		case b_tag_1: {
			showProgressDialog("保存中..");
			Button bSearch = (Button) viewBusiness.findViewById(R.id.bSearch);
			// With no leaf level shown, there is no parent id to save under, so the screen just
			// goes home.
			if (bSearch.getTag(R.id.id1) == null) {
				handler.sendEmptyMessage(36869);
				return;
			}
			final String parentResourceId = bSearch.getTag(R.id.id1).toString();
			new Thread() {
				public void run() {
					// A non-empty selection is saved. An empty one deletes the stored picks under
					// the parent for this staff code, so clearing every toggle removes them.
					if (listSelectMenuView.size() != 0) {
						// 普通数据库插入
						selectMenuDao.saveSelectMenuList(activity, listSelectMenuView);
						handler.sendEmptyMessage(36869);
					} else {
						try {
							String staffCode = application.staffObject.getString("staffCode");
							// 普通数据库删除
							selectMenuDao.delParentResourceId(activity, parentResourceId, staffCode);
							handler.sendEmptyMessage(36869);
						} catch (JSONException e) {
							e.printStackTrace();
							sendMessage0(e.getMessage());
						}
					}
				};
			}.start();
			break;
		}
		}
	}

	@Override
	public void goBack(View view) {
		int type = Integer.valueOf(view.getTag(R.id.id0).toString());
		switch (type) {
		case b_tag_0:
			if (level.size() == 0) {
				super.onBackPressed();
			} else {
				try {
					// Example: level ["2","0"] pops to ["2"], so the walk takes
					// root[2].childMenuResources and redraws it on the type page.
					level.remove(level.size() - 1);
					JSONArray oneMenuResources = application.oneMenuResources;
					for (String row : level) {
						Log.e("row~~" + row);
						oneMenuResources = oneMenuResources.getJSONObject(Integer.valueOf(row)).getJSONArray("childMenuResources");
					}
					addType(oneMenuResources);
				} catch (Exception e) {
					e.printStackTrace();
					CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
				}
			}
			break;
		case b_tag_1:
			vfAddBusiness.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_right_in));
			vfAddBusiness.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_right_out));
			// Selections stay in listSelectMenuView until the next leaf level is shown, which
			// clears them.
			vfAddBusiness.showPrevious();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		CommonUtil.getCommonUtil().showMessage(activity, "请点击左上角的返回键...");
	}

	public void closeActivity() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	public class MyHandler extends CommonHandler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 关闭进度框
			case 36866:
				closeProgressDialog();
				break;
			// 返回首页
			case 36869:
				pageBottomHome(null);
				break;
			}
		}
	}

	// data
	final int b_tag_0 = 0;
	/**
	 * These final fields have constant initializers, so Java treats them as constants and the
	 * switches can use them as case labels.
	 */
	final int b_tag_1 = 1;
	/**
	 * Stack of child indices, as strings, from the root array down to the level shown on the type
	 * page.
	 */
	List<String> level = new ArrayList<String>();

	/**
	 * Leaf item views currently marked selected; saved as a list when done is pressed.
	 */
	List<View> listSelectMenuView = new ArrayList<View>();

}
