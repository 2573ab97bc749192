/*
 * Home page for the public-customer flow. It fills in the staff and channel names from the
 * application object, then lays out the leaf entries of oneMenuResources two per row. Each leaf
 * opens QSWebViewActivity with its path, name and action flag, and settings and app download open
 * their own pages.
 */
package com.ai.ec.jtyyt.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.base.QSBaseActivity;
import com.ai.ec.jtyyt.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公客首页：渠道 isStrBusi 为 "20" 时进入，显示工号、渠道和 oneMenuResources 中的菜单。
 */
public class QSHomeActivity extends QSBaseActivity {

	LinearLayout llContent;
	/**
	 * Block whose second slot is still free, or null when the next leaf must start a new block; it
	 * is a field so the pairing carries across the recursive calls.
	 */
	View pageBlock;

	@Override
	public void initView() {
		handler = new CommonHandler();
		setContentView(R.layout.activity_qshome);
	}

	@Override
	public void initData() {
		llContent = (LinearLayout) findViewById(R.id.llContent);
		// Any failure here, such as a missing staffName or a channel_row out of range, is only
		// logged and leaves the labels as the layout had them.
		try {
			((TextView) findViewById(R.id.tvStaffName)).setText(application.staffObject.getString("staffName"));
			((TextView) findViewById(R.id.tvChannelName)).setText(application.channelListBean.channelList.get(application.channel_row).name);
		} catch (Exception e) {
			Log.e(e);
		}
		try {
			if (application.oneMenuResources != null) {
				addMenu(application.oneMenuResources);
			}
		} catch (JSONException e) {
			Log.e(e);
		}
	}

	/**
	 * 叶子菜单两个一行加入页面
	 */
	public void addMenu(JSONArray menus) throws JSONException {
		for (int i = 0; i < menus.length(); i++) {
			final JSONObject menu = menus.getJSONObject(i);
			// An entry with a non-empty child list is not shown itself; its children are added in
			// its place, depth first, so leaves keep menu order.
			if (!menu.isNull("childMenuResources") && menu.getJSONArray("childMenuResources").length() > 0) {
				addMenu(menu.getJSONArray("childMenuResources"));
				continue;
			}
			TextView tvText;
			View llMenu;
			// Three leaves in a row give two blocks: the first fills both slots, the second shows
			// only slot one.
			if (pageBlock == null) {
				pageBlock = addView(R.layout.menu_qsblock);
				llContent.addView(pageBlock);
				llMenu = pageBlock.findViewById(R.id.llMenuOne);
				tvText = (TextView) pageBlock.findViewById(R.id.tvMenuOneText);
			} else {
				llMenu = pageBlock.findViewById(R.id.llMenuTwo);
				tvText = (TextView) pageBlock.findViewById(R.id.tvMenuTwoText);
				pageBlock = null;
			}
			llMenu.setVisibility(View.VISIBLE);
			tvText.setText(menu.getString("resourceName"));
			llMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, QSWebViewActivity.class);
					intent.putExtra("data", menu.optString("menuPath"));
					intent.putExtra("title", menu.optString("resourceName"));
					// actionFlag falls back to an empty string when the entry has none.
					intent.putExtra("actionFlag", menu.optString("actionFlag", ""));
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		}
	}

	public void pageSetUp(View view) {
		startActivity(new Intent(activity, QSSetUpActivity.class));
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void pageAppDown(View view) {
		startActivity(new Intent(activity, QSAppDownActivity.class));
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
