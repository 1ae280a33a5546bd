package com.zalrilix.v2.util;

/**
 * 本机的信息
 */
public class DeviceInfo {

	/** 订单的来源：1 Android 客户端 */
	public static final int linkSource = 1;
}
