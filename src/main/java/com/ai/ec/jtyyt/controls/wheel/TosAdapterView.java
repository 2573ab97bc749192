/*
 * Abstract ViewGroup base for views fed by an Adapter: subclasses implement setAdapter and call
 * the stored OnItemSelectedListener themselves.
 */
package com.ai.ec.jtyyt.controls.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 由适配器提供行的控件的基类，持有选中监听。
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

	/**
	 * 选中项变化的监听
	 */
	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}

	/**
	 * Null until it is set, so subclasses check it before calling.
	 */
	protected OnItemSelectedListener onItemSelectedListener;

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void setAdapter(T adapter);

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}
}
