/*
 * Groups contacts under one initial; getList returns the live, initially empty list that callers
 * fill directly.
 */
package com.zalrilix.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表的一组：首字母与该字母下的联系人
 */
public class PhoneSection {

	private char begin;
	private List<ContactModel> list = new ArrayList<ContactModel>();

	public PhoneSection(char begin) {
		this.begin = begin;
	}

	public char getBegin() {
		return begin;
	}

	public List<ContactModel> getList() {
		return list;
	}
}
