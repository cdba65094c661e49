/*
 * Plain JUnit checks of the rules the screens rely on: StringUtils distance text, the EmgEncrypt
 * datum shift and Constant.getLanguage's mapping from locale to code.
 */
package com.fenvevia.aeri.chargestate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvevia.aeri.chargestate.util.EmgEncrypt;
import com.fenvevia.aeri.chargestate.util.MyPoint;
import com.fenvevia.aeri.chargestate.util.StringUtils;

import java.util.Locale;

import org.junit.Test;

/** The rules under the screens: distance text, datum shift, language code. */
public class RulesTest {

	@Test
	public void distanceIsMetresUnderOneKilometreElseKilometres() {
		// 0.35 km: round(350.0) gives 350, so 350m.
		assertEquals("350m", StringUtils.unitTransform(0.35));
		// 0.999 is still under 1, so the result is in metres: round(999.0) gives 999.
		assertEquals("999m", StringUtils.unitTransform(0.999));
		// Exactly 1.0 fails km < 1 and takes the one-decimal kilometre branch, and 12.34 prints as
		// 12.3km.
		assertEquals("1.0km", StringUtils.unitTransform(1.0));
		assertEquals("12.3km", StringUtils.unitTransform(12.34));
	}

	@Test
	public void fixInChinaShiftsBySomeHundredMetresAndOutsideStays() {
		MyPoint shifted = EmgEncrypt.getEncriptPoint(114.0579, 22.5431);
		// GetDistanceByDegree returns kilometres, hence the factor 1000. A fix in central Shenzhen
		// should move between 200 and 1000 metres.
		double metres = 1000 * new GetDistance().GetDistanceByDegree(114.0579, 22.5431,
				shifted.getX(), shifted.getY());
		assertTrue("shift " + metres, metres > 200 && metres < 1000);

		// London lies west of the box's lower longitude bound, so it comes back unchanged. A delta
		// of 0 demands exact equality.
		MyPoint london = EmgEncrypt.getEncriptPoint(-0.1278, 51.5074);
		assertEquals(-0.1278, london.getX(), 0);
		assertEquals(51.5074, london.getY(), 0);
	}

	@Test
	public void languageCodeFollowsTheLocale() {
		Locale before = Locale.getDefault();
		try {
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
			// Simplified Chinese maps to 0, traditional Chinese to 1 and UK to 2. A locale with no
			// mapping, such as France, falls back to 0.
			assertEquals(0, Constant.getLanguage());
			Locale.setDefault(Locale.TRADITIONAL_CHINESE);
			assertEquals(1, Constant.getLanguage());
			Locale.setDefault(Locale.UK);
			assertEquals(2, Constant.getLanguage());
			Locale.setDefault(Locale.FRANCE);
			assertEquals(0, Constant.getLanguage());
		} finally {
			// The default locale is JVM-wide, so it is restored even when an assertion fails.
			Locale.setDefault(before);
		}
	}
}
