/*
 * Holds one entry of the app's call log and turns it into ContentValues for writing a row. Getters
 * and setters cover every field, and generateValue maps the camel-case fields to the table's
 * snake-case columns.
 */
package com.zalrilix.model;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 一条通话记录（应用的通话记录库 call_record 表）
 */
public class CallRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String number;
	private String name;
	/**
	 * Stays -1 unless setContact_id is called, and generateValue writes whatever value it holds.
	 */
	private int contact_id = -1;
	/** 通话开始的时间（毫秒） */
	private long currentTime;
	/** 通话时长（秒） */
	private long duration;
	/** 1 呼入，2 呼出，3 未接 */
	private int type;
	/** 1 双享号（免漫游）电话 */
	private int numberLable;

	/** 写入数据库的各列（不含 id） */
	public ContentValues generateValue() {
		// The keys here must match the call_record column names, for example currentTime goes to
		// current_time and numberLable goes to number_lable.
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("name", name);
		values.put("contact_id", contact_id);
		values.put("current_time", currentTime);
		values.put("duration", duration);
		values.put("type", type);
		values.put("number_lable", numberLable);
		return values;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getContact_id() {
		return contact_id;
	}

	public void setContact_id(int contact_id) {
		this.contact_id = contact_id;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getNumberLable() {
		return numberLable;
	}

	public void setNumberLable(int numberLable) {
		this.numberLable = numberLable;
	}
}
