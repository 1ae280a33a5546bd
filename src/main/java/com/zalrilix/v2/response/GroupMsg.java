/*
 * Each member is filled from the server's JSON. The class is Serializable, so member lists can
 * travel inside GetGroupMsg.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;

/**
 * 群组的一个成员（GetGroupMsg 的列表）：号码、昵称、头像，type 1 群主、2 成员；tag 为列表中分组标题的文字（本地用）
 */
public class GroupMsg implements Serializable {
	private static final long serialVersionUID = 1L;

	private String number;
	private String nickname;
	private String head_portrait;
	private int type;
	/**
	 * tag is the only field with a setter, so it can be filled in locally after parsing.
	 */
	private String tag;

	public String getNumber() {
		return number;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHead_portrait() {
		return head_portrait;
	}

	public int getType() {
		return type;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
