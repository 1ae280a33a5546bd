/*
 * In the background, reads the contacts through ContactDBHelper and downloads a head image for
 * each contact in the second list. Back on the main thread, it broadcasts that contacts have
 * changed.
 */
package com.zalrilix.v2.util;

import android.os.AsyncTask;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.db.ContactDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 取所有双享号联系人的头像到本地，完成后通知联系人已改变
 */
public class DLoadAllHeadImgTask extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... params) {
		List<ContactModel> all = new ArrayList<ContactModel>();
		List<ContactModel> tra = new ArrayList<ContactModel>();
		ContactDBHelper.getInstance().getContacts(all, tra);
		for (ContactModel c : tra) {
			DLoadOneHeadImgTask.download(c);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		Engine.getInstance().broadcast("com.zalrilix.lifenumber.onContactChanged");
	}
}
