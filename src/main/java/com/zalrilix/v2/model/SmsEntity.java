/*
 * Serializable bean for one SMS or one conversation partner: the address, a display name, the body
 * text, a timestamp and the direction.
 */
package com.zalrilix.v2.model;

import java.io.Serializable;

/**
 * 一条短信或短信会话的对方：号码、名字、内容
 */
public class SmsEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps older serialized copies readable after fields are added.
	 */
	private static final long serialVersionUID = 1L;

	private String address;
	private String nickName;
	private String body;
	/**
	 * The timestamp is stored as a raw long, exactly as the caller sets it.
	 */
	private long date;
	/** 1 收到，2 发出（同系统短信库的 type） */
	private int type;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
