/*
 * Keeps the right compound drawable in step with focus and text: the TextWatcher and the focus
 * change both call setClearIconVisible, and a tap released over that drawable's area empties the
 * field.
 */
package com.ai.ec.jtyyt.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ai.ec.jtyyt.R;

/**
 * 带清除图标的输入框：有焦点且有内容时右侧显示清除图标，点击图标清空内容。
 * 图标取布局给的右侧 drawable，没有时用 icon_clear。
 */
public class ClearEditText extends EditText implements TextWatcher {
	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 of the compound drawables is the right one.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.icon_clear);
		}
		// setCompoundDrawables uses bounds as they are, so they are set once here to the icon's
		// own size.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		addTextChangedListener(this);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// The left, top and bottom drawables are passed back unchanged.
		setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 抬起点落在右侧图标区域内即清空
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
			// The area between the total right padding and the plain right padding is where the
			// right drawable sits; setText("") also triggers onTextChanged, which hides the icon.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setClearIconVisible(hasFocus() && s.length() > 0);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void afterTextChanged(Editable s) {
	}
}
