/*
 * Base class for adapters whose rows have a right-side button, holding the single listener for it.
 */
package com.zalrilix.v2.adapter;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * 列表项右侧按钮（如侧滑删除）可点击的适配器基类
 */
public abstract class NavigationBaseAdapter extends BaseAdapter {

	/**
	 * Null until set, so subclasses must check it before calling.
	 */
	protected onRightItemClickListener mListener = null;

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}
}
