/*
 * Draws one dot per page in a centred row, with the current dot dark, and sizes itself to two dot
 * widths per page; DragableSpace updates it through bindScrollViewGroup.
 */
package com.ai.ec.jtyyt.controls.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分页圆点：显示共几页及当前第几页。
 */
public class PageControlView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float dot;
	private int current;
	private int count;

	public PageControlView(Context context) {
		this(context, null);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Dot pitch of 8 dp in pixels; each circle has radius dot / 2.
		dot = 8 * getResources().getDisplayMetrics().density;
	}

	/**
	 * @param current 当前页（从 0 起）
	 * @param count 总页数
	 */
	public void bindScrollViewGroup(int current, int count) {
		this.current = current;
		this.count = count;
		// Layout is requested because the count sets the measured width.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (count * dot * 2), widthMeasureSpec), resolveSize((int) (dot * 2), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Three pages with dot 16 px in a 200 px view start at (200 - 96) / 2 + 16 = 68, giving
		// centres 68, 100 and 132.
		float start = (getWidth() - count * dot * 2) / 2f + dot;
		for (int i = 0; i < count; i++) {
			// 深灰与浅灰在白底（基础首页）和绿底（WSale 首页）上都看得见
			paint.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawCircle(start + i * dot * 2, getHeight() / 2f, dot / 2, paint);
		}
	}
}
