/*
 * MyGridAdapter that inflates wsale_grid_item for each cell; counting, items and binding are
 * inherited.
 */
package com.ai.ec.jtyyt.activity.adapter;

import android.content.Context;

import com.ai.ec.jtyyt.R;

/**
 * WSale 首页菜单网格（wsale_grid_item）
 */
public class WSaleGridAdapter extends MyGridAdapter {

	public WSaleGridAdapter(Context context, int[] icons, String[] texts) {
		super(context, icons, texts, R.layout.wsale_grid_item);
	}
}
