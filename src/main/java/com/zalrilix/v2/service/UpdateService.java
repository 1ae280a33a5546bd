/*
 * Downloads an APK from the DOWNLOAD_URL extra on a separate thread. It then opens the installer
 * with the file, or shows a failure toast, and stops itself in both cases.
 */
package com.zalrilix.v2.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 下载新版本（DOWNLOAD_URL），下载完打开安装
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		final String url = intent.getStringExtra("DOWNLOAD_URL");
		Utils.showToast(this, getString(R.string.update_downloading));
		// The network download runs off the main thread.
		new Thread() {
			public void run() {
				File file = download(url);
				if (file != null) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} else {
					Utils.showToast(UpdateService.this, getString(R.string.update_download_fail));
				}
				// stopSelf runs after either outcome, so the service does not stay running.
				stopSelf();
			}
		}.start();
	}

	/** 下载到 lifenumber.apk，失败返回 null */
	private File download(String url) {
		try {
			// Every download overwrites the same lifenumber.apk in the app's external files
			// directory.
			File file = new File(getExternalFilesDir(null), "lifenumber.apk");
			InputStream in = new URL(url).openStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] b = new byte[4096];
			int n;
			// read returns -1 at end of stream, so the loop copies chunks of up to 4096 bytes
			// until then.
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			LOGManager.e("下载失败 " + url + " : " + e);
			return null;
		}
	}
}
