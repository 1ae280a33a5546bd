/*
 * Builds MyShopAdapter from a Gson-parsed shop home response holding one category with an empty
 * product_list. It checks that both product cells, rl_1 and rl_2, are INVISIBLE, which keeps their
 * space in the row unlike GONE.
 */
package com.zalrilix.v2.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.bean.ShopHomeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyShopAdapterTest {

	/** 商城首页的一个分类还没有商品：两格都不显示 */
	@Test
	public void aCategoryWithoutProductsShowsNoProduct() {
		ShopHomeInfo info = new Gson().fromJson("{data:{shop_info_list:[{product_type_id:'2',product_type_des:'随身WiFi',"
				+ "show_more_flag:'0',product_list:[]}]}}", ShopHomeInfo.class);
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		// The list has a single category, so position 0 is the only row.
		View row = new MyShopAdapter(list.getContext(), info.data.shop_info_list).getView(0, null, list);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.rl_1).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.rl_2).getVisibility());
	}
}
