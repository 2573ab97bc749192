/*
 * Replaces the SlidingMenu library's com.slidingmenu.lib.SlidingMenu (no registry serves it).
 * Own small view written from base/BaseSlidingActivity: it takes the activity window's content above a layer
 * holding the menu (left) and, in LEFT_RIGHT mode, a secondary menu (right); showMenu() slides the content
 * aside by the behind width to show the menu, and with TOUCHMODE_FULLSCREEN a horizontal swipe anywhere
 * (over a child or an empty part of the content) opens or closes the menus. The menus' views are found by findViewById.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_WINDOW = 0;

	private View content;
	private View menu;
	private View secondaryMenu;
	private int mode;
	private int touchModeAbove;
	private int behindWidth;
	private float downX;
	private boolean swiped;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	/** 菜单宽度 = 屏幕宽度 - 内容露出的宽度 */
	public void setBehindOffsetRes(int resId) {
		setBehindWidth(getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(resId));
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		for (View v : new View[] { menu, secondaryMenu }) {
			if (v != null) {
				v.getLayoutParams().width = width;
				v.requestLayout();
			}
		}
	}

	/** 把窗口的整个内容移到本视图的上层（只有 SLIDING_WINDOW 一种方式） */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		menu = addBehind(layoutId, Gravity.LEFT);
	}

	public void setSecondaryMenu(int layoutId) {
		secondaryMenu = addBehind(layoutId, Gravity.RIGHT);
	}

	private View addBehind(int layoutId, int gravity) {
		View v = inflate(getContext(), layoutId, null);
		v.setVisibility(View.INVISIBLE);
		addView(v, 0, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, gravity));
		return v;
	}

	public void showMenu() {
		show(menu, behindWidth);
	}

	private void show(View shown, int contentX) {
		for (View v : new View[] { menu, secondaryMenu }) {
			if (v != null) {
				v.setVisibility(v == shown ? View.VISIBLE : View.INVISIBLE);
			}
		}
		content.setTranslationX(contentX);
	}

	/** 没有子视图接下的触摸（内容的空白处）也可滑动 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		onInterceptTouchEvent(ev);
		return true;
	}

	/** 全屏滑动：右滑打开左菜单（或关上右菜单），左滑关上左菜单（或在 LEFT_RIGHT 时打开右菜单）；一次滑动只动一次 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			swiped = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && touchModeAbove == TOUCHMODE_FULLSCREEN && !swiped) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				float x = content.getTranslationX();
				if (dx > 0 && x >= 0) {
					showMenu();
				} else if (dx < 0 && x <= 0 && mode == LEFT_RIGHT) {
					show(secondaryMenu, -behindWidth);
				} else {
					show(null, 0);
				}
				swiped = true;
				return true;
			}
		}
		return false;
	}
}
