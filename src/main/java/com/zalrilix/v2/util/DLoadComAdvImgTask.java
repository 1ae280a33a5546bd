/*
 * Downloads an advertisement image in the background. It POSTs the request text from params[0] to
 * the api/adv/download path of a host chosen by country code, decodes the reply into a Bitmap,
 * saves it through FileUtil with "adv_img" and params[0] as the file name, and returns it. Every
 * failure yields null.
 */
package com.zalrilix.v2.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载广告图片 的异步任务
 */
public class DLoadComAdvImgTask extends AsyncTask<String, Float, Bitmap> {

	@Override
	protected Bitmap doInBackground(String... params) {
		// 下载图片
		return downloadAdv(params);
	}

	@Override
	protected void onPostExecute(Bitmap bit) {
	}

	/**
	 * 
	 * @param params
	 *            0 ： 请求正文，同时作为保存的文件名
	 * @return
	 */
	private Bitmap downloadAdv(String... params) {
		Bitmap bmp = null;
		String cc = Engine.getInstance().getCC();
		String host = ReleaseConfig.getUrl(cc);
		String Url = host + "api/adv/download";

		try {
			String BOUNDARY = "------WebKitFormBoundaryTowhxUoSqFqPQ2El"; // 边界标识
			URL url = new URL(Url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + BOUNDARY);
			DataOutputStream ds = new DataOutputStream(
					conn.getOutputStream());
			// 请求正文信息
			ds.writeBytes(params[0]);
			ds.flush();
			// HttpURLConnection throws here on error statuses, and the catch turns that into null.
			InputStream in = conn.getInputStream();
			// inputStream == null ：没有获得图片，需返回错误
			// 得到图片的流
			if (in == null) {

				ds.close();
				return null;
			} else {
				// 构建图片
				bmp = BitmapFactory.decodeStream(in);
				// A reply that does not decode as an image gives null and is not saved.
				if (bmp == null) {
					ds.close();
					return null;
				}
				// 保存图片
				FileUtil fileUtil = new FileUtil(Engine.getInstance()
						.getContext());
				fileUtil.saveBitmap(bmp, "adv_img", params[0]);
				ds.close();
			}
		} catch (Exception e) {
			return null;
		}
		return bmp;
	}
}
