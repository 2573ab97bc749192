/*
 * Base for screens with a SlidingMenu drawer. A subclass must call setSlidingMode, setLeftView and
 * setRightView before super.onCreate, because BaseActivity.onCreate calls initView, which builds
 * the menu from those values.
 */
package com.ai.ec.jtyyt.base;

import android.view.View;

import com.ai.ec.jtyyt.R;
import com.slidingmenu.lib.SlidingMenu;

public abstract class BaseSlidingActivity extends BaseActivity {

	protected SlidingMenu mMenu = null;
	private int slidingMode;
	private int leftView;
	private int rightView;

	@Override
	public void initView() {
		// configure the SlidingMenu
		mMenu = new SlidingMenu(this);

		mMenu.setMode(slidingMode);

		mMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		mMenu.setBehindOffsetRes(R.dimen.dp80);

		mMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		
		// 左菜单栏
		mMenu.setMenu(leftView);
		
		// 设置菜单的宽度为屏幕宽度的66%
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Drawer width is 66% of the display, truncated; for example, 1080 px gives 712.
		screenWidth = new Float(screenWidth * 0.66).intValue();
		mMenu.setBehindWidth(screenWidth);

		// 右菜单栏
		if (slidingMode == SlidingMenu.LEFT_RIGHT) {
			mMenu.setSecondaryMenu(rightView);
		}
	}

	public void pageRight(View view) {
		if (mMenu != null) {
			mMenu.showMenu();
		}
	}

	@Override
	public View findViewById(int id) {
		View view = super.findViewById(id);
		// Ids missing from the content layout are looked up inside the menus, so inherited helpers
		// also find drawer views; mMenu is null until initView runs.
		if (view == null) {
			view = mMenu.findViewById(id);
		}

		return view;
	}

	public void setSlidingMode(int slidingMode) {
		this.slidingMode = slidingMode;
	}

	public void setLeftView(int leftView) {
		this.leftView = leftView;
	}

	public void setRightView(int rightView) {
		this.rightView = rightView;
	}
	
}
