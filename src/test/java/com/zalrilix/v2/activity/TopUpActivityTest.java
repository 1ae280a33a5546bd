/*
 * Tests the account and top-up screens against the fake server kept in ServerTest's server.state.
 * One test opens the profile from MyActivity and checks the server's nickname, balance and the
 * link to TopUpActivity. The payment test picks 100 in AddMoneyActivity and pays through
 * MobileSecurePayer. It checks the failure dialog, the unpaid recharge order and the unchanged
 * balance. The last test checks that a balance of 2.675 is shown rounded to 2.68.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.pay.MobileSecurePayer;
import com.zalrilix.v2.view.FormsArrawsRightButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class TopUpActivityTest extends ServerTest {

	/** 我 → 个人信息：服务器上的昵称与余额，从这里去充值 */
	@Test
	public void profileShowsTheNicknameAndBalance() throws Exception {
		logInWithInfo("13800000001");
		MyActivity me = Robolectric.buildActivity(MyActivity.class).setup().get();
		me.findViewById(R.id.tv_name).performClick();
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class, shadowOf(me).getNextStartedActivity())
				.setup().get();
		assertEquals("张三", ((TextView) account.findViewById(R.id.layout_name).findViewById(R.id.tv_right)).getText().toString());
		// The balance from the server, 100.0, is shown with the unit appended.
		assertEquals("100.0元", ((TextView) account.findViewById(R.id.layout_ye).findViewById(R.id.tv_right2)).getText().toString());
		account.findViewById(R.id.layout_cz).performClick();
		assertEquals(TopUpActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
	}

	/** 我 → 充值 100 元，用支付宝客户端（替身，取消）：服务器上有未付的充值订单，余额不变 */
	@Test
	public void topUpByAlipayIsReportedUnpaid() throws Exception {
		logInWithInfo("13800000001");
		MyActivity me = Robolectric.buildActivity(MyActivity.class).setup().get();
		me.findViewById(R.id.layout_top_up).performClick();
		TopUpActivity top = Robolectric.buildActivity(TopUpActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
		top.findViewById(R.id.layout_czje).performClick();
		Intent req = shadowOf(top).getNextStartedActivity();
		AddMoneyActivity add = Robolectric.buildActivity(AddMoneyActivity.class, req).setup().get();
		// The row at index 1 is the 100 amount, as the assertion two lines down confirms.
		shadowOf((ListView) add.findViewById(R.id.lvMoney)).performItemClick(1);
		// Activities built separately do not pass results to each other, so the picker's result
		// code and intent are handed back to top by hand.
		shadowOf(top).receiveResult(req, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertEquals("100", ((FormsArrawsRightButton) top.findViewById(R.id.layout_czje)).getRightText());

		top.findViewById(R.id.layout_radio_one).performClick();
		top.findViewById(R.id.layout_finish).performClick();
		// The failure is reported through a dialog that appears only after the payment call
		// returns, so the test polls for it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("支付失败。交易状态码:6001", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Index 0 is taken as the recharge order, which holds only while this test places the only
		// order.
		JsonObject order = server.state.getAsJsonArray("orders").get(0).getAsJsonObject();
		assertEquals("recharge", order.get("type").getAsString());
		assertEquals(100.0, order.get("price").getAsDouble(), 0);
		assertEquals("unpaid", order.get("status").getAsString());
		// The order string sent to the payer must carry the server's order_id as out_trade_no,
		// tying the payment to the server order.
		assertTrue(MobileSecurePayer.lastOrderInfo.contains("out_trade_no=\"" + order.get("order_id").getAsString() + "\""));
		// The order stays unpaid, so the server balance stays at 100.0.
		assertEquals(100.0, server.user("13800000001").get("balance").getAsDouble(), 0);
	}

	/** 余额 2.675 元显示为 2.68 元 */
	@Test
	public void theBalanceIsRoundedHalfUpToTheCent() throws Exception {
		// Set before signing in so the login loads it. As a double, 2.675 is slightly less than
		// 2.675, about 2.67499999. Half-up rounding on the raw double would therefore give 2.67,
		// and the expected 2.68 needs rounding on the decimal value.
		server.user("13800000001").addProperty("balance", 2.675);
		logInWithInfo("13800000001");
		TopUpActivity top = Robolectric.buildActivity(TopUpActivity.class).setup().get();
		assertEquals("2.68元", ((TextView) top.findViewById(R.id.layout_ye).findViewById(R.id.tv_right2)).getText().toString());
	}
}
