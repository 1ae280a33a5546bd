/*
 * Checks that FormsEditText and FormsEditTextCentre, both built from an empty attribute set, give
 * their inner fields ed and ed_down the hint colour 0xffaaaaaa.
 */
package com.zalrilix.v2.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;

import com.zalrilix.lifenumber.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormsEditTextTest {

	@Test
	public void theHintsAreGrey() {
		Context app = RuntimeEnvironment.getApplication();
		EditText ed = (EditText) new FormsEditText(app, Robolectric.buildAttributeSet().build()).findViewById(R.id.ed);
		EditText centre = (EditText) new FormsEditTextCentre(app, Robolectric.buildAttributeSet().build()).findViewById(R.id.ed_down);
		// The colour is compared as ARGB, so the expected value carries full alpha.
		assertEquals(0xffaaaaaa, ed.getCurrentHintTextColor());
		assertEquals(0xffaaaaaa, centre.getCurrentHintTextColor());
	}
}
