/*
 * Lays its children side by side, one page width each, and moves between them by scrolling the
 * container itself. A drag moves the scroll position directly. On release a Scroller animates to a
 * whole page chosen from the position or from a fast swipe, and that page and the child count are
 * sent to the PageControlView given through setPage. currentScreen is the page the view rests on
 * and is kept within the child range.
 */
package com.ai.ec.jtyyt.controls.page;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.ai.ec.jtyyt.R;

/**
 * 横向滑动翻页的容器：每个子视图占满一页，拖动后停靠到整页，并把当前页报给 PageControlView。
 * 起始页取 default_screen。
 */
public class DragableSpace extends ViewGroup {
	/**
	 * Swipe speed, in pixels per second, above which a release moves one page from currentScreen
	 * instead of going to the nearest page.
	 */
	private static final int SNAP_VELOCITY = 600;
	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private float lastX;
	private boolean dragging;
	private int currentScreen;
	private PageControlView page;

	public DragableSpace(Context context) {
		this(context, null);
	}

	public DragableSpace(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragableSpace);
		currentScreen = a.getInteger(R.styleable.DragableSpace_default_screen, 0);
		a.recycle();
	}

	public void setPage(PageControlView page) {
		this.page = page;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured at exactly the container's own size.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// This runs only when no snap is moving, and jumps to the clamped page; width 480 and page
		// 2 give scrollX 960.
		if (scroller.isFinished()) {
			currentScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
			scrollTo(currentScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
			// A down while a snap is still moving is taken at once so the page can be caught
			// mid-scroll.
			dragging = !scroller.isFinished();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastX) > touchSlop) {
			dragging = true;
			lastX = ev.getX();
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive dx and scrolls towards later pages; lastX
			// moves only by the whole-pixel dx, so fractions carry over to the next event.
			int dx = (int) (lastX - ev.getX());
			lastX -= dx;
			int max = (getChildCount() - 1) * getWidth();
			scrollTo(Math.max(0, Math.min(max, getScrollX() + dx)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocityX = velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// Nearest page: width 480 and scrollX 700 give (700 + 240) / 480 = 1.
			int screen = (getScrollX() + getWidth() / 2) / getWidth();
			// A positive velocity is a rightward swipe, which goes back one page.
			if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
				screen = currentScreen - 1;
			} else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
				screen = currentScreen + 1;
			}
			snapToScreen(screen);
			break;
		}
		return true;
	}

	private void snapToScreen(int screen) {
		currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int dx = currentScreen * getWidth() - getScrollX();
		// The duration is the distance plus 100 ms, capped at 600 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(600, Math.abs(dx) + 100));
		invalidate();
		if (page != null) {
			// The dots are updated as soon as the snap starts, not when it ends.
			page.bindScrollViewGroup(currentScreen, getChildCount());
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
