/*
 * Drives the order screens against the test server. Orders are placed directly with an HTTP PUT
 * and then opened from home's orders entry. The tests cover the paid and unpaid tabs, cancelling,
 * paying a pending order, renewing days, data and voice, partner renewals, the payment request
 * captured in WXAPIFactory.lastReq, and writing a VSIM profile to the BoxManager box. Each test
 * checks the server's stored order and the user's balance, which the figures show starts at 100.
 * Navigation goes through next(), which waits for an activity to be started.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.NR.BoxManager;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightButton;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;
import com.zalrilix.v2.view.SelectDateDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class MyOrderActivityTest extends ServerTest {

	/**
	 * All orders and balance checks in this class use this one account.
	 */
	private static final String USER = "13800000001";

	/** 今天之后第 n 天 */
	private static String in(int n) {
		// Returns an ISO yyyy-MM-dd date, the form the screens display; in(0) is today.
		return LocalDate.now().plusDays(n).toString();
	}

	/** 服务器上用户的一个订单（如同购物车结算）：一件香港按天套餐，一张卡（simType 1 实体卡，2 VSIM），余额付（1）或待付（0） */
	private String placeOrder(int paymentMode, int simType, String begin, String end, double price) throws Exception {
		// simSize is fixed at 1; simType, the dates and the price vary from test to test.
		JSONObject user = new JSONObject().put("phone", USER).put("simType", simType).put("simSize", 1);
		JSONObject card = new JSONObject().put("mcc", "454").put("mnc", "00").put("beginDate", begin).put("endDate", end)
				.put("packageData", "500").put("localVoice", "60").put("iddVoice", "10")
				.put("operatorPhoneNumbers", new JSONArray().put(user));
		JSONObject item = new JSONObject().put("name", "香港手机卡").put("type", 0).put("totalPrice", price).put("simCard", card);
		JSONObject data = new JSONObject().put("username", USER).put("commodity_items", new JSONArray().put(item))
				.put("payment_mode", paymentMode).put("total_money", price);
		// With payment_mode 1 the server takes total_money from the balance at once, as the 40
		// left after a 60 order shows.
		String rsp = new HttpConnector().requestByHttpPut(ReleaseConfig.getUrl("86") + "api/order/shop_order_new",
				Request.withData(data), null, false);
		// The new id is read from data.order_id; a reply without it makes org.json throw and fails
		// the test.
		return new JSONObject(rsp).getJSONObject("data").getString("order_id");
	}

	private JsonObject order(String id) {
		// Scans the server's orders in turn and returns null when no id matches, which is how a
		// cancelled order is detected.
		for (int i = 0; i < server.state.getAsJsonArray("orders").size(); i++) {
			JsonObject o = server.state.getAsJsonArray("orders").get(i).getAsJsonObject();
			if (o.get("order_id").getAsString().equals(id)) {
				return o;
			}
		}
		return null;
	}

	private double balance() {
		return server.user(USER).get("balance").getAsDouble();
	}

	private static Intent next(Activity act) throws InterruptedException {
		// Polls at most 200 times, 50 ms apart (about 10 seconds), idling the main looper each
		// time so callbacks posted by background requests run; if nothing starts, it returns null
		// and the caller fails on it.
		for (int i = 0; i < 200 && shadowOf(act).peekNextStartedActivity() == null; i++) {
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		return shadowOf(act).getNextStartedActivity();
	}

	/** 首页的“我的订单” */
	private MyOrderActivity openOrders() throws Exception {
		// A new home screen is built on each call and its orders entry clicked.
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.home_orders).performClick();
		return Robolectric.buildActivity(MyOrderActivity.class, next(home)).setup().get();
	}

	private static View row(Activity act, int listId) {
		ListView list = (ListView) act.findViewById(listId);
		// Builds the first row with no convertView, so the list must hold at least one row.
		return list.getAdapter().getView(0, null, list);
	}

	/** 已付订单的详情（CheckMyOrderAct）：已付一栏第一个订单的“查看详情” */
	private CheckMyOrderAct openPaidOrder() throws Exception {
		MyOrderActivity orders = openOrders();
		// Takes the button of the first paid row, which leads to CheckMyOrderAct; callers have
		// placed one paid order.
		row(orders, R.id.prepaidOrderList).findViewById(R.id.button1).performClick();
		return Robolectric.buildActivity(CheckMyOrderAct.class, next(orders)).setup().get();
	}

	@Test
	public void paidOrderShowsInItsTabAndCancels() throws Exception {
		logIn(USER);
		String id = placeOrder(1, 1, in(5), in(9), 60);
		// 100 − 60 = 40: the order was paid from the balance when it was placed.
		assertEquals(40, balance(), 0);
		MyOrderActivity orders = openOrders();
		ListView paid = (ListView) orders.findViewById(R.id.prepaidOrderList);
		assertEquals(1, paid.getAdapter().getCount());
		// An order paid from the balance appears only in the paid list.
		assertEquals(0, ((ListView) orders.findViewById(R.id.unpaidOrderList)).getAdapter().getCount());
		View row = row(orders, R.id.prepaidOrderList);
		assertEquals("订单号：" + id, ((TextView) row.findViewById(R.id.tv_order_num)).getText().toString());
		assertEquals("商品数量：1", ((TextView) row.findViewById(R.id.tv_order_count)).getText().toString());

		row.findViewById(R.id.button1).performClick();
		CheckMyOrderAct check = Robolectric.buildActivity(CheckMyOrderAct.class, next(orders)).setup().get();
		View sub = row(check, R.id.orderDetailsList);
		// The detail row shows an English destination title for an order placed with mcc 454.
		assertEquals("Hongkong", ((TextView) sub.findViewById(R.id.goods_title)).getText().toString());
		check.findViewById(R.id.layout_nav_right).performClick();
		// The positive button confirms the cancellation; the refund brings both the server balance
		// and the locally stored balance back to 100.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> check.isFinishing());
		assertEquals(null, order(id));
		assertEquals(100, balance(), 0);
		assertEquals(100, SpUtil.getBalance(), 0);
		// The same paid adapter now counts 0, so the list on MyOrderActivity was refreshed after
		// the cancel.
		assertEquals(0, paid.getAdapter().getCount());
	}

	/** 已开始的行程不能取消，钱不退 */
	@Test
	public void tripThatHasBegunIsNotCancelled() throws Exception {
		logIn(USER);
		// in(0) makes the trip begin today, so it has already begun when cancellation is asked
		// for.
		String id = placeOrder(1, 1, in(0), in(3), 60);
		CheckMyOrderAct check = openPaidOrder();
		check.findViewById(R.id.layout_nav_right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The refusal shows as this toast; the order stays paid and the 60 is not refunded.
		waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("paid", order(id).get("status").getAsString());
		assertEquals(40, balance(), 0);
	}

	@Test
	public void pendingOrderIsPaidFromTheBalance() throws Exception {
		logIn(USER);
		// payment_mode 0 leaves the order pending and the balance at 100 until it is paid below.
		String id = placeOrder(0, 1, in(5), in(9), 60);
		MyOrderActivity orders = openOrders();
		// radioCentre switches to the unpaid tab, whose list must be shown before its row is used.
		orders.findViewById(R.id.radioCentre).performClick();
		assertTrue(orders.findViewById(R.id.unpaidOrderList).isShown());
		row(orders, R.id.unpaidOrderList).findViewById(R.id.button1).performClick();
		UnpaidOrderDetailsAct details = Robolectric.buildActivity(UnpaidOrderDetailsAct.class, next(orders)).setup().get();
		details.findViewById(R.id.nextBtn).performClick();
		PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, next(details)).setup().get();
		// layout_radio_one picks the balance, so paying moves it from 100 to 40.
		pay.findViewById(R.id.layout_radio_one).performClick();
		pay.findViewById(R.id.layout_finish).performClick();
		assertEquals(PayOkActivity.class.getName(), next(pay).getComponent().getClassName());
		assertEquals("paid", order(id).get("status").getAsString());
		assertEquals(40, balance(), 0);
	}

	/** 续天数：新的开始日期接在原来的结束日期之后，价格为天数乘每天的价格（香港 12 元），余额付后结束日期推后 */
	@Test
	public void daysAppendedRaiseTheEndDate() throws Exception {
		logIn(USER);
		// Three days from in(2) to in(4), counting both ends, at 12 per day give 36.
		String id = placeOrder(1, 1, in(2), in(4), 36);
		CheckMyOrderAct check = openPaidOrder();
		row(check, R.id.orderDetailsList).findViewById(R.id.button1).performClick();
		RenewActivity renew = Robolectric.buildActivity(RenewActivity.class, next(check)).setup().get();
		assertEquals("3天", ((FormsArrawsRightUpBt) renew.findViewById(R.id.layout_one)).getRightText());
		renew.findViewById(R.id.layout_one).performClick();
		AddMealDayAct meal = Robolectric.buildActivity(AddMealDayAct.class, next(renew)).setup().get();
		assertEquals(in(5), ((FormsArrawsRightUpBt) meal.findViewById(R.id.layout_start)).getRightText());
		meal.findViewById(R.id.layout_end).performClick();
		Intent pick = next(meal);
		assertEquals(SelectDateDialog.class.getName(), pick.getComponent().getClassName());
		// The date screen is answered by hand with a DATE extra of in(7), so no picker is driven.
		shadowOf(meal).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("DATE", in(7)));
		// in(5) to in(7) is 3 days at 12 each, hence 36.0.
		assertEquals("36.0", ((TextView) meal.findViewById(R.id.tv_money)).getText().toString());
		meal.findViewById(R.id.layout_radio_one).performClick();
		meal.findViewById(R.id.layout_finish).performClick();
		assertEquals(PayOkActivity.class.getName(), next(meal).getComponent().getClassName());
		JsonObject sub = order(id).getAsJsonArray("suborders").get(0).getAsJsonObject();
		assertEquals(in(7), sub.get("end_date").getAsString());
		// 100 − 36 for the order − 36 for the renewal leaves 28.
		assertEquals(28, balance(), 0);
	}

	/** 激活：先配对蓝牙盒子，再把服务器下发的 VSIM 配置写入盒子，服务器收到写号成功 */
	@Test
	public void profileIsWrittenToTheBoxAndTheServerTold() throws Exception {
		logIn(USER);
		// simType 2 gives the detail row an activate button in place of renewal.
		String id = placeOrder(1, 2, in(5), in(9), 60);
		CheckMyOrderAct check = openPaidOrder();
		View button = row(check, R.id.orderDetailsList).findViewById(R.id.button1);
		assertEquals("立即激活", ((TextView) button).getText().toString());
		button.performClick();
		// The first tap opens a dialog whose right button leads to BleAct for pairing; the second
		// tap below writes the profile.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
		BleAct ble = Robolectric.buildActivity(BleAct.class, next(check)).setup().get();
		// Picking the first box stores its address, which must equal BoxManager.ADDR.
		shadowOf((ListView) ble.findViewById(R.id.boxList)).performItemClick(0);
		assertEquals(BoxManager.ADDR, SpUtil.getBtAddr());

		button.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "蓝牙写号成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		JsonObject sub = order(id).getAsJsonArray("suborders").get(0).getAsJsonObject();
		assertTrue(sub.get("activated").getAsBoolean());
		assertEquals(BoxManager.ADDR, sub.get("box").getAsString());
		// The payload the box received must be 02 followed by the hex of the server's imsi and ki
		// joined by a comma.
		assertEquals("02" + Utils.bytesToHexString((sub.get("imsi").getAsString() + "," + sub.get("ki").getAsString()).getBytes()),
				Utils.bytesToHexString(BoxManager.getDefault().getUl02Ota()));
	}

	/** 续流量：选一个流量包（1024M 30 元），余额付后剩余流量加上它 */
	@Test
	public void dataPackAppendedToTheTrip() throws Exception {
		logIn(USER);
		String id = placeOrder(1, 1, in(2), in(4), 36);
		CheckMyOrderAct check = openPaidOrder();
		row(check, R.id.orderDetailsList).findViewById(R.id.button1).performClick();
		RenewActivity renew = Robolectric.buildActivity(RenewActivity.class, next(check)).setup().get();
		renew.findViewById(R.id.layout_two).performClick();
		AddFlowDataActivity flow = Robolectric.buildActivity(AddFlowDataActivity.class, next(renew)).setup().get();
		shadowOf((ListView) flow.findViewById(R.id.listView1)).performItemClick(1);
		flow.findViewById(R.id.layout_radio_one).performClick();
		flow.findViewById(R.id.layout_finish).performClick();
		assertEquals(PayOkActivity.class.getName(), next(flow).getComponent().getClassName());
		// 500 from the order plus the 1024 pack gives 1524 remaining, and 100 − 36 − 30 leaves a
		// balance of 34.
		assertEquals("1524", order(id).getAsJsonArray("suborders").get(0).getAsJsonObject().get("remaindata").getAsString());
		assertEquals(34, balance(), 0);
	}

	/** 微信付续天数：微信（替身）收到的是几天的金额；没付之前结束日期不变 */
	@Test
	public void weChatRenewalAsksForAllTheDays() throws Exception {
		logIn(USER);
		String id = placeOrder(1, 1, in(2), in(4), 36);
		CheckMyOrderAct check = openPaidOrder();
		row(check, R.id.orderDetailsList).findViewById(R.id.button1).performClick();
		RenewActivity renew = Robolectric.buildActivity(RenewActivity.class, next(check)).setup().get();
		renew.findViewById(R.id.layout_one).performClick();
		AddMealDayAct meal = Robolectric.buildActivity(AddMealDayAct.class, next(renew)).setup().get();
		meal.findViewById(R.id.layout_end).performClick();
		shadowOf(meal).receiveResult(next(meal), Activity.RESULT_OK, new Intent().putExtra("DATE", in(7)));
		meal.findViewById(R.id.layout_radio_four).performClick();
		// layout_radio_four takes the WXAPIFactory path; lastReq is cleared first so the wait
		// below sees only this request.
		WXAPIFactory.lastReq = null;
		meal.findViewById(R.id.layout_finish).performClick();
		waitFor(() -> WXAPIFactory.lastReq != null);
		assertEquals("时间续费 36.0", ((PayReq) WXAPIFactory.lastReq).extData);
		// No payment is confirmed, so the end date stays in(4) and the balance stays 64, that is
		// 100 − 36.
		assertEquals(in(4), order(id).getAsJsonArray("suborders").get(0).getAsJsonObject().get("end_date").getAsString());
		assertEquals(64, balance(), 0);
	}

	/** 合作方（香港，秘书转接）订单从“查看详情”续两天：每天 25 元加彩铃 5 元，FastRenewActivity 经 AddMealDayAct 用余额付 */
	@Test
	public void partnerTripRenewedFromItsDetails() throws Exception {
		logIn(USER);
		JSONObject data = new JSONObject().put("username", USER).put("type", "1").put("mcc", "454").put("mnc", "09")
				.put("crbt_id", "2").put("begin_date", in(2)).put("end_date", in(2)).put("total_price", "30.0").put("payment_mode", "1");
		// The partner order is created through the newfast endpoint with a total of 30.0 paid from
		// the balance, which leaves 70.
		String rsp = new HttpConnector().requestByHttpPut(ReleaseConfig.getUrl("86") + "api/order/newfast", Request.withData(data), null, false);
		String id = new JSONObject(rsp).getJSONObject("data").getString("order_id");
		CheckMyOrderAct check = openPaidOrder();
		row(check, R.id.orderDetailsList).findViewById(R.id.button1).performClick();
		Intent renew = next(check);
		// For a partner order the detail button leads to FastRenewActivity instead of
		// RenewActivity.
		assertEquals(FastRenewActivity.class.getName(), renew.getComponent().getClassName());
		FastRenewActivity fast = Robolectric.buildActivity(FastRenewActivity.class, renew).setup().get();
		FormsArrawsRightButton days = (FormsArrawsRightButton) fast.findViewById(R.id.layout_one);
		assertTrue(days.findViewById(R.id.tv_right).isShown());
		assertEquals("1天", days.getRightText());
		days.performClick();
		AddMealDayAct meal = Robolectric.buildActivity(AddMealDayAct.class, next(fast)).setup().get();
		meal.findViewById(R.id.layout_end).performClick();
		shadowOf(meal).receiveResult(next(meal), Activity.RESULT_OK, new Intent().putExtra("DATE", in(4)));
		// The end moves from in(2) to in(4): two days at 25 + 5 each, hence 60.0.
		assertEquals("60.0", ((TextView) meal.findViewById(R.id.tv_money)).getText().toString());
		meal.findViewById(R.id.layout_radio_one).performClick();
		meal.findViewById(R.id.layout_finish).performClick();
		assertEquals(PayOkActivity.class.getName(), next(meal).getComponent().getClassName());
		assertEquals(in(4), order(id).getAsJsonArray("suborders").get(0).getAsJsonObject().get("end_date").getAsString());
		// 70 left after the order, minus the 60 renewal, leaves 10.
		assertEquals(10, balance(), 0);
	}

	/** 续通话时没选通话包：提示选套餐，不下续费订单 */
	@Test
	public void voiceRenewalWithoutAPackIsRefused() throws Exception {
		logIn(USER);
		placeOrder(1, 1, in(2), in(4), 36);
		CheckMyOrderAct check = openPaidOrder();
		row(check, R.id.orderDetailsList).findViewById(R.id.button1).performClick();
		RenewActivity renew = Robolectric.buildActivity(RenewActivity.class, next(check)).setup().get();
		// layout_four opens the voice renewal; a payment method is picked below but no pack is.
		renew.findViewById(R.id.layout_four).performClick();
		AddLocalCallTimeAct voice = Robolectric.buildActivity(AddLocalCallTimeAct.class, next(renew)).setup().get();
		voice.findViewById(R.id.layout_radio_one).performClick();
		voice.findViewById(R.id.layout_finish).performClick();
		waitFor(() -> "请选择续费的套餐".equals(ShadowToast.getTextOfLatestToast()));
		// No activity was started and the balance is still 100 − 36, so no renewal order was
		// charged.
		assertEquals(null, shadowOf(voice).getNextStartedActivity());
		assertEquals(64, balance(), 0);
	}

	/** 合作方订单不选结束日期就用微信续：微信（替身）收到的是一天的金额（25 元加彩铃 5 元） */
	@Test
	public void weChatPartnerRenewalAsksForTheShownAmount() throws Exception {
		logIn(USER);
		JSONObject data = new JSONObject().put("username", USER).put("type", "1").put("mcc", "454").put("mnc", "09")
				.put("crbt_id", "2").put("begin_date", in(2)).put("end_date", in(2)).put("total_price", "30.0").put("payment_mode", "1");
		new HttpConnector().requestByHttpPut(ReleaseConfig.getUrl("86") + "api/order/newfast", Request.withData(data), null, false);
		CheckMyOrderAct check = openPaidOrder();
		row(check, R.id.orderDetailsList).findViewById(R.id.button1).performClick();
		FastRenewActivity fast = Robolectric.buildActivity(FastRenewActivity.class, next(check)).setup().get();
		fast.findViewById(R.id.layout_one).performClick();
		AddMealDayAct meal = Robolectric.buildActivity(AddMealDayAct.class, next(fast)).setup().get();
		// The end date is left as it opened, so the amount is the single day shown, 25 + 5 = 30.
		meal.findViewById(R.id.layout_radio_four).performClick();
		WXAPIFactory.lastReq = null;
		meal.findViewById(R.id.layout_finish).performClick();
		waitFor(() -> WXAPIFactory.lastReq != null);
		assertEquals("时间续费 30.0", ((PayReq) WXAPIFactory.lastReq).extData);
	}
}
