/*
 * Runs a blocking task off the main thread while a progress dialog is shown. The dialog is created
 * and shown on the caller's thread, so show should be called from the main thread. A new thread
 * then runs the task, and a main-looper Handler dismisses the dialog when it ends.
 */
package com.zalrilix.v2.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalrilix.v2.view.CustomProgressDialog;

/**
 * 显示等待框，在后台线程里执行网络请求，完成后关闭等待框
 */
public class ProgressOverlay {

	private Context context;

	public ProgressOverlay(Context context) {
		this.context = context;
	}

	public void show(String msg, final OnProgressEvent event) {
		final CustomProgressDialog dialog = new CustomProgressDialog(context, msg);
		dialog.show();
		// Dismissal must happen on the main thread, so it is posted there through a Handler bound
		// to the main looper.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					event.onProgress();
				} finally {
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * onProgress runs on the background thread, so it must not touch views directly.
	 */
	public interface OnProgressEvent {
		void onProgress();
	}
}
