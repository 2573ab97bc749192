/*
 * Grid that measures itself tall enough to show all of its rows, for use inside a scrolling
 * parent.
 */
package com.ai.ec.jtyyt.activity.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 里的网格：按全部行的高度测量，自身不滚动。
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The value is shifted right by two because the top two bits of a MeasureSpec hold the
		// mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
