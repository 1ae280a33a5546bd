/*
 * Shop home screen. On creation it fetches the shop home JSON for the current user through
 * ShopHomeReq inside a ProgressOverlay, parses it with Gson into ShopHomeInfo, and fills the shop
 * list with MyShopAdapter. The navigation bar and text views open the cart, the phone card lists
 * and destination selection.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.adapter.MyShopAdapter;
import com.zalrilix.v2.bean.ShopHomeInfo;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.ShopHomeReq;

/**
 * 
 * 类描述：商城页面1
 */
public class ShopAct1 extends NavigationActivity {

	// 手机号码卡
	TextView tvPhoneCard;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shop);
		tvPhoneCard = (TextView)findViewById(R.id.tv_phone_card);
		loadShopHome();
	}

	// 商城首页的分类与商品（ShopHomeReq），由 MyShopAdapter 列出
	private void loadShopHome() {
		new ProgressOverlay(this).show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				String json = ShopHomeReq.shophomeReq(ShopAct1.this, null, Engine.getInstance().getUserName());
				// A null response skips parsing. A null parse result or a missing data field leads
				// to the same no-data toast, and loading stops.
				final ShopHomeInfo info = json == null ? null : new Gson().fromJson(json, ShopHomeInfo.class);
				if (info == null || info.data == null) {
					showShortToast("服务器无返回数据");
					return;
				}
				// The adapter is set inside a Runnable posted to handler instead of directly in
				// onProgress.
				handler.post(new Runnable() {
					@Override
					public void run() {
						((ListView) findViewById(R.id.lv_shop)).setAdapter(new MyShopAdapter(ShopAct1.this, info.data.shop_info_list));
					}
				});
			}
		});
	}
	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tabShop);
		getNavigationBar().getLeftImg().setImageResource(R.drawable.home_icon_bg);
		getNavigationBar().getRightImg().setImageResource(R.drawable.cart_icon_bg);
		setRightText(R.string.shoppingCart);
	}

	@Override
	public void onRightClick() {
		// Opening the cart is delegated to SelDestActivity.openCart.
		SelDestActivity.openCart(this);
	}
	
	/**
	 * The checks are independent ifs: the phone card view is matched by reference, the other two
	 * by id.
	 */
	public void onClick(View v) {
		if (v == tvPhoneCard) {
			openActivity(PhoneCardListAct.class);
		}
		if (v.getId() == R.id.tv_phone_card_tm) {
			openActivity(PhoneCardTMListAct.class);
		}
		if (v.getId() == R.id.tv_dest) {
			openActivity(SelDestActivity.class);
		}
	}
}
