/*
 * Service-number list response passed between screens as Serializable. As in GetPackagesRsp,
 * setValue copies the parsed data into servData, and getData returns that copy.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.model.ServiceNum;
import com.zalrilix.v2.response.BaseRsp;

import java.io.Serializable;
import java.util.List;

/**
 * 服务号列表的应答；作为 Serializable 传给 ServiceNumActivity，故列表另存一份在本类中
 */
public class GetServiceNumRsp extends BaseRsp<GetServiceNumRsp.Data> implements Serializable {
	/**
	 * A fixed serialVersionUID keeps passed copies readable across builds.
	 */
	private static final long serialVersionUID = 1L;

	private Data servData;

	public GetServiceNumRsp() {
		super(Data.class);
	}

	/**
	 * super.setValue must run first, so the copy reflects the new parse.
	 */
	@Override
	public void setValue(String json) {
		super.setValue(json);
		servData = super.getData();
	}

	/**
	 * Returns null before setValue has run.
	 */
	@Override
	public Data getData() {
		return servData;
	}

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<ServiceNum> serv_num_list;

		public List<ServiceNum> getServNumList() {
			return serv_num_list;
		}
	}
}
