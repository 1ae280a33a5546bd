/*
 * Describes one cart line: a name, quantity, type code, total price, optional SIM card, and flags
 * for selection and delivery. Cart sums totalPrice across these entries.
 */
package com.zalrilix.v2.model;

import java.io.Serializable;

/**
 * 购物车中的一件商品
 */
public class Commodity implements Serializable {

	private String name;
	private int numItems;
	/** 0 按天套餐，2 双享号，12 运营商套餐 */
	private int type;
	/**
	 * Stored as set and not computed from numItems; Cart.getTtlOrderPrice adds it unchanged.
	 */
	private double totalPrice;
	/**
	 * Serialized with the cart, so the SimCard must be Serializable when set.
	 */
	private SimCard simCard;
	private boolean selected;
	/** 是否需要快递 */
	private boolean needExp;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumItems(int numItems) {
		this.numItems = numItems;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public SimCard getSimCard() {
		return simCard;
	}

	public void setSimCard(SimCard simCard) {
		this.simCard = simCard;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setNeedExp(boolean needExp) {
		this.needExp = needExp;
	}

	// ---- 结算 ----

	public boolean getNeedExp() {
		return needExp;
	}
}
