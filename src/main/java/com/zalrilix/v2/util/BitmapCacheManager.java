/*
 * Caches bitmaps for the whole process, keyed by file path. On a miss the file is decoded and the
 * result is stored; a failed decode is not stored, so it is tried again on the next call.
 */
package com.zalrilix.v2.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

/**
 * 本地图片（头像）的内存缓存：按文件路径取，缓存中没有时从文件读入
 */
public class BitmapCacheManager {

	private static BitmapCacheManager instance;

	/**
	 * The capacity in bytes is one sixteenth of the heap limit, and sizeOf counts bytes the same
	 * way; a 64 MB limit gives a 4 MB cache.
	 */
	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	public static synchronized BitmapCacheManager getInstance() {
		if (instance == null) {
			instance = new BitmapCacheManager();
		}
		return instance;
	}

	/** 图片，文件不存在时为 null */
	public Bitmap getBitmapFromCache(String path) {
		Bitmap bitmap = cache.get(path);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				cache.put(path, bitmap);
			}
		}
		return bitmap;
	}
}
