/*
 * Country package list that screens pass to each other as Serializable. After parsing, setValue
 * copies BaseRsp's data into this class's own field. getData is overridden to return that copy, so
 * the data travels with the object.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;
import com.zalrilix.v2.response.Package;

import java.io.Serializable;
import java.util.List;

/**
 * 一个国家各运营商的流量套餐与通话套餐（Engine.getPackages）。界面之间以 Serializable 传递
 */
public class GetPackagesRsp extends BaseRsp<GetPackagesRsp.Data> implements Serializable {

	/** data 的副本：BaseRsp 不可序列化，传递本应答时只带这一份 */
	private Data data;

	public GetPackagesRsp() {
		super(Data.class);
	}

	/**
	 * Must call super first: the copy is taken from what BaseRsp just parsed.
	 */
	@Override
	public void setValue(String json) {
		super.setValue(json);
		data = super.getData();
	}

	/**
	 * Returns the copy, which is null until setValue has run.
	 */
	@Override
	public Data getData() {
		return data;
	}

	/**
	 * Serializable so that the copy can be written together with the response.
	 */
	public static class Data implements Serializable {
		private List<Package> packages;
		/**
		 * Voice packages come in their own list, separate from data packages.
		 */
		private List<Package> packages_voice;

		public List<Package> getPackages() {
			return packages;
		}

		public List<Package> getPackagesVoice() {
			return packages_voice;
		}
	}
}
