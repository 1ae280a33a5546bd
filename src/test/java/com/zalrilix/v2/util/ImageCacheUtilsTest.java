/*
 * Tests that ImageCacheUtils keeps the image asked for last on a reused ImageView: a download
 * still running for an earlier request must not replace a cached image set afterwards.
 * downloaded() waits for the loader's background thread to post its result and then runs
 * Robolectric's main looper.
 */
package com.zalrilix.v2.util;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheUtilsTest {

	/**
	 * One small PNG, written to two files so the URLs differ. assertSame then tells the two
	 * bitmaps apart by identity, not content.
	 */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAFklEQVR4nGP8z8DAwMDAxMDAwMDAAAANHQEDasKb6QAAAABJRU5ErkJggg==");

	/** runs the main looper once a download has handed its image over */
	static void downloaded() throws InterruptedException {
		// Polls every 10 ms, up to 600 times (about 6 seconds), until something is queued on the
		// main looper. If nothing arrives, it idles anyway.
		for (int i = 0; i < 600 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aReusedRowKeepsTheImageAskedForLast() throws Exception {
		File dir = Files.createTempDirectory("img").toFile();
		String[] urls = new String[2];
		for (int i = 0; i < 2; i++) {
			File f = new File(dir, i + ".png");
			Files.write(f.toPath(), PNG);
			urls[i] = f.toURI().toString();
		}
		ImageCacheUtils images = new ImageCacheUtils(RuntimeEnvironment.getApplication());
		ImageView row = new ImageView(RuntimeEnvironment.getApplication());
		images.load(row, urls[0]);
		downloaded();
		Bitmap first = ((BitmapDrawable) row.getDrawable()).getBitmap();
		images.load(row, urls[1]); // not cached: downloading
		images.load(row, urls[0]); // the row is reused for the cached image meanwhile
		downloaded();
		// The same Bitmap object as the first load means the late download of urls[1] did not
		// overwrite the row.
		assertSame(first, ((BitmapDrawable) row.getDrawable()).getBitmap());
	}
}
