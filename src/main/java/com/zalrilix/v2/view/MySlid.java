/*
 * Extends MultiDirectionSlidingDrawer so that a quick upward step seen during touch interception
 * calls animateClose, while the parent still decides interception.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MySlid extends MultiDirectionSlidingDrawer {

	public MySlid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	float lastY;
	float currentY;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercept = super.onInterceptTouchEvent(event);
		currentY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Measures from the previous event, not from the press: with a 16 px slop, lastY 300
			// and currentY 280 give 20 > 16 and close, but many small steps never do.
			if (lastY - currentY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				animateClose();
			}
			break;
		default:
			break;
		}
		// Set on every action, including the press, so the first move is measured from the press
		// point.
		lastY = currentY;
		return intercept;
	}

}
