package com.zalrilix.v2.util;

import com.zalrilix.v2.secure.AESUtils;

/**
 * 闹钟工具类
 */
public class AlarmUtil {
	
	/***
	 * 将闹钟信息解密后按制表符解析成多tag的数组
	 * 
	 * @param msg
	 * 
	 * @return
	 */
	public static String[] analysisAlarmMsg(String msg) {
		// 解密
		msg = AESUtils.getDecryptString(msg);
		// 解析
		return msg.split("\t");
	}
}
