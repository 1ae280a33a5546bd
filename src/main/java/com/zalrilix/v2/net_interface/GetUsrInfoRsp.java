/*
 * Account details as parsed by BaseRsp. Data holds the personal info and a list of shipping
 * addresses. Each address can be edited through setters and passed between screens. PersonalInfo
 * is not Serializable; ShipmentInfo is.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息（api/user/get_usr_info）的应答：个人信息与快递地址
 */
public class GetUsrInfoRsp extends BaseRsp<GetUsrInfoRsp.Data> {

	public GetUsrInfoRsp() {
		super(Data.class);
	}

	/**
	 * Both parts are filled by parsing. Only the address list has a setter, so a caller can
	 * replace it after editing.
	 */
	public static class Data {
		private PersonalInfo personal_info;
		private List<ShipmentInfo> shipment_info;

		public PersonalInfo getPersonal_info() {
			return personal_info;
		}

		public List<ShipmentInfo> getShipment_info() {
			return shipment_info;
		}

		/**
		 * Stores the caller's list reference, not a copy.
		 */
		public void setShipment_info(List<ShipmentInfo> shipment_info) {
			this.shipment_info = shipment_info;
		}
	}

	/**
	 * Not Serializable, so it cannot be passed between screens the way ShipmentInfo is.
	 */
	public static class PersonalInfo {
		private String nickname;
		private String head_portrait;
		private String mobile_phone;
		/**
		 * The balance is a double here, while CancelOrderRsp and OrderAppendRsp carry it as a
		 * string.
		 */
		private double balance;
		/**
		 * The service state is a raw int code, and no values are checked here.
		 */
		private int nr_service;

		public String getNickname() {
			return nickname;
		}

		public String getHeadPortrait() {
			return head_portrait;
		}

		public String getMobilePhone() {
			return mobile_phone;
		}

		/**
		 * The only writable field, which lets a caller update the phone after a change.
		 */
		public void setMobilePhone(String mobile_phone) {
			this.mobile_phone = mobile_phone;
		}

		public double getBalance() {
			return balance;
		}

		public int getNrService() {
			return nr_service;
		}
	}

	/** 快递地址，在界面间以 Serializable 传递 */
	public static class ShipmentInfo implements Serializable {
		/**
		 * A fixed serialVersionUID keeps passed addresses readable. Because isSelected is
		 * transient, Java serialization does not write it, and a passed copy arrives unselected.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * The id has a getter only, so it comes from parsing and cannot be set from the UI.
		 */
		private String id;
		private String consignee;
		private String phone_num;
		private String postal_code;
		private String state;
		/**
		 * State, city and county are separate strings; nothing joins or checks them.
		 */
		private String city;
		private String county;
		private String address;
		/** 界面上选中的地址（不发给服务器） */
		public transient boolean isSelected;

		public String getId() {
			return id;
		}

		public String getConsignee() {
			return consignee;
		}

		public void setConsignee(String consignee) {
			this.consignee = consignee;
		}

		public String getPhoneNum() {
			return phone_num;
		}

		public void setPhoneNum(String phone_num) {
			this.phone_num = phone_num;
		}

		public String getPostalCode() {
			return postal_code;
		}

		public void setPostalCode(String postal_code) {
			this.postal_code = postal_code;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getCounty() {
			return county;
		}

		public void setCounty(String county) {
			this.county = county;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}
}
