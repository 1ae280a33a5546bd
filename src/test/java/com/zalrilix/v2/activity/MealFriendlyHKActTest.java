/*
 * Covers two partner rows of the shop's destination list. Each row opens an order screen that gets
 * its call forwarding mode from CallFwdSetActivity, and the order is then paid either from the
 * balance or through a web payment page. Results are read from the server's stored state.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.view.FormsArrawsRightButton;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Scanner;

public class MealFriendlyHKActTest extends ServerTest {

	/** 商城的目的地列表第 row 行（合作方）：取快速通道价格后打开的订单界面 */
	private Intent partner(int row) throws Exception {
		// The row click starts the order screen only after a background fetch, so the helper waits
		// until an activity is queued and then takes it.
		logInWithInfo("13800000001");
		SelDestActivity dest = Robolectric.buildActivity(SelDestActivity.class).setup().get();
		shadowOf((ListView) dest.findViewById(R.id.dest)).performItemClick(row);
		waitFor(() -> shadowOf(dest).peekNextStartedActivity() != null);
		return shadowOf(dest).getNextStartedActivity();
	}

	/** 在订单界面选呼叫转移方式（CallFwdSetActivity 的一项） */
	private static void callForwarding(Activity act, int item) {
		// The result of CallFwdSetActivity is handed back with receiveResult and the same request
		// intent, because Robolectric does not carry results between separately built activities.
		act.findViewById(R.id.layout_set).performClick();
		Intent req = shadowOf(act).getNextStartedActivity();
		CallFwdSetActivity fwd = Robolectric.buildActivity(CallFwdSetActivity.class, req).setup().get();
		fwd.findViewById(item).performClick();
		fwd.findViewById(R.id.bt_ok).performClick();
		shadowOf(act).receiveResult(req, shadowOf(fwd).getResultCode(), shadowOf(fwd).getResultIntent());
	}

	private JsonObject order() {
		// Assumes that the order under test is the first one the server holds.
		return server.state.getAsJsonArray("orders").get(0).getAsJsonObject();
	}

	/** 香港合作方：秘书转接按天加价，余额支付，服务器上有已付的快速订单 */
	@Test
	public void partnerFastOrderPaidFromTheBalance() throws Exception {
		MealFriendlyHKAct hk = Robolectric.buildActivity(MealFriendlyHKAct.class, partner(5)).setup().get();
		callForwarding(hk, R.id.layout_radio_1);
		assertEquals("秘书转接", ((FormsArrawsRightButton) hk.findViewById(R.id.layout_set)).getLeftText());
		// The chosen forwarding mode sets the price to 30.0, and the balance later drops by that
		// amount, from 100 to 70.
		assertEquals("30.0", ((TextView) hk.findViewById(R.id.tv_money)).getText().toString());
		hk.findViewById(R.id.layout_radio_one).performClick();
		hk.findViewById(R.id.finishBtn).performClick();
		waitFor(() -> shadowOf(hk).peekNextStartedActivity() != null);
		assertEquals(PayOkActivity.class.getName(), shadowOf(hk).getNextStartedActivity().getComponent().getClassName());
		assertEquals("fast", order().get("type").getAsString());
		assertEquals("paid", order().get("status").getAsString());
		assertEquals(30.0, order().get("price").getAsDouble(), 0);
		assertEquals("454", order().getAsJsonArray("items").get(0).getAsJsonObject().get("mcc").getAsString());
		assertEquals(70.0, server.user("13800000001").get("balance").getAsDouble(), 0);
	}

	/** 途牛：香港与印尼各一天，网页支付页上是这个订单（未付） */
	@Test
	public void tuniuOrderGoesToTheAlipayWebPage() throws Exception {
		MealTuniuAct tuniu = Robolectric.buildActivity(MealTuniuAct.class, partner(6)).setup().get();
		callForwarding(tuniu, R.id.layout_radio_down);
		assertEquals("50.0", ((TextView) tuniu.findViewById(R.id.tv_money)).getText().toString());
		tuniu.findViewById(R.id.layout_radio_three).performClick();
		tuniu.findViewById(R.id.finishBtn).performClick();
		waitFor(() -> shadowOf(tuniu).peekNextStartedActivity() != null);
		Intent web = shadowOf(tuniu).getNextStartedActivity();
		assertEquals(2, order().getAsJsonArray("items").size());
		// PAY_URL may contain non-ASCII characters; toASCIIString percent-encodes them so URL can
		// open the page, and the Scanner with the \A delimiter reads the whole body as one token.
		InputStream in = new URL(new URI(web.getStringExtra("PAY_URL")).toASCIIString()).openStream();
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// The page text is passed as the assertion message, so a failure shows what the payment
		// page actually said.
		assertTrue(page, page.contains("订单号：" + order().get("order_id").getAsString()) && page.contains("商品：订单付款")
				&& page.contains("金额：50.0 元") && page.contains("未支付"));
	}
}
