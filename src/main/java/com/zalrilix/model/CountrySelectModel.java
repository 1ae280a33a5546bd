/*
 * Carries one row of the country picker: the display name, the country code as a string, the flag
 * id and the sort letters. PinyinComparator orders rows by their sort letters.
 */
package com.zalrilix.model;

import java.io.Serializable;

/**
 * 国家选择列表的一项：名称、国家码、国旗、拼音首字母
 */
public class CountrySelectModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String countryName;
	private String countryNum;
	private int countryIconId;
	/**
	 * PinyinComparator compares this field, and "#" sorts after every other value.
	 */
	private String sortLetters;

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCountryNum() {
		return countryNum;
	}

	public void setCountryNum(String countryNum) {
		this.countryNum = countryNum;
	}

	public int getCountryIconId() {
		return countryIconId;
	}

	public void setCountryIconId(int countryIconId) {
		this.countryIconId = countryIconId;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
