/*
 * Tests MealTwoActivity, the operator-package screen opened from destination row 4. answer()
 * drives each sub-screen it opens (package, card size or type, number of cards) and feeds that
 * screen's result back. The finish button then writes the order total into the Engine cart.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.model.Cart;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MealTwoActivityTest extends ServerTest {

	/** 打开 meal 点 button 要的界面 cls，在上面做 act，把结果交回 meal */
	private static <T extends Activity> void answer(Activity meal, int button, Class<T> cls, java.util.function.Consumer<T> act) {
		// cls is built from the intent meal started for a result; act must set that screen's
		// result, because whatever result it holds afterwards goes straight back to meal.
		meal.findViewById(button).performClick();
		Intent req = shadowOf(meal).getNextStartedActivityForResult().intent;
		T a = Robolectric.buildActivity(cls, req).setup().get();
		act.accept(a);
		shadowOf(meal).receiveResult(req, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	@Test
	public void operatorPackageTimesTheCardsGoesToTheCart() throws Exception {
		logIn("13800000001");
		SelDestActivity dest = Robolectric.buildActivity(SelDestActivity.class).setup().get();
		ListView list = (ListView) dest.findViewById(R.id.dest);
		assertEquals("日本", ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.tvDesc)).getText());
		shadowOf(list).performItemClick(4);
		waitFor(() -> shadowOf(dest).peekNextStartedActivity() != null);
		MealTwoActivity meal = Robolectric.buildActivity(MealTwoActivity.class, shadowOf(dest).getNextStartedActivity()).setup().get();

		// 日本的套餐按价格排列：500M 60 元在前
		answer(meal, R.id.btnChoice, PackageActivity.class, p -> {
			ListView l = (ListView) p.findViewById(R.id.listView1);
			assertEquals(3, l.getAdapter().getCount());
			shadowOf(l).performItemClick(0);
		});
		answer(meal, R.id.cardScale, SelCardScaleActivity.class, s -> s.findViewById(R.id.layout_radio_two).performClick());
		answer(meal, R.id.forWho, AddUsrNumActivity.class, n -> {
			((EditText) n.findViewById(R.id.etNum)).setText("2");
			n.findViewById(R.id.btnOk).performClick();
		});
		// 120.0 is the 60 package times the 2 cards entered on AddUsrNumActivity; the chosen card
		// size adds nothing.
		assertEquals("120.0", ((TextView) meal.findViewById(R.id.tv_money)).getText().toString());

		meal.findViewById(R.id.finishBtn).performClick();
		// There is no wait here, so the cart must already hold the order when performClick
		// returns.
		assertEquals(120.0, Cart.deSerialization(Engine.getInstance().getCart()).getTtlOrderPrice(), 0);
	}

	/** 已有 VSIM（卡类型 3）不用选卡大小：卡大小一栏隐藏，照样加入购物车 */
	@Test
	public void aCardTypeWithoutASizeGoesToTheCart() throws Exception {
		logIn("13800000001");
		SelDestActivity dest = Robolectric.buildActivity(SelDestActivity.class).setup().get();
		shadowOf((ListView) dest.findViewById(R.id.dest)).performItemClick(4);
		waitFor(() -> shadowOf(dest).peekNextStartedActivity() != null);
		MealTwoActivity meal = Robolectric.buildActivity(MealTwoActivity.class, shadowOf(dest).getNextStartedActivity()).setup().get();
		answer(meal, R.id.btnChoice, PackageActivity.class, p -> shadowOf((ListView) p.findViewById(R.id.listView1)).performItemClick(0));
		// Card type three hides the size row, so this path never opens SelCardScaleActivity, and
		// with one card the total is the 60 package alone.
		answer(meal, R.id.cardType, SelCardTypeActivity.class, t -> t.findViewById(R.id.layout_radio_three).performClick());
		assertFalse(meal.findViewById(R.id.cardScale).isShown());
		answer(meal, R.id.forWho, AddUsrNumActivity.class, n -> {
			((EditText) n.findViewById(R.id.etNum)).setText("1");
			n.findViewById(R.id.btnOk).performClick();
		});
		meal.findViewById(R.id.finishBtn).performClick();
		assertEquals(60.0, Cart.deSerialization(Engine.getInstance().getCart()).getTtlOrderPrice(), 0);
	}
}
