/*
 * Holds a new friend's nickname and number, read-only with no setters.
 */
package com.zalrilix.model;

/**
 * 新朋友：把我加为联系人的双享号用户
 */
public class NewFriendInfo {

	private String nickName;
	private String number;

	public String getNickName() {
		return nickName;
	}

	public String getNumber() {
		return number;
	}
}
