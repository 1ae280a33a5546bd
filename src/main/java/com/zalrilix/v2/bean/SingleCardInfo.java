/*
 * Describes one card product: status fields plus data with a title, an introduction, two item
 * blocks and a list of package tiers. BaseInformationFragment receives ProItem0 and the Prodes
 * list through Serializable fragment arguments and reads them field by field.
 */
package com.zalrilix.v2.bean;

import java.io.Serializable;
import java.util.List;

public class SingleCardInfo implements Serializable{
	public int ret;
	public int errcode;
	public String msg;
	public String version;
	public String charset;
	public Data data;
	
	/**
	 * The nested classes are non-static and Serializable, so serializing one of them also writes
	 * its enclosing SingleCardInfo; that only succeeds because the outer class is Serializable
	 * too.
	 */
	public class Data implements Serializable {
		public String show_tile;
		public String show_title_jpg;
		public String product_introduction;
		public ProItem0 product_item0;
		public ProItem1 product_item1;
		public List<Prodes> package_list;
	}

	public class ProItem0 implements Serializable {
		public String item0_content;
		public SubTitle0 sub_title0;
		public SubTitle1 sub_title1;
	}

	public class ProItem1 implements Serializable {
		public String item1_content;
		public String item1_ur;
	}

	/**
	 * start_days and end_days are whole-number strings giving an inclusive day range. The fragment
	 * picks the first tier whose range holds the chosen day count and parses package_price as a
	 * double.
	 */
	public class Prodes implements Serializable {
		public String pacage_id;
		public String start_days;
		public String end_days;
		public String package_price;
		public String package_local_voice;
		public String package_idd_voice;
		public String package_data;
	}

	public class ShowPara implements Serializable {
		public String show_type;
		public String show_content;
		public String show_default_content;
	}

	public class SubTitle0 implements Serializable {
		public String subtitle0_cont;
		public List<SubTitleDes> subtitle0_des_para_list;
		public String subtitle0_package_des1;
		public String subtitle0_package_des2;
		public String subtitle0_package_des3;
	}

	public class SubTitle1 implements Serializable {
		public String subtitle1_cont;
		/**
		 * The size of this list decides whether the IMEI input is shown (three or more entries),
		 * and entry 1 supplies its hint.
		 */
		public List<ShowPara> show_praras_list;
	}
	
	/**
	 * subtitle0_des_para holds the name of a Prodes field, which the fragment reads by reflection
	 * to fill the description template.
	 */
	public class SubTitleDes implements Serializable {
		public String subtitle0_des_para;
	}
}
