/*
 * Tests the per-day plan screen MealOneActivity, opened from a destination row after logIn. Dates
 * come from SelectDateAct and extra cards from AddUsrPhoneActivity, and each sub-screen's result
 * is passed back by hand. The cart in Engine is then deserialised to check the prices, mcc, dates
 * and phone stored with the card.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.model.Cart;
import com.zalrilix.v2.model.Commodity;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsRightOnOff;
import com.zalrilix.v2.view.SelectDateAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MealOneActivityTest extends ServerTest {

	/** 在 act 打开的日期选择界面上选 date（yyyy-MM-dd）并确定 */
	static void pickDate(Activity act, String date) {
		// Expects the last thing act did to be starting the date picker for a result; the same
		// request intent is used when the answer is handed back.
		Intent req = shadowOf(act).getNextStartedActivityForResult().intent;
		SelectDateAct sel = Robolectric.buildActivity(SelectDateAct.class, req).setup().get();
		// DatePicker counts months from 0, hence the minus one below: a month of 05 becomes 4.
		String[] ymd = date.split("-");
		((DatePicker) sel.findViewById(R.id.timePicker1)).updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1,
				Integer.parseInt(ymd[2]));
		sel.findViewById(R.id.btnOK).performClick();
		shadowOf(act).receiveResult(req, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
	}

	/** 从目的地列表打开一个国家（name，列表的第 row 行）的按天套餐 */
	private MealOneActivity open(int row, String name) throws Exception {
		logIn("13800000001");
		SelDestActivity dest = Robolectric.buildActivity(SelDestActivity.class).setup().get();
		ListView list = (ListView) dest.findViewById(R.id.dest);
		// The row's label is checked before the click, so a reordered destination list fails here
		// rather than in the price checks.
		assertEquals(name, ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tvDesc)).getText());
		shadowOf(list).performItemClick(row);
		waitFor(() -> shadowOf(dest).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(MealOneActivity.class, shadowOf(dest).getNextStartedActivity()).setup().get();
	}

	@Test
	public void simPricedForTheChosenDatesLandsInTheCart() throws Exception {
		MealOneActivity meal = open(1, "美国");
		String start = Utils.GetDate(3, "yyyy-MM-dd");
		meal.findViewById(R.id.layout_start).performClick();
		pickDate(meal, start);
		meal.findViewById(R.id.layout_end).performClick();
		// The start is 3 days ahead; adding 9 and counting both ends gives the 10 days priced
		// below.
		pickDate(meal, Utils.GetSomeDate(start, 9));
		// 美国：每天 14 元，10 天
		assertEquals("￥140.0", ((TextView) meal.findViewById(R.id.tv_money)).getText().toString());

		meal.findViewById(R.id.btnAddToCart).performClick();
		waitFor(() -> !Engine.getInstance().getCart().equals(""));
		Commodity c = Cart.deSerialization(Engine.getInstance().getCart()).getCommodityItems().get(0);
		assertEquals(140.0, c.getTotalPrice(), 0);
		assertEquals("310", c.getSimCard().getMcc());
		assertEquals(start, c.getSimCard().getBeginDate());
		assertEquals("13800000001", c.getSimCard().getUsrSimInfo().getPhone());
		// Adding to the cart starts another activity with a PreActivity extra; only its presence
		// is checked.
		assertNotNull(shadowOf(meal).getNextStartedActivity().getStringExtra("PreActivity"));
	}

	@Test
	public void anEndBeforeTheStartIsRefused() throws Exception {
		MealOneActivity meal = open(2, "印度尼西亚");
		FormsArrawsRightDownBt end = (FormsArrawsRightDownBt) meal.findViewById(R.id.layout_end);
		String before = end.getRightText();
		end.performClick();
		// Today lies before the start the screen opened with, so the pick must be refused with a
		// toast and leave the end text unchanged.
		pickDate(meal, Utils.GetDate(0, "yyyy-MM-dd"));
		waitFor(() -> "结束日期不能早于开始日期".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, end.getRightText());
	}

	@Test
	public void extraCardsWithTheLocalNumberAreChargedOneUnitEach() throws Exception {
		MealOneActivity meal = open(3, "香港");
		meal.findViewById(R.id.forWho).performClick();
		Intent req = shadowOf(meal).getNextStartedActivityForResult().intent;
		AddUsrPhoneActivity add = Robolectric.buildActivity(AddUsrPhoneActivity.class, req).setup().get();
		// The loop below expects layout_sims to hold at least two rows after this tap.
		add.findViewById(R.id.btnAddSim).performClick();
		ViewGroup sims = (ViewGroup) add.findViewById(R.id.layout_sims);
		// Each extra card gets its own number and has its layout_lxxh switch turned on; the switch
		// adds 1 per card to the price.
		for (int i = 0; i < 2; i++) {
			((EditText) sims.getChildAt(i).findViewById(R.id.etUsrPhone)).setText("1390000000" + i);
			((FormsRightOnOff) sims.getChildAt(i).findViewById(R.id.layout_lxxh)).tButton.setChecked(true);
		}
		add.findViewById(R.id.btnOk).performClick();
		shadowOf(meal).receiveResult(req, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		// 香港一天 12 元：主卡 12，两张副卡各 12 加联想号 1 元
		assertEquals("￥38.0", ((TextView) meal.findViewById(R.id.tv_money)).getText().toString());
		// 每张副卡带的是它自己的金额
		meal.findViewById(R.id.btnAddToCart).performClick();
		waitFor(() -> !Engine.getInstance().getCart().equals(""));
		// The card is turned back into JSON with Response.gson so the per-card fields can be read
		// under their serialised names.
		JsonArray cards = Response.gson.toJsonTree(Cart.deSerialization(Engine.getInstance().getCart()).getCommodityItems().get(0)
				.getSimCard()).getAsJsonObject().getAsJsonArray("operatorPhoneNumbers");
		for (int i = 0; i < 2; i++) {
			assertEquals(1.0, cards.get(i).getAsJsonObject().get("lxnum_price").getAsDouble(), 0);
			// 13.0 per extra card is the 12 day price plus the 1 for the switch.
			assertEquals(13.0, cards.get(i).getAsJsonObject().get("price_package").getAsDouble(), 0);
		}
	}
}
