/*
 * Fetches one contact's small head image into the head_img folder on a background thread. It then
 * records the local path on the contact and saves the contact. The listener runs on the main
 * thread afterwards.
 */
package com.zalrilix.v2.util;

import android.os.AsyncTask;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.db.ContactDBHelper;

import java.io.File;

/**
 * 取一个双享号联系人的头像（小图）到本地，存入联系人库
 */
public class DLoadOneHeadImgTask extends AsyncTask<ContactModel, Void, Void> {

	public interface OnImgDownloadListener {
		void onHeadImgDownload();
	}

	private OnImgDownloadListener mDownloadListener;

	public void setmDownloadListener(OnImgDownloadListener listener) {
		mDownloadListener = listener;
	}

	@Override
	protected Void doInBackground(ContactModel... params) {
		// Only the first contact passed is handled.
		download(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs even when nothing was downloaded, so listeners must re-read the contact's state.
		if (mDownloadListener != null)
			mDownloadListener.onHeadImgDownload();
	}

	/** 联系人有头像而本地没有时，从服务器取到 head_img/头像名_s.jpg */
	public static void download(ContactModel contact) {
		String name = contact.getHeadPortrait();
		if (name == null || name.length() == 0)
			return;
		File file = new File(FileUtil.getImagePath("head_img"), name + "_s.jpg");
		if (file.exists() || Engine.getInstance().downloadImg(name, file)) {
			// An existing file counts as done; a failed download leaves the contact's path
			// unchanged.
			contact.setLocalHeadImgPath(file.getAbsolutePath());
			// 与联系人同步（Engine.syncContact）错开，免得同步按先读的联系人写回，把头像路径冲掉
			if (contact.getId() > 0)
				synchronized (Engine.getInstance()) {
					ContactDBHelper.getInstance().update(contact);
				}
		}
	}
}
