/*
 * Mirrors a home-page response: status fields (ret, errcode, msg, version, charset) plus data,
 * which holds an advertisement list and shop groups, each with its own product list and type
 * fields. Everything is public and read directly; there is no behavior.
 */
package com.zalrilix.v2.bean;

import java.util.List;

public class ShopHomeInfo {
	public int ret;
	public int errcode;
	public String msg;
	public String version;
	public String charset;
	public Data data;

	/**
	 * Inner classes are non-static, so each instance is tied to an enclosing ShopHomeInfo.
	 */
	public class AdvShop {
		public String adv_jpg_file;
		public String adv_des;
		public String adv_url;
	}

	public class Data {
		public List<AdvShop> adv_list;
		public List<ShopInfo> shop_info_list;
		public String shop_info_version;
		public String adv_update_flag;
		public String shop_update_flag;
	}

	public class ProductInfo {
		public String produc_id;
		public String product_jpg_file;
		public String product_show_type;
		public String product_des_title;
		public String product_des_note;
		public String product_web_url;
	}

	public class ShopInfo {
		public List<ProductInfo> product_list;
		public String product_type_des;
		public String product_type_id;
		public String show_more_flag;
	}
}
