/*
 * Draws a header view over the top of the list. The header is measured and laid out with the list,
 * repositioned for the first visible row according to the adapter's state, and drawn after the
 * rows so it stays on top. The adapter set here must implement PinnedHeaderAdapter.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 顶部固定分组标题的列表：滚动时由适配器（PinnedHeaderAdapter）决定标题显示、隐藏或被下一组推上去
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		/** 0 隐藏，1 显示，2 被下一组推上去 */
		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	private View mHeaderView;
	private boolean mHeaderVisible;
	private PinnedHeaderAdapter mAdapter;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The cast throws ClassCastException for an adapter that doesn't implement the interface.
		mAdapter = (PinnedHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/** 按第一个可见项设置固定标题 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null || getCount() == 0) {
			mHeaderVisible = false;
			return;
		}
		// getHeight is the size from the last layout, which onLayout sets to the measured height.
		int height = mHeaderView.getHeight();
		switch (mAdapter.getPinnedHeaderState(position)) {
		case 0:
			mHeaderVisible = false;
			break;
		case 1:
			mAdapter.configurePinnedHeader(mHeaderView, position, 255);
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), height);
			mHeaderVisible = true;
			break;
		case 2:
			View first = getChildAt(0);
			// Shifts the header up by how far the first row's bottom sits above the header's foot:
			// with height 40 and bottom 25, y is -15, so the header spans -15 to 25. Once that
			// bottom reaches the foot, y stays 0.
			int y = first != null && first.getBottom() < height ? first.getBottom() - height : 0;
			mAdapter.configurePinnedHeader(mHeaderView, position, 255);
			mHeaderView.layout(0, y, mHeaderView.getMeasuredWidth(), height + y);
			mHeaderVisible = true;
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			// Drawn after super so it covers the rows, and only when the last configure call made
			// it visible.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
