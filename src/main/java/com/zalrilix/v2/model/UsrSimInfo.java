/*
 * Serializable bean for one card user. It holds the phone number, the card type and size codes,
 * the package price, the price of the lxnum add-on, and three purchase flags. It only stores
 * values and has no logic.
 */
package com.zalrilix.v2.model;

import java.io.Serializable;

/**
 * 一张手机卡的使用者：手机号、卡类型与大小、附加项（双享号通话、蓝牙盒子、联想号）与价格
 */
public class UsrSimInfo implements Serializable {

	/**
	 * The phone is a plain string; CheckDateReq sends this value unchanged in its phones array.
	 */
	private String phone;
	/** 1 TM 卡，2 新的 VSIM，3 已有 VSIM */
	private int simType;
	/** 1 标准卡，2 Micro 卡，3 Nano 卡 */
	private int simSize;
	/**
	 * The snake_case field names are used as they stand, and the accessors copy those names.
	 */
	private double price_package;
	/**
	 * This field has a setter only, so in the shown code it is write-only.
	 */
	private double lxnum_price;
	/**
	 * The three flags are ints, not booleans; any int is accepted and none is checked here.
	 */
	private int bt_buyflag;
	private int netcall_buyflag;
	private int lxnum_flag;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getSimType() {
		return simType;
	}

	public void setSimType(int simType) {
		this.simType = simType;
	}

	public int getSimSize() {
		return simSize;
	}

	public void setSimSize(int simSize) {
		this.simSize = simSize;
	}

	public double getPrice_package() {
		return price_package;
	}

	public void setPrice_package(double price_package) {
		this.price_package = price_package;
	}

	public void setLxnum_price(double lxnum_price) {
		this.lxnum_price = lxnum_price;
	}

	public int getBt_buyflag() {
		return bt_buyflag;
	}

	public void setBt_buyflag(int bt_buyflag) {
		this.bt_buyflag = bt_buyflag;
	}

	public int getNetcall_buyflag() {
		return netcall_buyflag;
	}

	public void setNetcall_buyflag(int netcall_buyflag) {
		this.netcall_buyflag = netcall_buyflag;
	}

	public int getLxnum_flag() {
		return lxnum_flag;
	}

	public void setLxnum_flag(int lxnum_flag) {
		this.lxnum_flag = lxnum_flag;
	}
}
