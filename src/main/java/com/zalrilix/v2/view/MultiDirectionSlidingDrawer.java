/*
 * A LinearLayout that shows or hides its second child when its first child is tapped, keeping the
 * state in mExpanded. animateOpen and animateClose switch between VISIBLE and GONE at once; there
 * is no animation.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 抽屉：第一个子View为把手，第二个为内容，点把手打开/关闭内容
 */
public class MultiDirectionSlidingDrawer extends LinearLayout implements View.OnClickListener {

	private View mHandle;
	private View mContent;
	private boolean mExpanded;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are taken in XML order once inflation is done. A layout with fewer than two
		// children leaves one of them null, and the calls below throw.
		mHandle = getChildAt(0);
		mContent = getChildAt(1);
		mHandle.setOnClickListener(this);
		// Content starts hidden, matching the default false of mExpanded.
		mContent.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (mExpanded) {
			animateClose();
		} else {
			animateOpen();
		}
	}

	public void animateOpen() {
		mExpanded = true;
		mContent.setVisibility(View.VISIBLE);
	}

	public void animateClose() {
		mExpanded = false;
		mContent.setVisibility(View.GONE);
	}
}
