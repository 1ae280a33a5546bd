/*
 * Tests ShoppingCartActivity without the test server. Engine is initialised with the application
 * and commodities go in through addToCart. The screen's total, list, delete flow and select-all
 * box are then checked against the Engine cart. Items added this way are counted in the first
 * total: 140 + 36 = 176.0.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.model.Cart;
import com.zalrilix.v2.model.Commodity;
import com.zalrilix.v2.model.SimCard;
import com.zalrilix.v2.model.UsrSimInfo;
import com.zalrilix.v2.view.SystemDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartActivityTest {

	/** 一张按天套餐的卡，如 MealOneActivity 加入购物车的 */
	private static Commodity sim(String mcc, double price) {
		// Builds a SIM-card commodity for a fixed phone and date range. The country code decides
		// the row title, for example "310" gives "美国".
		UsrSimInfo user = new UsrSimInfo();
		user.setPhone("13800000001");
		SimCard card = new SimCard();
		card.setMcc(mcc);
		card.setBeginDate("2030-01-01");
		card.setEndDate("2030-01-10");
		card.setUsrSimInfo(user);
		Commodity c = new Commodity();
		c.setName("手机卡");
		c.setTotalPrice(price);
		c.setSimCard(card);
		return c;
	}

	@Test
	public void cartDeletesAnItemAndTotalsTheRest() throws Exception {
		// Engine is initialised with the application before any cart use, in both tests.
		Engine.getInstance().init(RuntimeEnvironment.getApplication());
		Engine.getInstance().addToCart(sim("310", 140));
		Engine.getInstance().addToCart(sim("454", 36));
		ActivityController<ShoppingCartActivity> c = Robolectric.buildActivity(ShoppingCartActivity.class).setup();
		ShoppingCartActivity cart = c.get();
		TextView total = (TextView) cart.findViewById(R.id.totalPrice);
		ListView list = (ListView) cart.findViewById(R.id.goodsListView);
		assertEquals("￥176.0元", total.getText().toString());
		// Row 0 is the first-added card, with code 310.
		assertEquals("美国", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.goods_title)).getText());

		// 只留香港那张选中，删除
		shadowOf(list).performItemClick(0);
		// Tapping row 0 deselects the 140 card, leaving 36.0.
		assertEquals("￥36.0元", total.getText().toString());
		// Delete asks through a SystemDialog activity, and its right button confirms. Pausing and
		// resuming refreshes the screen from the cart.
		cart.onRightClick();
		Intent ask = shadowOf(cart).getNextStartedActivity();
		SystemDialog dialog = Robolectric.buildActivity(SystemDialog.class, ask).setup().get();
		dialog.findViewById(R.id.btnRight).performClick();
		c.pause().resume();

		Cart left = Cart.deSerialization(Engine.getInstance().getCart());
		// Only the unselected 140 card remains. Checking select-all then totals it.
		assertEquals(1, left.getTtlNumber());
		assertEquals(1, list.getAdapter().getCount());
		((CheckBox) cart.findViewById(R.id.selAllIcon)).setChecked(true);
		assertEquals("￥140.0元", total.getText().toString());
	}

	/** 还没有购物车：购物车界面照样打开，空着 */
	@Test
	public void anEmptyCartOpens() {
		// With nothing added, the screen still opens, with a 0.0 total and an empty list.
		Engine.getInstance().init(RuntimeEnvironment.getApplication());
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		assertEquals("￥0.0元", ((TextView) cart.findViewById(R.id.totalPrice)).getText().toString());
		assertEquals(0, ((ListView) cart.findViewById(R.id.goodsListView)).getAdapter().getCount());
	}
}
