/*
 * Lets the user set a head image in steps tied together by request codes. A two-item dialog starts
 * a gallery pick (code 0) or a camera capture (code 1). startPhotoZoom then asks for a 150x150
 * square crop under code 2. getImageToView turns the crop result into a bitmap and writes it as a
 * JPEG named after HEAD_NAME in the head_img image folder. The caller's result handling must pass
 * each result on to the next step.
 */
package com.zalrilix.v2.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import com.zalrilix.lifenumber.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 设置头像：选图（相册 requestCode 0，拍照 1），裁剪（2），裁剪结果存为本地头像文件
 */
public class PictureUtil {

	/** 本地头像文件名（FileUtil.readUserHeadImg 读取） */
	public static final String HEAD_NAME = "user_head";

	public static void showDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.set_head)
				.setItems(new String[] { activity.getString(R.string.from_album), activity.getString(R.string.from_camera) },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent;
								if (which == 0) {
									intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								} else {
									intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									// Without external storage no EXTRA_OUTPUT is set, so the
									// camera returns only a small thumbnail in the result's data
									// extra instead of writing faceImage.jpg.
									if (Utils.hasSdcard()) {
										intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
												new File(Environment.getExternalStorageDirectory(), "faceImage.jpg")));
									}
								}
								// which is the index of the tapped item, so album maps to request
								// code 0 and camera to 1; reordering the items array changes the
								// codes.
								activity.startActivityForResult(intent, which);
							}
						}).show();
	}

	/** 裁剪图片，结果以 requestCode 2 返回 */
	public static void startPhotoZoom(Activity activity, Handler handler, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// return-data asks the crop activity to put the cropped bitmap in the result extras under
		// data, which getImageToView reads first.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 2);
	}

	/** 保存裁剪结果为本地头像，返回其名字；没有图片时返回 null */
	public static String getImageToView(Intent data, Context context, Uri uri) throws IOException {
		// The bitmap in the data extra wins; only when it is absent is the image behind uri
		// decoded, so no extra plus a null uri yields null.
		Bitmap photo = data.getExtras() == null ? null : (Bitmap) data.getExtras().getParcelable("data");
		if (photo == null && uri != null) {
			photo = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
		}
		if (photo == null) {
			return null;
		}
		// The same path is written on every save, so the returned name always refers to the newest
		// head image.
		FileOutputStream out = new FileOutputStream(FileUtil.getImagePath("head_img") + "/" + HEAD_NAME + ".jpg");
		try {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			// Closing in finally releases the file even if compress throws.
			out.close();
		}
		return HEAD_NAME;
	}
}
