package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LangSelActivityTest {

	@Test
	public void choosingEnglishStoresItAndReopensHomeInEnglish() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		LangSelActivity lang = Robolectric.buildActivity(LangSelActivity.class).setup().get();
		lang.findViewById(R.id.layout_radio_down).performClick();
		lang.findViewById(R.id.layout_nav_right).performClick();

		assertEquals(3, SpUtil.getLangType());
		assertTrue(home.isFinishing());
		Intent next = shadowOf(lang).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
		HomePageActivity again = Robolectric.buildActivity(HomePageActivity.class, next).setup().get();
		assertEquals("Me", again.getString(R.string.home_me));
	}
}
