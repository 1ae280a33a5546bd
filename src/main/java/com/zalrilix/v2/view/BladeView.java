/*
 * Draws a vertical index strip of "#" and A to Z by splitting the height into equal rows, and
 * reports the letter under the finger on touch down and while moving. onTouchEvent maps y back to
 * a row with the same equal split that onDraw uses. onLetter then passes the letter to the
 * listener if one is set; subclasses can replace letters or override onLetter.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 列表右侧的字母索引条：按住或滑过一个字母时回调 onItemClick
 */
public class BladeView extends View {

	public interface OnItemClickListener {
		void onItemClick(String s);
	}

	protected String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnItemClickListener mOnItemClickListener;
	private Paint paint = new Paint();

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.length == 0)
			return;
		// Each letter gets an equal row: 27 letters on a 540px view give 20px rows.
		float h = (float) getHeight() / letters.length;
		// Text size is 80% of the smaller of row height and view width, so a letter fits both
		// ways.
		paint.setTextSize(Math.min(h, getWidth()) * 0.8f);
		for (int i = 0; i < letters.length; i++) {
			// The baseline sits 20% of a row above the row's bottom edge: row 0 of a 20px row
			// draws at y = 16.
			canvas.drawText(letters[i], getWidth() / 2f, h * (i + 1) - h * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (letters.length > 0 && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
			// The row index is y / height * count, truncated: y = 45 on 540px with 27 letters
			// gives 2.25, so 2, letter "B". A y at or past the bottom gives count or more, which
			// the check below drops.
			int index = (int) (event.getY() / getHeight() * letters.length);
			if (index >= 0 && index < letters.length) {
				onLetter(letters[index]);
			}
		}
		// Returning true keeps this view receiving the MOVE events of the gesture, which letter
		// tracking relies on.
		return true;
	}

	/** 选中一个字母 */
	protected void onLetter(String s) {
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(s);
		}
	}
}
