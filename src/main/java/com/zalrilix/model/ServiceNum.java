/*
 * Holds a service number's country, name, number and sort key as read from the server, with
 * getters only.
 */
package com.zalrilix.model;

import java.io.Serializable;

/**
 * 服务号：所在国家、名称、号码与排序字母（服务器 api/config/get_service_num 给出）
 */
public class ServiceNum implements Serializable {
	private static final long serialVersionUID = 1L;

	private String country_name;
	private String num_name;
	private String num;
	private String sort_key;

	public String getCountryName() {
		return country_name;
	}

	public String getNumName() {
		return num_name;
	}

	public String getNum() {
		return num;
	}

	/** 排序字母：A-Z，其他为 # */
	public String getSortKey() {
		// Takes the first character in upper case, so beijing gives B. A null or empty key gives
		// #, and so does a first character outside A-Z such as 1.
		String key = sort_key == null || sort_key.length() == 0 ? "#" : sort_key.substring(0, 1).toUpperCase();
		return key.charAt(0) >= 'A' && key.charAt(0) <= 'Z' ? key : "#";
	}
}
