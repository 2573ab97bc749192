/*
 * Builds combined slide-and-fade animations that move a view by its own height while changing its
 * alpha, with a given duration and start delay.
 */
package com.ai.ec.jtyyt.controls;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 视图的滑动淡入淡出动画
 */
public class AnimationController {

	/**
	 * 从下方滑入并淡入，视图即刻变为可见
	 */
	public void slideFadeIn(View view, long durationMillis, long delayMillis) {
		view.setVisibility(View.VISIBLE);
		view.startAnimation(slideFade(1f, 0f, 0f, 1f, durationMillis, delayMillis));
	}

	/**
	 * 向上滑出并淡出，动画放完后视图隐去（GONE）
	 */
	public void slideFadeOut(View view, long durationMillis, long delayMillis) {
		view.startAnimation(slideFade(0f, -1f, 1f, 0f, durationMillis, delayMillis));
		view.setVisibility(View.GONE);
	}

	/**
	 * Y values are fractions of the view's own height: 1 starts one full height below and -1 ends
	 * one full height above. The set shares one interpolator, and one duration covers both parts.
	 */
	private Animation slideFade(float fromY, float toY, float fromAlpha, float toAlpha, long durationMillis, long delayMillis) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY));
		set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
		set.setDuration(durationMillis);
		set.setStartOffset(delayMillis);
		return set;
	}
}
