/*
 * Exercises the no-roaming plan screen reached from the first destination row. A plan chosen on
 * SelectPricingPacage sets the price and the end date, the box and phone switches change the
 * total, and adding to the cart stores a serialised Cart in Engine. Other tests shorten the
 * server's plan list or open the screen before its prices are available.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.model.Cart;
import com.zalrilix.v2.model.Commodity;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;
import com.zalrilix.v2.view.FormsRightOnOff;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MealNoRoamActTest extends ServerTest {

	/** 点“选择套餐”，选第 item 项（layout_radio_one/two/three），回到套餐界面 */
	private static void choosePlan(ActivityController<MealNoRoamAct> c, int item) {
		MealNoRoamAct nr = c.get();
		nr.findViewById(R.id.btnEnd).performClick();
		Intent req = shadowOf(nr).getNextStartedActivityForResult().intent;
		SelectPricingPacage sel = Robolectric.buildActivity(SelectPricingPacage.class, req).setup().get();
		sel.findViewById(item).performClick();
		// The result is delivered between pause and resume, the order a device uses when a started
		// activity returns, so any work the screen does on resume runs after it.
		c.pause();
		shadowOf(nr).receiveResult(req, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		c.resume();
	}

	/** 从目的地列表打开“无漫游” */
	private ActivityController<MealNoRoamAct> open() throws Exception {
		logIn("13800000001");
		SelDestActivity dest = Robolectric.buildActivity(SelDestActivity.class).setup().get();
		ListView list = (ListView) dest.findViewById(R.id.dest);
		// Checks that row 0 is the no-roaming entry before clicking it; the row view is built with
		// no convertView only to read its label.
		assertEquals("无漫游", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvDesc)).getText());
		shadowOf(list).performItemClick(0);
		waitFor(() -> shadowOf(dest).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(MealNoRoamAct.class, shadowOf(dest).getNextStartedActivity()).setup();
	}

	@Test
	public void planPriceFollowsTheMonthsAndGoesToTheCart() throws Exception {
		ActivityController<MealNoRoamAct> c = open();
		MealNoRoamAct nr = c.get();
		TextView money = (TextView) nr.findViewById(R.id.tv_money);
		String start = ((FormsArrawsRightUpBt) nr.findViewById(R.id.btnStart)).getRightText();

		choosePlan(c, R.id.layout_radio_two);
		assertEquals("￥80.0", money.getText().toString());
		// The second plan moves the end date to 93 days after the start shown when the screen
		// opened.
		assertEquals(Utils.GetSomeDate(start, 93), ((FormsArrawsRightDownBt) nr.findViewById(R.id.btnEnd)).getRightText());
		choosePlan(c, R.id.layout_radio_three);
		assertEquals("￥150.0", money.getText().toString());
		// 只要蓝牙盒子：双享号通话关掉，价格只剩盒子
		((FormsRightOnOff) nr.findViewById(R.id.btnBuyBtBox)).tButton.setChecked(true);
		assertEquals("￥199.0", money.getText().toString());
		((FormsRightOnOff) nr.findViewById(R.id.layout_zalrilix_phone)).tButton.setChecked(true);
		// 349 is the 150 of the third plan plus the 199 shown with the box alone.
		assertEquals("￥349.0", money.getText().toString());

		nr.findViewById(R.id.btnAddToCart).performClick();
		// Adding to the cart finishes asynchronously, so the test polls until Engine holds a cart.
		waitFor(() -> !Engine.getInstance().getCart().equals(""));
		assertEquals(349.0, Cart.deSerialization(Engine.getInstance().getCart()).getTtlOrderPrice(), 0);
	}

	@Test
	public void aPlanBoughtWithTheSwitchAsItOpensHasTheService() throws Exception {
		ActivityController<MealNoRoamAct> c = open();
		choosePlan(c, R.id.layout_radio_two);
		c.get().findViewById(R.id.btnAddToCart).performClick();
		waitFor(() -> !Engine.getInstance().getCart().equals(""));
		Commodity item = Cart.deSerialization(Engine.getInstance().getCart()).getCommodityItems().get(0);
		// No switch is touched before adding, so this buy flag of 1 must come from the switch
		// state the screen opens with.
		assertEquals(1, item.getSimCard().getUsrSimInfo().getNetcall_buyflag());
	}

	/** 服务器只有两个套餐（1 个月、3 个月）：选择套餐的界面照样打开，选 3 个月的 */
	@Test
	public void twoPlansFromTheServerCanBeChosen() throws Exception {
		// The first package is dropped before open(), leaving two; the second radio then still
		// selects a plan priced 80.0.
		server.state.getAsJsonObject("shop_nr_prices").getAsJsonArray("packages").remove(0);
		ActivityController<MealNoRoamAct> c = open();
		choosePlan(c, R.id.layout_radio_two);
		assertEquals("￥80.0", ((TextView) c.get().findViewById(R.id.tv_money)).getText().toString());
	}

	/** 没带价格打开（已选过 1 个月的套餐），界面显示时价格还没取到：取到后显示套餐的价格 */
	@Test
	public void openedWithoutPricesShowsThePlanOnceFetched() throws Exception {
		logInWithInfo("13800000001");
		SpUtil.setSelectedPkg("1个月/30.0元");
		MealNoRoamAct nr;
		// Setup runs while this thread holds the server object's monitor, so server code that
		// synchronizes on it cannot answer until the screen is shown, and the price arrives late.
		synchronized (server) {
			nr = Robolectric.buildActivity(MealNoRoamAct.class).setup().get();
		}
		TextView money = (TextView) nr.findViewById(R.id.tv_money);
		waitFor(() -> "￥30.0".equals(money.getText().toString()));
	}
}
