/*
 * Draws a pattern on a 300 by 300 LockPatternView and turns the reported cells into a string.
 * Top-left to top-right passes cell 1, and top-right to bottom-right passes cell 5. So the cells
 * 0, 1, 2, 5, 8 give "01258".
 */
package com.ai.ec.jtyyt.gusturelock;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * 手势登录把划出的图案转成字符串作密码：每点一位 row*3+column，跨过的中间点也算入。
 */
@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {
	private String detected;

	@Test
	public void drawnPatternBecomesDigitString() {
		LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication());
		// The view gets its size before any touch. With three columns in 300 pixels, x and y of 50
		// and 250 fall in the first and last column and row.
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 300, 300);
		view.setOnPatternListener(new LockPatternView.OnPatternListener() {
			public void onPatternStart() {
			}

			public void onPatternCleared() {
			}

			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
			}

			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				detected = LockPatternView.patternToString(pattern);
			}
		});

		// 左上 → 右上（跨过上中）→ 右下（跨过右中）
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 250, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 250, 250, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, 250, 250, 0));

		assertEquals("01258", detected);
	}
}
