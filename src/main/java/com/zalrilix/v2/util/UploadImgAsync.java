/*
 * Shows a downloaded advert image in a PorterDuffView when the inherited download task finishes,
 * first clearing the view's progress-overlay flags.
 */
package com.zalrilix.v2.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalrilix.v2.view.PorterDuffView;

/**
 * 下载广告大图（DLoadComAdvImgTask，下载后存入 adv_img），完成后显示在 PorterDuffView 上
 */
public class UploadImgAsync extends DLoadComAdvImgTask {

	private PorterDuffView pView;

	/** @param size 图片大小（字节） */
	public UploadImgAsync(Context context, PorterDuffView pView, long size) {
		this.pView = pView;
	}

	@Override
	protected void onPostExecute(Bitmap bit) {
		// Both flags are cleared even when bit is null, so the percentage stops showing on failure
		// and the view keeps its earlier image.
		pView.setLoading(false);
		pView.setPorterDuffMode(false);
		if (bit != null) {
			pView.setImageBitmap(bit);
		}
		// This forces a redraw in the null case, where no new bitmap is set to trigger one.
		pView.invalidate();
	}
}
