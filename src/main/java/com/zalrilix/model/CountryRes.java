/*
 * Holds three int ids for a destination's flag, name and package unit, set and read through plain
 * accessors.
 */
package com.zalrilix.model;

import java.io.Serializable;

/**
 * 目的地的资源：国旗、名称、套餐单位
 */
public class CountryRes implements Serializable {

	/**
	 * Returned unchanged by CountryInfo.getNationalFlag.
	 */
	private int flagId;
	private int nameId;
	private int monetaryUnitId;

	public int getFlagId() {
		return flagId;
	}

	public void setFlagId(int flagId) {
		this.flagId = flagId;
	}

	public int getNameId() {
		return nameId;
	}

	public void setNameId(int nameId) {
		this.nameId = nameId;
	}

	public int getMonetaryUnitId() {
		return monetaryUnitId;
	}

	public void setMonetaryUnitId(int monetaryUnitId) {
		this.monetaryUnitId = monetaryUnitId;
	}
}
