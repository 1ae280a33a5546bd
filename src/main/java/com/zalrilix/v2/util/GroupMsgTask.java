/*
 * Background task that takes string parameters, does nothing and returns null.
 */
package com.zalrilix.v2.util;

import android.os.AsyncTask;

public class GroupMsgTask extends AsyncTask<String, Void, Void> {

	@Override
	protected Void doInBackground(String... params) {
		return null;
	}

}
