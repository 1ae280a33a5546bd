/*
 * Small view helpers: dp to pixel conversion, rendering a view that is not on screen into a
 * bitmap, and moving an input cursor to the end.
 */
package com.zalrilix.v2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

/**
 * 视图相关的工具
 */
public class ViewUtil {

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the int cast rounds to nearest. 10dp at density 1.5 gives 15.5, cast
		// to 15; 3dp gives 4.5 + 0.5 = 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 把一个未显示的视图画成图片（地图上的标记） */
	public static Bitmap getViewBitmap(View view) {
		// UNSPECIFIED lets the view take the size it wants. layout must follow measure so that
		// draw has bounds.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// Math.max(1, ...) keeps a zero-sized view from reaching createBitmap, which rejects a
		// width or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** 光标移到输入框末尾 */
	public static void setEditCursorEnd(EditText editText) {
		Editable text = editText.getText();
		editText.setSelection(text.length());
	}
}
