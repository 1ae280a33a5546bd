/*
 * Exercises checkout against the test server. addToCart puts selected SIM-card commodities into
 * the Engine cart, and checkout logs in and goes from ShoppingCartActivity to
 * SettlementInfoActivity. Each test then picks a payment radio and checks the server's orders
 * array, the user's balance and what remains in the cart. As the assertions show, the first user
 * starts with a balance of 100, and the second user's balance is too low for these prices. Radio
 * one pays from the balance, two through the Alipay app, three through the Alipay web page and
 * four through WeChat Pay. The older SettlementInfoActivity1 is built directly and reads the cart
 * itself.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.model.Cart;
import com.zalrilix.v2.model.Commodity;
import com.zalrilix.v2.model.SimCard;
import com.zalrilix.v2.model.UsrSimInfo;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsEditText;
import com.zalrilix.v2.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

public class SettlementInfoActivityTest extends ServerTest {

	/** 购物车里一件选中的手机卡 */
	private static void addToCart(String phone, double price, boolean needExp) {
		// Each call adds one selected commodity whose SIM card belongs to the given phone, with a
		// fixed country code and date range. needExp marks an item that needs delivery, which adds
		// shipping to the total: 36.5 becomes 44.5 with the first saved address in
		// addressPickedAtCheckout.
		UsrSimInfo user = new UsrSimInfo();
		user.setPhone(phone);
		SimCard card = new SimCard();
		card.setMcc("454");
		card.setBeginDate("2030-01-01");
		card.setEndDate("2030-01-10");
		card.setUsrSimInfo(user);
		Commodity c = new Commodity();
		c.setName("香港手机卡");
		c.setSimCard(card);
		c.setTotalPrice(price);
		c.setSelected(true);
		c.setNeedExp(needExp);
		// The cart lives in the Engine singleton. It is read back with Cart.deSerialization, as
		// the assertions do.
		Engine.getInstance().addToCart(c);
	}

	/** 登录（连同用户信息），购物车里一件选中的商品，从购物车去结算 */
	private ActivityController<SettlementInfoActivity> checkout(String phone, double price, boolean needExp) throws Exception {
		// The item is added after login and before ShoppingCartActivity is built, so the cart
		// screen starts with it. The pay button's started intent is handed to a new controller.
		// The controller is returned rather than the activity, so a test can drive pause and
		// resume.
		logInWithInfo(phone);
		addToCart(phone, price, needExp);
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		cart.findViewById(R.id.payBtn).performClick();
		return Robolectric.buildActivity(SettlementInfoActivity.class, shadowOf(cart).getNextStartedActivity()).setup();
	}

	static String total(Activity act) {
		// Returns the total row's right-hand text, formatted like "￥36.5元".
		return ((FormsArrawsRightDownBt) act.findViewById(R.id.layout_total_money)).getRight2Text();
	}

	private JsonArray orders() {
		// Each order the server accepts is appended here, whether paid or unpaid. A refused order
		// adds nothing, as the low-balance test shows.
		return server.state.getAsJsonArray("orders");
	}

	@Test
	public void cartPaidFromTheBalance() throws Exception {
		// A total of 36.5 with no delivery shows as "￥36.5元". Paying from the balance starts
		// PayOkActivity asynchronously.
		SettlementInfoActivity act = checkout("13800000001", 36.5, false).get();
		assertEquals("￥36.5元", total(act));
		act.findViewById(R.id.layout_radio_one).performClick();
		act.findViewById(R.id.layout_finish).performClick();
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		assertEquals(PayOkActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		JsonObject order = orders().get(0).getAsJsonObject();
		assertEquals("paid", order.get("status").getAsString());
		assertEquals(36.5, order.get("price").getAsDouble(), 0);
		assertEquals("香港手机卡", order.getAsJsonArray("items").get(0).getAsJsonObject().get("name").getAsString());
		// The first user's balance is 100 − 36.5 = 63.5, both on the server and in the balance
		// cached by SpUtil. The paid item has left the cart.
		assertEquals(63.5, server.user("13800000001").get("balance").getAsDouble(), 0);
		assertEquals(63.5, SpUtil.getBalance(), 0);
		assertEquals(0, Cart.deSerialization(Engine.getInstance().getCart()).getTtlNumber());
	}

	@Test
	public void couponLowersTheTotalAndAWrongOneIsRefused() throws Exception {
		// Builds a 50 total, then goes through CouponsActivity. Code 1234 is refused with a toast.
		// Code 8888 is accepted and takes the total to 30.0, so it is worth 20.
		SettlementInfoActivity act = checkout("13800000001", 50, false).get();
		act.findViewById(R.id.useCouponsBtn).performClick();
		Intent req = shadowOf(act).getNextStartedActivity();
		CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class, req).setup().get();
		FormsEditText num = (FormsEditText) coupons.findViewById(R.id.layout_num);
		num.setText("1234");
		coupons.findViewById(R.id.layout_finish).performClick();
		// The refusal arrives asynchronously, so the test polls until the toast text appears.
		waitFor(() -> "优惠码无效".equals(ShadowToast.getTextOfLatestToast()));
		num.setText("8888");
		coupons.findViewById(R.id.layout_finish).performClick();
		// layout_finish2 becomes visible only after a valid code is accepted. Clicking it sets the
		// coupon screen's result.
		waitFor(() -> coupons.findViewById(R.id.layout_finish2).isShown());
		coupons.findViewById(R.id.layout_finish2).performClick();
		// The two activities are built separately, so the coupon result is handed back by hand
		// with receiveResult.
		shadowOf(act).receiveResult(req, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		assertEquals("￥30.0元", total(act));

		act.findViewById(R.id.layout_radio_one).performClick();
		act.findViewById(R.id.layout_finish).performClick();
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		assertEquals(30.0, orders().get(0).getAsJsonObject().get("price").getAsDouble(), 0);
		// With the coupon, 30.0 is charged and the balance is 100 − 30 = 70.
		assertEquals(70.0, server.user("13800000001").get("balance").getAsDouble(), 0);
	}

	/** 余额不足：订单被拒，购物车里的商品还在 */
	@Test
	public void tooLowABalanceKeepsTheCart() throws Exception {
		// The second user's balance is too low: the server refuses, no order is stored, and the
		// one item stays in the cart.
		SettlementInfoActivity act = checkout("13800000002", 36.5, false).get();
		act.findViewById(R.id.layout_radio_one).performClick();
		act.findViewById(R.id.layout_finish).performClick();
		waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, orders().size());
		assertEquals(1, Cart.deSerialization(Engine.getInstance().getCart()).getTtlNumber());
	}

	/** 支付宝客户端（替身）取消：订单留作未付 */
	@Test
	public void alipayAppLeavesTheOrderUnpaid() throws Exception {
		// In the Alipay app path the order is created on the server before paying. When payment is
		// cancelled it stays "unpaid", the dialog shows the cancellation status, and the balance
		// is untouched at 100.
		SettlementInfoActivity act = checkout("13800000001", 36.5, false).get();
		act.findViewById(R.id.layout_radio_two).performClick();
		act.findViewById(R.id.layout_finish).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("支付失败。交易状态码:用户中途取消支付操",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("unpaid", orders().get(0).getAsJsonObject().get("status").getAsString());
		assertEquals(100.0, server.user("13800000001").get("balance").getAsDouble(), 0);
	}

	/** 支付宝网页：WebViewActivity 打开服务器的支付页，页上是这个订单，未支付 */
	@Test
	public void alipayWebPageShowsTheOrder() throws Exception {
		// The Alipay web path starts WebViewActivity with a PAY_URL extra.
		SettlementInfoActivity act = checkout("13800000001", 36.5, false).get();
		act.findViewById(R.id.layout_radio_three).performClick();
		act.findViewById(R.id.layout_finish).performClick();
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		Intent web = shadowOf(act).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		String id = orders().get(0).getAsJsonObject().get("order_id").getAsString();
		// toASCIIString percent-encodes any non-ASCII characters in the URL before it is opened.
		// The page is fetched over HTTP from the test server.
		InputStream in = new URL(new URI(web.getStringExtra("PAY_URL")).toASCIIString()).openStream();
		// "\\A" matches only at the start of input, so next() returns the whole page as one token.
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// The page must name this order's id and amount and show it as unpaid.
		assertTrue(page, page.contains("订单号：" + id) && page.contains("金额：36.5 元") && page.contains("未支付"));
	}

	/** 微信（替身）取消：回到 WXPayEntryActivity 显示未完成，订单未付 */
	@Test
	public void weChatPayIsCancelled() throws Exception {
		// lastReq is static and is cleared first, so a request from an earlier test cannot satisfy
		// the wait.
		WXAPIFactory.lastReq = null;
		SettlementInfoActivity act = checkout("13800000001", 36.5, false).get();
		act.findViewById(R.id.layout_radio_four).performClick();
		act.findViewById(R.id.layout_finish).performClick();
		waitFor(() -> WXAPIFactory.lastReq instanceof PayReq);
		String id = orders().get(0).getAsJsonObject().get("order_id").getAsString();
		// The PayReq carries the server's order id as prepayId and the amount in extData.
		assertEquals(id, ((PayReq) WXAPIFactory.lastReq).prepayId);
		assertEquals("订单支付 36.5", ((PayReq) WXAPIFactory.lastReq).extData);
		// The reply comes back as an activity started from the application, not from the
		// settlement screen. Its class name sits under the com.zalrilix.lifenumber package.
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.zalrilix.lifenumber.wxapi.WXPayEntryActivity", back.getComponent().getClassName());
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, back).setup().get();
		// Rebuilt from that intent, WXPayEntryActivity reports the payment as not completed, and
		// the order stays unpaid.
		assertEquals("微信支付未完成", ((TextView) entry.findViewById(R.id.tv_wxzf_resp)).getText().toString());
		assertEquals("unpaid", orders().get(0).getAsJsonObject().get("status").getAsString());
	}

	/** 旧的结算界面（api/order/new，没有入口）：两件商品付款后购物车清空 */
	@Test
	public void olderCheckoutEmptiesTheCart() throws Exception {
		// Two selected items of 20 and 30 go through the older screen as one order of 50, after
		// which the cart is empty.
		logInWithInfo("13800000001");
		addToCart("13800000001", 20, false);
		addToCart("13800000001", 30, false);
		SettlementInfoActivity1 act = Robolectric.buildActivity(SettlementInfoActivity1.class).setup().get();
		act.findViewById(R.id.layout_radio_one).performClick();
		act.findViewById(R.id.layout_finish).performClick();
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		assertEquals(50.0, orders().get(0).getAsJsonObject().get("price").getAsDouble(), 0);
		assertEquals(0, Cart.deSerialization(Engine.getInstance().getCart()).getTtlNumber());
	}

	/** 结算时另选一个收货地址：运费随省份，订单寄到所选地址 */
	@Test
	public void addressPickedAtCheckout() throws Exception {
		// Two saved addresses are put in the user's server record before checkout. The shown
		// totals give shipping of 8 for the first address (36.5 → 44.5) and 20 for the second
		// (36.5 → 56.5).
		JsonArray ships = new JsonArray();
		ships.add(address("1", "北京市", "长安街1号"));
		ships.add(address("2", "新疆维吾尔自治区", "人民路5号"));
		server.user("13800000001").add("shipment_info", ships);
		ActivityController<SettlementInfoActivity> c = checkout("13800000001", 36.5, true);
		SettlementInfoActivity act = c.get();
		assertEquals("￥44.5元", total(act));

		act.findViewById(R.id.btnSelAddr).performClick();
		ShipAddrSelAct sel = Robolectric.buildActivity(ShipAddrSelAct.class, shadowOf(act).getNextStartedActivity()).setup().get();
		// Picking row 1, the second address, finishes the selector. The settlement screen is then
		// paused and resumed so it shows the new address and total.
		shadowOf((ListView) sel.findViewById(R.id.shipAddrListView)).performItemClick(1);
		assertTrue(sel.isFinishing());
		c.pause().resume();
		assertEquals("人民路5号", ((TextView) act.findViewById(R.id.tvAddr)).getText().toString());
		assertEquals("￥56.5元", total(act));

		act.findViewById(R.id.layout_radio_one).performClick();
		act.findViewById(R.id.layout_finish).performClick();
		waitFor(() -> orders().size() == 1);
		JsonObject order = orders().get(0).getAsJsonObject();
		// The order carries the chosen address id "2" in express_info and the 56.5 total.
		assertEquals("2", order.getAsJsonObject("express_info").get("id").getAsString());
		assertEquals(56.5, order.get("price").getAsDouble(), 0);
	}

	/**
	 * Builds a saved address in the server's JSON shape. Only the id, province and street vary
	 * between calls.
	 */
	private static JsonObject address(String id, String state, String street) {
		JsonObject a = new JsonObject();
		a.addProperty("id", id);
		a.addProperty("consignee", "张三");
		a.addProperty("phone_num", "13800000001");
		a.addProperty("postal_code", "100000");
		a.addProperty("state", state);
		a.addProperty("city", "");
		a.addProperty("county", "");
		a.addProperty("address", street);
		return a;
	}

	private static List<Commodity> cartItems() throws Exception {
		return Cart.deSerialization(Engine.getInstance().getCart()).getCommodityItems();
	}

	/** 购物车里只结算选中的一件：没选的留在购物车里 */
	@Test
	public void checkoutKeepsTheItemsNotOrdered() throws Exception {
		logInWithInfo("13800000001");
		// Both items are added selected. Tapping row 0 toggles off the first-added 20 item,
		// leaving a total of 30.0. After paying, only the 20 item is left.
		addToCart("13800000001", 20, false);
		addToCart("13800000001", 30, false);
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		shadowOf((ListView) cart.findViewById(R.id.goodsListView)).performItemClick(0);
		cart.findViewById(R.id.payBtn).performClick();
		SettlementInfoActivity act = Robolectric.buildActivity(SettlementInfoActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
		assertEquals("￥30.0元", total(act));
		act.findViewById(R.id.layout_radio_one).performClick();
		act.findViewById(R.id.layout_finish).performClick();
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		assertEquals(1, cartItems().size());
		assertEquals(20.0, cartItems().get(0).getTotalPrice(), 0);
	}

	/** 旧的结算界面：订单被拒时购物车不动；付款后只删去下单的那件 */
	@Test
	public void olderCheckoutRemovesOnlyWhatWasOrdered() throws Exception {
		logInWithInfo("13800000002");
		addToCart("13800000002", 20, false);
		// Deselects the 20 item, so only the 30 item added next is selected.
		Engine.getInstance().selNoneInCart();
		addToCart("13800000002", 30, false);
		SettlementInfoActivity1 act = Robolectric.buildActivity(SettlementInfoActivity1.class).setup().get();
		act.findViewById(R.id.layout_radio_one).performClick();
		act.findViewById(R.id.layout_finish).performClick();
		// The first attempt is refused for the low balance, and both items stay in the cart.
		waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, cartItems().size());

		// The balance is raised only on the server, and the same screen's finish button is clicked
		// again without reopening it. The order is 30, and the unselected 20 item stays.
		server.user("13800000002").addProperty("balance", 100);
		act.findViewById(R.id.layout_finish).performClick();
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		assertEquals(30.0, orders().get(0).getAsJsonObject().get("price").getAsDouble(), 0);
		assertEquals(1, cartItems().size());
		assertEquals(20.0, cartItems().get(0).getTotalPrice(), 0);
	}
}
