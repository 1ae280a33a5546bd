/*
 * Checks that ContactSectionSelectBar reports nothing for a touch made before init has given it
 * sections. After init with the single section W, the same touch is reported as W through
 * onSelectSection.
 */
package com.zalrilix.v2.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.zalrilix.model.PhoneSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactSectionSelectBarTest {

	@Test
	public void aTouchSelectsNothingUntilTheListHasItsSections() {
		ContactSectionSelectBar bar = new ContactSectionSelectBar(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().build());
		final List<String> selected = new ArrayList<String>();
		bar.setOnSelectListener(new ContactSectionSelectBar.OnSelectListener() {
			@Override
			public void onSelectPosition(List<PhoneSection> phones, int index) {
			}

			@Override
			public void onSelectSection(List<PhoneSection> phones, String name) {
				selected.add(name);
			}
		});
		// Laid out 20 by 270, so the touch at (10, 15) lands inside the bar. With one section, W
		// is the only possible choice.
		bar.layout(0, 0, 20, 270);
		MotionEvent touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 15, 0);
		bar.dispatchTouchEvent(touch); // the contacts are still loading
		assertEquals(0, selected.size());
		// The second argument of init is null here, and the bar must accept that.
		bar.init(Arrays.asList(new PhoneSection('W')), null);
		bar.dispatchTouchEvent(touch);
		assertEquals(Arrays.asList("W"), selected);
	}
}
