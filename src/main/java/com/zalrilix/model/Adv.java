/*
 * Holds an advertisement's large picture file name and its size, both read-only strings with no
 * setters.
 */
package com.zalrilix.model;

import java.io.Serializable;

/**
 * 广告：大图的文件名与大小（字节）
 */
public class Adv implements Serializable {

	private String big_adv_pic;
	private String big_size;

	public String getBig_adv_pic() {
		return big_adv_pic;
	}

	public String getBig_size() {
		return big_size;
	}
}
