/*
 * Holds one parsed reply. setValue reads the common status into a ResponseInfo and, when a data
 * class was given, parses the data object into that class. Every getter returns null before
 * setValue is called.
 */
package com.zalrilix.v2.response;

/**
 * 应答类的基类：setValue 解析 {ret, errcode, msg, data}，data 解析成 D
 */
public class BaseRsp<D> {

	private final Class<D> dataClass;
	private ResponseInfo responseInfo;
	private D data;

	protected BaseRsp(Class<D> dataClass) {
		this.dataClass = dataClass;
	}

	public void setValue(String json) {
		responseInfo = Response.getResponseInfo(json);
		data = dataClass == null ? null : Response.getData(json, dataClass);
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

	/** 与 getResponseInfo 相同，部分调用处用此名 */
	public ResponseInfo getBaseRsp() {
		return responseInfo;
	}

	public D getData() {
		return data;
	}

	/** 供可序列化（Serializable）的应答类：反序列化时调用 */
	protected BaseRsp() {
		this(null);
	}
}
