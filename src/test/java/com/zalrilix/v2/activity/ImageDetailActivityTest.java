/*
 * Opens the image detail screen with an advertisement whose big picture comes from the test
 * server. The first test checks that the picture is decoded and saved through FileUtil, and that
 * it is read back from storage after the server is stopped. The second test only requires that a
 * click followed by a draw throws nothing.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.google.gson.Gson;
import com.zalrilix.lifenumber.R;
import com.zalrilix.model.Adv;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.util.FileUtil;
import com.zalrilix.v2.view.PorterDuffView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // 真正解码图片（LEGACY 下任何文件都“解码”成功）
public class ImageDetailActivityTest extends ServerTest {

	private PorterDuffView open() {
		// Gson reads this lenient literal with unquoted keys and single quotes; the file name here
		// must match the one looked up in storage below.
		Adv adv = new Gson().fromJson("{big_adv_pic: 'adv_big_1.png', big_size: '4000'}", Adv.class);
		Intent intent = new Intent().putExtra("ADV", adv);
		return (PorterDuffView) Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get()
				.findViewById(R.id.pViewA);
	}

	@Test
	public void advertisementImageDownloadsShowsAndIsKept() throws Exception {
		PorterDuffView first = open();
		waitFor(() -> first.getDrawable() instanceof BitmapDrawable);
		assertEquals(480, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
		assertNotNull(FileUtil.getBitmpAdv(first.getContext(), "adv_big_1.png"));

		server.stop(); // 再次打开：用存下的图片，不再下载
		PorterDuffView again = open();
		// There is no waitFor here, so the stored copy must already be shown when setup returns,
		// since the stopped server cannot deliver it.
		assertEquals(800, ((BitmapDrawable) again.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void theImageClosesWhileItIsStillDrawn() throws Exception {
		PorterDuffView first = open();
		waitFor(() -> first.getDrawable() instanceof BitmapDrawable);
		PorterDuffView again = open();
		// The click comes before the draw; the test has no assertion and passes as long as neither
		// call throws.
		again.performClick();
		again.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
	}
}
