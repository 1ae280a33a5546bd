/*
 * Removes a phone number from a group's member list. It reads every group from the message
 * database, edits the matching group's decoded list in memory, and writes the list back as JSON
 * into chat_group.
 */
package com.zalrilix.v2.db;

import android.content.ContentValues;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.response.Response;

import java.util.Iterator;

/**
 * 群组的成员：消息库 chat_group 表的 members 列
 */
public class GroupContactDBHelper {

	private static GroupContactDBHelper instance = new GroupContactDBHelper();

	public static GroupContactDBHelper getInstance() {
		return instance;
	}

	/** 从群组的成员中删去一个号码 */
	public void delGroupItem(String groupId, String num) {
		ZalrilixMessageDBHelper helper = ZalrilixMessageDBHelper.getInstance();
		for (ContactModel group : helper.getGroup()) {
			if (group.getGroupId().equals(groupId)) {
				// Every entry whose new number equals num is removed, so duplicates go too.
				// Removing through the iterator avoids ConcurrentModificationException.
				for (Iterator<ContactModel.TagNumber> it = group.getPhoneNumList().iterator(); it.hasNext();) {
					if (it.next().getNewNum().equals(num))
						it.remove();
				}
				// The list is written back even when nothing was removed. If no group has groupId,
				// nothing is written.
				ContentValues v = new ContentValues();
				v.put("members", Response.gson.toJson(group.getPhoneNumList()));
				helper.getWritableDatabase().update("chat_group", v, "group_id=?", new String[] { groupId });
			}
		}
	}
}
