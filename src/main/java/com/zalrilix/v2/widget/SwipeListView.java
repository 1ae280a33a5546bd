/*
 * A ListView that, when the finger lifts, slides the touched row sideways if the horizontal drag
 * was more than half a fixed width. A drag to the left reveals the row's extra right part, and a
 * drag to the right hides it again. The only swipe state is each row view's own scroll offset,
 * which is why deleteItem resets it.
 */
package com.zalrilix.v2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 左滑一行露出右侧按钮（如删除）的列表；行比列表宽出 getRightViewWidth()
 */
public class SwipeListView extends ListView {

	private int rightViewWidth;
	private float downX;
	private View touchedView;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 80 dp converted to pixels, for example 160 px at density 2.
		rightViewWidth = (int) (80 * context.getResources().getDisplayMetrics().density);
	}

	public int getRightViewWidth() {
		return rightViewWidth;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			// pointToPosition gives an adapter position, and subtracting the first visible
			// position turns it into a child index. A touch on no row gives -1, so the index is
			// out of range and getChildAt returns null.
			touchedView = getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY()) - getFirstVisiblePosition());
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			// At 160 px the drag must pass 80 px. Returning true here skips the ListView's own
			// handling, so this lift is not also taken as a tap on the row.
			if (touchedView != null && Math.abs(dx) > rightViewWidth / 2) {
				touchedView.scrollTo(dx < 0 ? rightViewWidth : 0, 0);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 删除一行后把露出的按钮收回 */
	public void deleteItem(View view) {
		if (view != null) {
			view.scrollTo(0, 0);
		}
	}
}
