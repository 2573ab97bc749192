/*
 * Adapter for a grid of menu cells, each showing icons[i] and texts[i] in an inflated item layout.
 * Subclasses pass a different layout through the package-private constructor.
 */
package com.ai.ec.jtyyt.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;

/**
 * 菜单网格：每格一个图标加一行文字（grid_item）。
 */
public class MyGridAdapter extends BaseAdapter {
	Context context;
	int[] icons;
	String[] texts;
	int itemLayout;

	public MyGridAdapter(Context context, int[] icons, String[] texts) {
		this(context, icons, texts, R.layout.grid_item);
	}

	MyGridAdapter(Context context, int[] icons, String[] texts, int itemLayout) {
		this.context = context;
		this.icons = icons;
		this.texts = texts;
		this.itemLayout = itemLayout;
	}

	@Override
	public int getCount() {
		// The count comes from icons, so texts must be at least as long for getItem and getView to
		// reach every position.
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return texts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled view is reused as it is; both the icon and the text are set again on
			// every call, so no old content stays.
			convertView = LayoutInflater.from(context).inflate(itemLayout, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.iv_item)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.tv_item)).setText(texts[position]);
		return convertView;
	}
}
