/*
 * Maps image names to files in subdirectories of internal storage and decodes them, with a null
 * result when the file is missing or cannot be decoded. Head and ad images are read through static
 * methods. Instance methods save images and read message and group images.
 */
package com.zalrilix.v2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.response.GroupMsg;
import com.zalrilix.v2.response.TraMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地图片文件（头像、广告图）
 */
public class FileUtil {

	/** 存储是否可用 */
	public static boolean checkSDCard() {
		return Engine.getInstance().getContext().getExternalFilesDir(null) != null;
	}

	/** 某类图片的目录，如 head_img */
	public static String getImagePath(String dir) {
		File file = new File(Engine.getInstance().getContext().getFilesDir(), dir);
		// mkdirs returns false when the directory already exists; the result is ignored and the
		// path is returned either way.
		file.mkdirs();
		return file.getAbsolutePath();
	}

	/** 头像图片，name 为头像名（小图加 _s） */
	public static Bitmap getBitmpHead(String name) {
		return BitmapFactory.decodeFile(getImagePath("head_img") + "/" + name + ".jpg");
	}

	public static Bitmap readUserHeadImg(String name) {
		return getBitmpHead(name);
	}

	/** 广告图片 */
	public static Bitmap getBitmpAdv(Context context, String name) {
		// Engine.init comes first because getImagePath takes the context from the engine.
		Engine.getInstance().init(context);
		return BitmapFactory.decodeFile(getImagePath("adv_img") + "/" + name);
	}

	// ---- 图片的保存（广告图） ----

	/** 把图片存入某类图片的目录（如 adv_img），文件名 name */
	public void saveBitmap(Bitmap bmp, String dir, String name) throws IOException {
		FileOutputStream out = new FileOutputStream(new File(getImagePath(dir), name));
		// The image is written as PNG whatever the file name's extension is, and the quality of
		// 100 has no effect for PNG.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private Context context;

	public FileUtil(Context context) {
		this.context = context;
		Engine.getInstance().init(context);
	}

	/** 图片消息的图片（收到消息时已从服务器取到 msg_img 目录），没有时为 null */
	public Bitmap readImg(TraMessage message) {
		Engine.getInstance().init(context);
		return BitmapFactory.decodeFile(getImagePath("msg_img") + "/" + message.getUrl());
	}

	// ---- 群组 ----

	/** 群成员的头像小图，本机没有时为 null */
	public Bitmap readGroupHeadImg(GroupMsg member) {
		// The small image is the head name plus _s, so abc becomes head_img/abc_s.jpg.
		return getBitmpHead(member.getHead_portrait() + "_s");
	}
}
