package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.model.Commodity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShopAct1Test extends ServerTest {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void shopHomeListsTheCategoriesAndAProductOpens() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.home_shop).performClick();
		ShopAct1 shop = Robolectric.buildActivity(ShopAct1.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = (ListView) shop.findViewById(R.id.lv_shop);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View sims = list.getAdapter().getView(0, null, list);
		assertEquals("出境手机卡", text(sims, R.id.tv_title));
		assertEquals("香港手机卡", text(sims, R.id.tv_1));
		assertEquals("美国手机卡", text(sims, R.id.tv_2));
		assertEquals(View.VISIBLE, sims.findViewById(R.id.tv_more).getVisibility());
		assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_more).getVisibility());

		sims.findViewById(R.id.rl_1).performClick();
		Intent open = shadowOf(shop).getNextStartedActivity();
		assertEquals("101", open.getStringExtra("productId"));
		SingleCardActivity card = Robolectric.buildActivity(SingleCardActivity.class, open).setup().get();
		waitFor(() -> card.findViewById(R.id.tv_des1) != null);
		assertEquals("香港本地号码，上网通话", text(card.getWindow().getDecorView(), R.id.tv_des_single));
		assertEquals("流量 500M\n本地通话 30 分钟\n国际通话 10 分钟", text(card.getWindow().getDecorView(), R.id.tv_des1));
	}

	@Test
	public void moreListsTheWholeCategory() throws Exception {
		PuTongCard more = Robolectric.buildActivity(PuTongCard.class,
				new Intent().putExtra("more", "1").putExtra("nexttitle", "出境手机卡")).setup().get();
		ListView list = (ListView) more.findViewById(R.id.lv_putongcard);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("印尼手机卡", text(list.getAdapter().getView(2, null, list), R.id.tv_title_putong));
	}

	@Test
	public void theCartIconOpensTheCart() throws Exception {
		logIn("13800000001");
		ShopAct1 shop = Robolectric.buildActivity(ShopAct1.class).setup().get();
		Engine.getInstance().addToCart(new Commodity());
		shop.findViewById(R.id.layout_nav_right).performClick();
		assertEquals(ShoppingCartActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theShopHomeIsAskedForWithTheStoredShopInfoVersion() throws Exception {
		String[] sent = new String[1];
		server.on("api/shop/get_shopinfo", r -> {
			sent[0] = r.str("shop_info_version");
			return stubserver.StubServer.err(3, 1, "no shop");
		});
		logIn("13800000001");
		Robolectric.buildActivity(ShopAct1.class).setup();
		waitFor(() -> sent[0] != null);
		assertEquals("0", sent[0]);
	}
}
