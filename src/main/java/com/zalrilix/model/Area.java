/*
 * Holds an administrative area's code and name as public fields, both set by the constructor.
 */
package com.zalrilix.model;

import java.io.Serializable;

/**
 * 行政区（省、市或区县，db/ChinaAdmin 的一行）：代码与名称
 */
public class Area implements Serializable {

	/** 代码，如 110000；下一级的 father 即此代码 */
	public String id;
	public String name;

	public Area(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
