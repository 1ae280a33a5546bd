/*
 * Builds the home screen under Robolectric and checks two things: creating it registers that same
 * instance as the Engine's homePageAct, and each module entry shows its label.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

	@Test
	public void homeListsTheModulesAndBecomesTheHub() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		assertSame(home, Engine.getInstance().homePageAct);
		// ids and names are parallel arrays, so entry i of ids must show names[i]; a new module
		// has to be added to both at the same index.
		int[] ids = { R.id.home_calls, R.id.home_contacts, R.id.home_messages, R.id.home_trips, R.id.home_shop,
				R.id.home_orders, R.id.home_me };
		String[] names = { "通话记录", "联系人", "消息", "行程", "商城", "我的订单", "我" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(names[i], ((TextView) home.findViewById(ids[i])).getText().toString());
		}
	}
}
