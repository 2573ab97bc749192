/*
 * Shows adapter rows stacked around a centre row and scrolls them vertically. Its state is the
 * selected position plus a pixel offset of the centre row; dragging and the settle animation both
 * change them through moveBy, which steps the selection each time the offset passes half a row.
 * Every layout recycles all children and then lays out only the rows around the selection. The
 * listener is told after the first layout, on every setSelection, and after a settle that ends on
 * a position not yet reported.
 */
package com.ai.ec.jtyyt.controls.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * 竖向滚轮选择控件：行由适配器提供，居中的一行为选中项，拖动/快速滑动后停靠到整行。
 * 循环滚动时位置在 [0, 2*count) 内循环，即报告的位置可超过 count，由监听者减去 count 折回。
 * 选中行变化（停靠后）及每次 setSelection 时同步回调 onItemSelected。
 */
public class WheelView extends TosAdapterView<Adapter> {
	/**
	 * The measured height asks for five rows, e.g. 5 x 40 = 200 px.
	 */
	private static final int VISIBLE_ROWS = 5;
	/**
	 * On release, velocity times this time gives the extra distance, which is rounded to whole
	 * rows.
	 */
	private static final float FLING_SECONDS = 0.3f;

	private Adapter adapter;
	private boolean scrollCycle;
	/**
	 * With cycling this lies in [0, 2*count); without it, in [0, count-1].
	 */
	private int selected;
	// 最近一次通知监听者的位置，-1 表示换适配器后尚未通知
	private int notified = -1;
	// 居中行偏离中心的像素，正值为向下
	private int offset;
	private int rowHeight;
	private View selectedView;
	private int selectedViewPosition = -1;
	private final ArrayList<View> recycler = new ArrayList<View>();
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private float lastY;
	private int scrollerLastY;
	private boolean dragging;
	private final int touchSlop;
	private final Paint linePaint = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint.setColor(Color.LTGRAY);
		setWillNotDraw(false);
	}

	public void setScrollCycle(boolean scrollCycle) {
		this.scrollCycle = scrollCycle;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		stopScroll();
		this.adapter = adapter;
		selected = 0;
		offset = 0;
		// Reset so the new adapter's first selection is reported after the next layout.
		notified = -1;
		// Zero makes onMeasure read the height again from the new adapter's first row.
		rowHeight = 0;
		recycler.clear();
		removeAllViewsInLayout();
		selectedView = null;
		selectedViewPosition = -1;
		requestLayout();
		invalidate();
		// An empty adapter is reported only here; setSelection and layout do nothing for it.
		if (count() == 0 && onItemSelectedListener != null) {
			onItemSelectedListener.onNothingSelected(this);
		}
	}

	public void setSelection(int position) {
		setSelection(position, false);
	}

	/**
	 * 立即定位到 position 并同步通知监听者（animate 不做动画）。
	 */
	public void setSelection(int position, boolean animate) {
		if (count() == 0) {
			return;
		}
		stopScroll();
		// The animate flag is not used; the wheel jumps and reports at once.
		selected = normalize(position);
		offset = 0;
		requestLayout();
		notifySelected();
	}

	private int count() {
		return adapter == null ? 0 : adapter.getCount();
	}

	private int normalize(int position) {
		int n = count();
		if (scrollCycle) {
			// With count 10, -1 becomes ((-1 % 20) + 20) % 20 = 19, and 23 becomes 3.
			return ((position % (2 * n)) + 2 * n) % (2 * n);
		}
		// Without cycling, positions out of range are clamped to the ends.
		return Math.max(0, Math.min(n - 1, position));
	}

	private void notifySelected() {
		notified = selected;
		if (onItemSelectedListener != null) {
			// The row view is passed only when the last layout put a row for this position at the
			// centre; otherwise it is null.
			View v = selectedViewPosition == selected ? selectedView : null;
			onItemSelectedListener.onItemSelected(this, v, selected, adapter.getItemId(selected));
		}
	}

	private final Runnable firstNotifier = new Runnable() {
		public void run() {
			// Skipped when a selection was reported in the meantime or the adapter is now empty.
			if (notified < 0 && count() > 0) {
				notifySelected();
			}
		}
	};

	private View obtainRow(int position) {
		// The most recently recycled view is handed to the adapter as the convert view.
		View convert = recycler.isEmpty() ? null : recycler.remove(recycler.size() - 1);
		View v = adapter.getView(position, convert, this);
		if (v.getLayoutParams() == null) {
			v.setLayoutParams(generateDefaultLayoutParams());
		}
		return v;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int rowWidth = 0;
		if (count() > 0) {
			// The first row sets the row height for the whole wheel and the wanted width, and is
			// put back in the recycler afterwards.
			View row = obtainRow(0);
			row.measure(getChildMeasureSpec(widthMeasureSpec, 0, row.getLayoutParams().width),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			if (rowHeight == 0) {
				// At least 1, so later divisions by rowHeight are never by zero.
				rowHeight = Math.max(1, row.getMeasuredHeight());
			}
			rowWidth = row.getMeasuredWidth();
			recycler.add(row);
		}
		setMeasuredDimension(resolveSize(Math.max(rowWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(rowHeight * VISIBLE_ROWS, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// All current children go back to the recycler and are removed, and the rows are placed
		// again from scratch.
		for (int i = 0; i < getChildCount(); i++) {
			recycler.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		selectedView = null;
		selectedViewPosition = -1;
		int n = count();
		if (n == 0 || rowHeight == 0) {
			return;
		}
		int width = getWidth();
		int centreTop = (getHeight() - rowHeight) / 2 + offset;
		// This covers the rows that fit from the centre plus one more, so the offset never shows a
		// gap; height 200 and rows of 40 give 200 / 40 / 2 + 1 = 3, i.e. positions selected-3 to
		// selected+3.
		int half = getHeight() / rowHeight / 2 + 1;
		for (int k = -half; k <= half; k++) {
			int position = selected + k;
			if (scrollCycle) {
				// With cycling, rows above position 0 wrap to the end of the doubled range.
				position = normalize(position);
			} else if (position < 0 || position >= n) {
				continue;
			}
			View row = obtainRow(position);
			addViewInLayout(row, -1, row.getLayoutParams(), true);
			row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
			int top = centreTop + k * rowHeight;
			row.layout(0, top, width, top + rowHeight);
			// The centre row is opaque and the others are half transparent.
			row.setAlpha(k == 0 ? 1f : 0.5f);
			if (k == 0) {
				selectedView = row;
				selectedViewPosition = position;
			}
		}
		// 首次布局后通知初始选中项（与 Android 的 Spinner 一致）
		if (notified < 0) {
			// Posted rather than called directly, so the listener runs after the layout pass ends.
			post(firstNotifier);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (rowHeight > 0) {
			// The two lines mark the top and bottom of the centre slot.
			float top = (getHeight() - rowHeight) / 2f;
			canvas.drawLine(0, top, getWidth(), top, linePaint);
			canvas.drawLine(0, top + rowHeight, getWidth(), top + rowHeight, linePaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - lastY) > touchSlop) {
			// Only vertical movement past the touch slop takes the gesture away from the children.
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (count() == 0 || rowHeight == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopScroll();
			lastY = ev.getY();
			if (getParent() != null) {
				// Keeps scrolling parents from taking the drag once the wheel has it.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving down gives a positive dy, which brings earlier rows to the centre.
			int dy = (int) (ev.getY() - lastY);
			lastY += dy;
			moveBy(dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			// A cancel settles to the nearest row without a fling.
			float velocity = ev.getActionMasked() == MotionEvent.ACTION_UP ? velocityTracker.getYVelocity() : 0;
			velocityTracker.recycle();
			velocityTracker = null;
			// 停靠：移动到整行，快速滑动时多走几行
			int rows = Math.round(velocity * FLING_SECONDS / rowHeight);
			// Velocity 1000 px/s with rows of 40 gives round(300 / 40) = 8 rows; the distance is
			// 320 minus the current offset and the duration min(1000, 200 + 8 * 60) = 680 ms.
			int distance = rows * rowHeight - offset;
			// The scroller runs from 0, and settler feeds moveBy only the change since the last
			// frame.
			scrollerLastY = 0;
			scroller.startScroll(0, 0, 0, distance, Math.min(1000, 200 + Math.abs(rows) * 60));
			postOnAnimation(settler);
			break;
		}
		return true;
	}

	private final Runnable settler = new Runnable() {
		public void run() {
			if (scroller.computeScrollOffset()) {
				moveBy(scroller.getCurrY() - scrollerLastY);
				scrollerLastY = scroller.getCurrY();
				postOnAnimation(this);
				return;
			}
			// When the animation ends the offset is dropped so the centre row sits exactly in
			// place, and the listener hears only a new selection.
			offset = 0;
			requestLayout();
			if (selected != notified) {
				notifySelected();
			}
		}
	};

	private void stopScroll() {
		scroller.forceFinished(true);
		// Removes any pending settle frame so it cannot move the wheel after a stop.
		removeCallbacks(settler);
	}

	private void moveBy(int dy) {
		int n = count();
		offset += dy;
		// With rows of 40, offset 25 passes 20, so the selection moves to the previous row and the
		// offset becomes -15.
		while (offset > rowHeight / 2 && (scrollCycle || selected > 0)) {
			selected = normalize(selected - 1);
			offset -= rowHeight;
		}
		while (offset < -rowHeight / 2 && (scrollCycle || selected < n - 1)) {
			selected = normalize(selected + 1);
			offset += rowHeight;
		}
		// Without cycling, the wheel cannot be pulled past the first or the last row.
		if (!scrollCycle && ((selected == 0 && offset > 0) || (selected == n - 1 && offset < 0))) {
			offset = 0;
		}
		requestLayout();
		invalidate();
	}
}
