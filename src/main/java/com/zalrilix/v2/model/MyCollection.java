/*
 * Gathers the fields of one favorite through setters and turns them into ContentValues for
 * MyCollectionDBHelper.addCollection.
 */
package com.zalrilix.v2.model;

import android.content.ContentValues;

/**
 * 一条收藏：类型（2 行程）、来源用户、时间、内容所在文件（Engine.saveCollection 写的）、标题
 */
public class MyCollection {

	private String from_name;
	private int type;
	private String time;
	private String file_name;
	private String mark;
	private String other;
	/**
	 * Saved as type_id, the column that MyCollectionDBHelper.isCollection searches to tell whether
	 * an item is already saved.
	 */
	private String typeId;

	public void setFrom_name(String from_name) {
		this.from_name = from_name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	/**
	 * Keys must match the my_collection columns. id is left out so the autoincrement column
	 * assigns it, and null fields are stored as SQL NULL.
	 */
	public ContentValues generateValues() {
		ContentValues values = new ContentValues();
		values.put("from_name", from_name);
		values.put("type", type);
		values.put("time", time);
		values.put("file_name", file_name);
		values.put("mark", mark);
		values.put("other", other);
		values.put("type_id", typeId);
		return values;
	}
}
