/*
 * Reply type for the shop home page; its data is read as ShopHomeInfo.Data.
 */
package com.zalrilix.v2.response;

import com.zalrilix.v2.bean.ShopHomeInfo;

/**
 * 商城首页（api/shop/get_shopinfo）的应答：广告与各分类的商品
 */
public class ShopHomeRsp extends BaseRsp<ShopHomeInfo.Data> {

	public ShopHomeRsp() {
		super(ShopHomeInfo.Data.class);
	}
}
