/*
 * Shares a web page link to WeChat with a title, a description and an optional thumbnail; scene
 * picks where it goes.
 */
package com.zalrilix.v2.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享
 */
public class WXSareUtil {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * 分享网页
	 * @param scene 0 好友，1 朋友圈
	 * @param thumbRes 缩略图
	 */
	public static void shareWebpage(Context context, int scene, String url, String title, String body, int thumbRes) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = body;
		// decodeResource returns null for a resource it cannot decode, and the message is then
		// sent without a thumbnail.
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), thumbRes);
		if (thumb != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument has no effect.
			thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
			msg.thumbData = out.toByteArray();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A time-based transaction tag lets each request be told apart from earlier ones.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		WXAPIFactory.createWXAPI(context, APP_ID).sendReq(req);
	}
}
