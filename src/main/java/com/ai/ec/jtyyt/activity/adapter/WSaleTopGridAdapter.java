/*
 * MyGridAdapter that inflates wsale_grid_top_item for each cell; counting, items and binding are
 * inherited unchanged.
 */
package com.ai.ec.jtyyt.activity.adapter;

import android.content.Context;

import com.ai.ec.jtyyt.R;

/**
 * WSale 首页顶部菜单网格（wsale_grid_top_item）
 */
public class WSaleTopGridAdapter extends MyGridAdapter {

	public WSaleTopGridAdapter(Context context, int[] icons, String[] texts) {
		super(context, icons, texts, R.layout.wsale_grid_top_item);
	}
}
