/*
 * Keeps decoded bitmaps in a shared LruCache and decodes missing ones from file paths on a fixed
 * pool of ten threads. loadBitmaps returns a cached bitmap at once. On a miss it queues a decode,
 * caches the result and passes it to the caller's ImageCallBack through a Handler on the calling
 * thread. shutDownThreadPool must come after the last load.
 */
package com.zalrilix.v2.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader {
	
	/**
	 * 线程池中的线程数
	 */
	private static final int MAX_THREAD_NUM = 10;

	private LruCache<String, Bitmap> mMemoryCache;
	private ExecutorService mPools = null;

	/**
	 * 图片加载完成后的回调接口
	 */
	public interface ImageCallBack {
		void loadImage(ImageView img, Bitmap bitmap);
	}

	public BitmapLoader() {
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// The cache limit is in bytes, one eighth of the heap ceiling: a 64 MB heap gives an 8 MB
		// cache, matched by sizeOf counting bytes per bitmap.
		int cacheSize = maxMemory / 8;
		
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String keyUrl, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};

		mPools = Executors.newFixedThreadPool(MAX_THREAD_NUM);
	}

	public void addBitmapToMemCache(String keyUrl, Bitmap bitmap) {
		// The first bitmap stored for a URL is kept and later ones are dropped.
		if (getBitmapFromMemCache(keyUrl) == null) {
			mMemoryCache.put(keyUrl, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String keyUrl) {
		return mMemoryCache.get(keyUrl);
	}

	public Bitmap loadBitmaps(final ImageView iv, final String url,
			final ImageCallBack imgCallBack) {
		Bitmap bitmap = getBitmapFromMemCache(url);
		if (bitmap == null) {
			// A miss with a null or empty path returns null without queuing any work.
			if (url == null || url.equals("")) {
				return null;
			}
			// Built on the calling thread, which therefore needs a Looper; message 111 carries the
			// decoded bitmap back to that thread.
			final Handler handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					if (msg.what == 111 && imgCallBack != null) {
						Bitmap bitmap = (Bitmap) msg.obj;
						imgCallBack.loadImage(iv, bitmap);
					}
				}
			};
			mPools.execute(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = BitmapFactory.decodeFile(url);
					if (bitmap != null) {
						BitmapLoader.this.addBitmapToMemCache(url, bitmap);
						Message msg = handler.obtainMessage(111, bitmap);
						handler.sendMessage(msg);
					}
				}
			});
			// Null here means the bitmap is still loading and will arrive through the callback.
			return null;
		}
		return bitmap;
	}

	public void shutDownThreadPool() {
		if (mPools != null) {
			mPools.shutdown();
			mPools = null;
		}
	}

}
