/*
 * A ListView that measures itself tall enough to show all its rows, for use inside a scrolling
 * parent.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的列表：显示全部行，不自己滚动
 */
public class SListView extends ListView {

	public SListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Replaces the parent's height limit with AT_MOST of Integer.MAX_VALUE >> 2, the largest
		// size that fits the 30 bits a MeasureSpec keeps for size, so ListView measures every row
		// instead of clipping.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
