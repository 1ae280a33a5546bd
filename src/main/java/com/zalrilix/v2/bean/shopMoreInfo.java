/*
 * Response for one product category's full list: status fields plus data holding the category
 * description and its products. Public fields, no behavior.
 */
package com.zalrilix.v2.bean;

import java.util.List;

public class shopMoreInfo {
	public int ret;
	public int errcode;
	public String msg;
	public String version;
	public String charset;
	public Data data;
	
	public class Data {
		public String product_type_des;
		public List<Product> product_list;
	}
	
	public class Product {
		public String product_des_title;
		public String product_des_note;
		public String product_web_url;
		public String product_show_type;
		public String product_jpg_file;
		public String produc_id;
	}
}
