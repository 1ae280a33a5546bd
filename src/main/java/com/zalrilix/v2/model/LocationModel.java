/*
 * Immutable value holding one member's user name, nickname and coordinates, as built by
 * ReceptionInfoDBHelper.selectUserLocation from the reception table.
 */
package com.zalrilix.v2.model;

import java.io.Serializable;

/**
 * 一个成员回复雷达时的位置（ReceptionInfoDBHelper），在地图上标出
 */
public class LocationModel implements Serializable {
	/**
	 * A fixed id keeps serialized instances readable across builds while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String userName;
	private String nickName;
	private String latitude;
	private String longitude;

	public LocationModel(String userName, String nickName, String latitude, String longitude) {
		this.userName = userName;
		this.nickName = nickName;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
