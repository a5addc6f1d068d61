/*
 * Checks the language registry behind the LanguageUtils singleton. The full set has over a hundred
 * entries, and the set from getMfpSupportedLanguageInfo is a strict subset whose entries all
 * report isMfpSupport. Lookups resolve by name or by Locale. Name lookup ignores case, so
 * "JAPANESE" finds the Japanese entry. Locale lookup tells countries apart, and unknown names or
 * locales give null.
 */
package com.velralio.nsp.common.util.language;

import static org.junit.Assert.*;

import java.util.Locale;
import java.util.Set;

import org.junit.Test;

public class LanguageUtilsTest {

	@Test
	public void registryLookups() {
		LanguageUtils utils = LanguageUtils.getInstance();
		Set<LanguageInfo> all = utils.getAllLanguageInfo();
		Set<LanguageInfo> supported = utils.getMfpSupportedLanguageInfo();
		assertTrue(all.size() > 100);
		assertTrue(all.containsAll(supported));
		assertTrue(supported.size() < all.size());
		for (LanguageInfo info : supported) {
			assertTrue(info.isMfpSupport());
		}

		LanguageInfo brazilian = utils.getLanguageInfo("portuguesebrazilian");
		assertEquals(new Locale("pt", "BR"), brazilian.getLocale());
		assertTrue(supported.contains(brazilian));
		assertEquals("Breton", utils.getLanguageInfo(new Locale("br")).getLanguage());
		// Both lookups return the very same instance, not merely an equal one.
		assertSame(brazilian, utils.getLanguageInfo(new Locale("pt", "BR")));
		// Same language, other country, so a different entry.
		assertEquals("PortugueseStandard", utils.getLanguageInfo(new Locale("pt", "PT")).getLanguage());
		assertEquals("Japanese", utils.getLanguageInfo(Locale.JAPAN).getLanguage());
		assertEquals(Locale.JAPANESE, utils.getLanguageInfo("JAPANESE").getLocale());
		assertNull(utils.getLanguageInfo("Klingon"));
		assertNull(utils.getLanguageInfo(new Locale("xx")));
	}
}
