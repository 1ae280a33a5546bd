/*
 * An ImageView that, while porterDuffMode and loading are both set, draws the download progress as
 * a whole percentage over the image. The flags and progress are plain fields, and setting them
 * does not redraw, so callers must invalidate to show a change, as UploadImgAsync does when it
 * finishes.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示图片；图片下载中（loading）时在中间显示进度
 */
public class PorterDuffView extends ImageView {

	private boolean porterDuffMode;
	private boolean loading;
	private float progress;
	private Paint paint = new Paint();

	public PorterDuffView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		// Text size is in pixels, so the percentage looks smaller on denser screens.
		paint.setTextSize(40);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void setPorterDuffMode(boolean porterDuffMode) {
		this.porterDuffMode = porterDuffMode;
	}

	/** @param progress 0 到 1 */
	public void setProgress(float progress) {
		// Not clamped, and the draw truncates: 0.5 shows 50%, and 0.999 shows 99%.
		this.progress = progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (porterDuffMode && loading) {
			// Drawn after super so it sits over the image. y is the text baseline, so the digits
			// sit just above the vertical centre.
			canvas.drawText((int) (progress * 100) + "%", getWidth() / 2, getHeight() / 2, paint);
		}
	}
}
