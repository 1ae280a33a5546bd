/*
 * Loads a bitmap from a URL into an ImageView. On a cache hit the image shows at once. Otherwise a
 * new thread downloads and decodes it, caches it, and posts it to the main thread. The static
 * cache is shared by every instance.
 */
package com.zalrilix.v2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalrilix.v2.Engine;

import java.io.InputStream;
import java.net.URL;

/**
 * 网络图片：在后台线程下载，放入内存缓存，再显示到 ImageView
 */
public class ImageCacheUtils {

	/**
	 * Without a sizeOf override the limit counts entries, so at most 20 bitmaps are kept.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageCacheUtils(Context context) {
	}

	public void load(final ImageView iv, final String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The tag is set before the cache check, so a slower, earlier download for this view sees
		// a different tag and does not overwrite the image.
		iv.setTag(url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bmp = BitmapFactory.decodeStream(in);
					in.close();
					// Data that fails to decode is neither cached nor shown.
					if (bmp == null) {
						return;
					}
					cache.put(url, bmp);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// 列表行被复用时只显示最后要求的图片
							if (url.equals(iv.getTag())) {
								iv.setImageBitmap(bmp);
							}
						}
					});
				} catch (Exception e) {
					LOGManager.e("图片下载失败 " + url + " : " + e);
				}
			}
		}.start();
	}

	// ---- 我的订单：应用自带的图片（如国旗） ----

	public Drawable load(int resId) {
		return Engine.getInstance().getContext().getResources().getDrawable(resId);
	}
}
