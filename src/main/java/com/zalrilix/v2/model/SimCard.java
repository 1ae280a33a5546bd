/*
 * Cart-item bean for one SIM purchase. It holds the destination operator (mcc, mnc), the date
 * range, the chosen data and voice package ids and texts, the price and item count, and the
 * package type. It also holds who uses the card: either one UsrSimInfo or a list of them. Nothing
 * is computed or checked here. Each setter stores what it is given, so a caller fills the object
 * field by field before it is passed on.
 */
package com.zalrilix.v2.model;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车中一件商品的卡与套餐：目的地、日期、套餐内容与使用者
 */
public class SimCard implements Serializable {

	private String description;
	/**
	 * Dates are kept as the strings the caller supplies; no format or order check is made here, so
	 * beginDate may even be after endDate.
	 */
	private String beginDate;
	private String endDate;
	/**
	 * mcc and mnc together pick the destination operator; they are stored as strings, so leading
	 * zeros survive.
	 */
	private String mcc;
	private String mnc;
	private int simcardType;
	private int simcardSize;
	/**
	 * Data and voice packages are chosen separately, each by its own id; either may stay null if
	 * only one kind was picked.
	 */
	private String dataPackageId;
	private String voicePackageId;
	private String packagePeriod;
	private String localVoice;
	private String iddVoice;
	private String packageData;
	private String currencyUnit;
	/**
	 * The price is a bare double; its unit is whatever currencyUnit says, and nothing ties the two
	 * together here.
	 */
	private double pricePackage;
	private int numItems;
	/** 0 运营商套餐，1 按天套餐，2 双享号 */
	private int pkgType;
	/**
	 * The setter keeps the caller's list reference, not a copy, so later changes to that list show
	 * up in this object.
	 */
	private List<UsrSimInfo> operatorPhoneNumbers;
	/**
	 * Single-user alternative to operatorPhoneNumbers; the object does not keep the two consistent
	 * with each other.
	 */
	private UsrSimInfo usrSimInfo;

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getMcc() {
		return mcc;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public void setSimcardType(int simcardType) {
		this.simcardType = simcardType;
	}

	public void setSimcardSize(int simcardSize) {
		this.simcardSize = simcardSize;
	}

	public void setDataPackageId(String dataPackageId) {
		this.dataPackageId = dataPackageId;
	}

	public void setVoicePackageId(String voicePackageId) {
		this.voicePackageId = voicePackageId;
	}

	public void setPackagePeriod(String packagePeriod) {
		this.packagePeriod = packagePeriod;
	}

	public String getLocalVoice() {
		return localVoice;
	}

	public void setLocalVoice(String localVoice) {
		this.localVoice = localVoice;
	}

	public String getIddVoice() {
		return iddVoice;
	}

	public void setIddVoice(String iddVoice) {
		this.iddVoice = iddVoice;
	}

	public String getPackageData() {
		return packageData;
	}

	public void setPackageData(String packageData) {
		this.packageData = packageData;
	}

	public void setCurrencyUnit(String currencyUnit) {
		this.currencyUnit = currencyUnit;
	}

	public void setPricePackage(double pricePackage) {
		this.pricePackage = pricePackage;
	}

	public void setNumItems(int numItems) {
		this.numItems = numItems;
	}

	public void setPkgType(int pkgType) {
		this.pkgType = pkgType;
	}

	public void setOperatorPhoneNumbers(List<UsrSimInfo> operatorPhoneNumbers) {
		this.operatorPhoneNumbers = operatorPhoneNumbers;
	}

	public UsrSimInfo getUsrSimInfo() {
		return usrSimInfo;
	}

	public void setUsrSimInfo(UsrSimInfo usrSimInfo) {
		this.usrSimInfo = usrSimInfo;
	}
}
