/*
 * Holds the cart's commodities, a selected count and amount that callers set, and the checkout
 * details. The whole object converts to and from a Base64 string of Java serialization. Totals
 * over all items are computed from the list on demand, while the selected figures are stored as
 * given.
 */
package com.zalrilix.v2.model;

import android.util.Base64;

import com.zalrilix.v2.util.ArithUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车：商品与选中的件数、金额。以序列化后的字符串保存（Engine.getCart/setCart）
 */
public class Cart implements Serializable {

	private List<Commodity> commodityItems = new ArrayList<Commodity>();
	private int selectedNum;
	private double selectedOrderPrice;

	public List<Commodity> getCommodityItems() {
		return commodityItems;
	}

	/** 商品件数 */
	public int getTtlNumber() {
		// Counts list entries, not the numItems of each entry; an empty cart gives 0.
		return commodityItems.size();
	}

	/** 全部商品的金额 */
	public double getTtlOrderPrice() {
		double price = 0;
		for (Commodity c : commodityItems) {
			// Adds every item's total through ArithUtil.add, whether the item is selected or not;
			// an empty list gives 0.
			price = ArithUtil.add(price, c.getTotalPrice());
		}
		return price;
	}

	public int getSelectedNum() {
		return selectedNum;
	}

	public void setSelectedNum(int selectedNum) {
		this.selectedNum = selectedNum;
	}

	public double getSelectedOrderPrice() {
		return selectedOrderPrice;
	}

	public void setSelectedOrderPrice(double selectedOrderPrice) {
		this.selectedOrderPrice = selectedOrderPrice;
	}

	/**
	 * Every object reachable from the cart, including each Commodity's SimCard and the checkout
	 * objects, must be Serializable, or writeObject throws NotSerializableException. NO_WRAP keeps
	 * the result on one line.
	 */
	public static String serialize(Cart cart) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(buf);
		out.writeObject(cart);
		// Closing flushes the object stream's buffered data into buf before its bytes are read.
		out.close();
		return Base64.encodeToString(buf.toByteArray(), Base64.NO_WRAP);
	}

	public static Cart deSerialization(String str) throws IOException, ClassNotFoundException {
		// Decodes with the same NO_WRAP flag that serialize used, then reads back one Cart. The
		// stream is closed even when reading throws.
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
		try {
			return (Cart) in.readObject();
		} finally {
			in.close();
		}
	}

	// ---- 结算：配送、优惠券、货币、支付方式与总计，结算界面存入，下单时发给服务器（Request.newOrder） ----

	private ExpressInfo expressInfo;
	/**
	 * These checkout choices are serialized along with the items, so a saved cart keeps them.
	 */
	private CouponInfo couponInfo;
	private String currencyUnit;
	private int paymentMode;
	private double totalMoney;

	public void setExpressInfo(ExpressInfo expressInfo) {
		this.expressInfo = expressInfo;
	}

	public void setCouponInfo(CouponInfo couponInfo) {
		this.couponInfo = couponInfo;
	}

	public void setCurrencyUnit(String currencyUnit) {
		this.currencyUnit = currencyUnit;
	}

	public void setPaymentMode(int paymentMode) {
		this.paymentMode = paymentMode;
	}

	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}

	/** 件数与金额由商品表得出（getTtlNumber、getTtlOrderPrice），不另存 */
	public void setTtlNumber(int ttlNumber) {
	}

	public void setTtlOrderPrice(double ttlOrderPrice) {
	}
}
