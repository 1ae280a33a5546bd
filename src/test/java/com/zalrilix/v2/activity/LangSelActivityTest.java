/*
 * Drives the language screen under Robolectric. Picking an option and confirming stores language
 * type 3 through SpUtil, finishes the open home screen and starts a new one whose strings are
 * English. The second test stores the type before any screen exists and then checks the labels on
 * home and on the Me screen.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.view.FormsArrawsRightButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LangSelActivityTest {

	@Test
	public void choosingEnglishStoresItAndReopensHomeInEnglish() {
		// Home is built first so that an instance exists for the language confirmation to finish.
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		LangSelActivity lang = Robolectric.buildActivity(LangSelActivity.class).setup().get();
		lang.findViewById(R.id.layout_radio_down).performClick();
		lang.findViewById(R.id.layout_nav_right).performClick();

		assertEquals(3, SpUtil.getLangType());
		assertTrue(home.isFinishing());
		// The new home is built from the exact intent the language screen started, so any extras
		// it carries reach the rebuilt activity.
		Intent next = shadowOf(lang).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
		HomePageActivity again = Robolectric.buildActivity(HomePageActivity.class, next).setup().get();
		assertEquals("Me", again.getString(R.string.home_me));
	}

	@Test
	public void theStoredLanguageHoldsAtTheNextStartOnEveryScreen() {
		Engine.getInstance().init(RuntimeEnvironment.getApplication());
		// The language is stored before any activity is built, which reproduces a start with
		// English already chosen.
		SpUtil.setLangType(3);
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		assertEquals("Me", ((TextView) home.findViewById(R.id.home_me)).getText().toString());
		home.findViewById(R.id.home_me).performClick();
		MyActivity me = Robolectric.buildActivity(MyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("My orders", ((FormsArrawsRightButton) me.findViewById(R.id.layout_orders)).getLeftText());
		assertEquals("Me", ((TextView) me.findViewById(R.id.tv_nav_title)).getText().toString());
	}
}
