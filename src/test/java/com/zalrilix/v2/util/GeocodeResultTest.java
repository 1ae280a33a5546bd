/*
 * Checks that GeocodeResult, fed a status-only JSON answer through both setValues and
 * setValuesAddress, leaves country null.
 */
package com.zalrilix.v2.util;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeocodeResultTest {

	@Test
	public void anAnswerWithoutResultsGivesNoCountry() {
		GeocodeResult r = new GeocodeResult();
		r.setValues("{\"status\":\"OVER_QUERY_LIMIT\"}");
		r.setValuesAddress("{\"status\":\"OVER_QUERY_LIMIT\"}");
		assertNull(r.country);
	}
}
