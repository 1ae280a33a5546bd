/*
 * Sends the numbers of all the given contacts in one fetch_token request, matches the replies to
 * numbers by string equality and writes the results into the contacts. The AsyncTask path removes
 * null arguments, runs fetch in the background and reports its result to an optional listener.
 */
package com.zalrilix.v2.util;

import android.os.AsyncTask;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.response.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 向服务器查询联系人的号码是否双享号用户，及其境外临时号码与头像（api/contact/fetch_token），存入联系人库
 */
public class FetchTokenOneTask extends AsyncTask<ContactModel, Void, Boolean> {

	public interface OnFetchTokenListener {
		void onSucess();

		void onFail();
	}

	private OnFetchTokenListener listener;

	public void setFetchTokenListener(OnFetchTokenListener listener) {
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(ContactModel... params) {
		List<ContactModel> contacts = new ArrayList<ContactModel>(Arrays.asList(params));
		// Removing a list that holds null strips every null element. A call with only null is left
		// empty, and fetch then returns false.
		contacts.removeAll(Arrays.asList((ContactModel) null));
		return fetch(contacts);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (listener == null)
			return;
		if (result)
			listener.onSucess();
		else
			listener.onFail();
	}

	/** 查询并更新这些联系人（已在库中的存入库），未登录或请求失败时返回 false */
	public static boolean fetch(List<ContactModel> contacts) {
		if (!Engine.getInstance().isLogIn || contacts.isEmpty())
			return false;
		List<String> numbers = new ArrayList<String>();
		for (ContactModel c : contacts) {
			for (ContactModel.TagNumber n : c.getPhoneNumList()) {
				numbers.add(n.getNewNum());
			}
		}
		String url = ReleaseConfig.getUrl(Engine.getInstance().getCC()) + "api/contact/fetch_token";
		String result = new HttpConnector().requestByHttpPut(url, Request.fetchToken(numbers), null, false);
		Data data = Response.getData(result, Data.class);
		// A reply with no numbers list, or with a non-zero ret, counts as failure and changes
		// nothing.
		if (data == null || data.numbers == null || !Response.getResponseInfo(result).isSuccess())
			return false;
		for (ContactModel c : contacts) {
			boolean registed = false;
			for (ContactModel.TagNumber n : c.getPhoneNumList()) {
				for (Num num : data.numbers) {
					if (num.number.equals(n.getNewNum())) {
						n.setRegist(num.regist);
						n.setToken(num.token);
						n.setValid_time(num.valid_time);
						// Only the first registered number sets the head portrait, so a contact
						// with two registered numbers gets the first one's image.
						if (num.regist == 1 && !registed) {
							registed = true;
							c.setHeadPortrait(num.head_portrait);
						}
					}
				}
			}
			// Contact types 2 and above are left as they are. Below that, the type becomes 1 if
			// any number is registered and 0 otherwise.
			if (c.getContactType() < 2)
				c.setContactType(registed ? 1 : 0);
			// Only contacts with a positive id are written to the database; the rest change in
			// memory only.
			if (c.getId() > 0)
				ContactDBHelper.getInstance().update(c);
		}
		return true;
	}

	static class Data {
		List<Num> numbers;
	}

	static class Num {
		String number;
		int regist;
		String token;
		String valid_time;
		String head_portrait;
	}
}
