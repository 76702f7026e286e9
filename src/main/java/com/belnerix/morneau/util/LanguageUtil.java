/*
 * Maps the device's default Locale to a short language code, which the tasks lowercase and send to
 * the server. getLanguage tells French, Spanish, US English and other English apart, while
 * getLanguageENorFR separates only French from English. Both return EN when no default locale is
 * found.
 */
package com.belnerix.morneau.util;

import java.util.Locale;

public class LanguageUtil {
	
	public static String getLanguage() {
		Locale current = Locale.getDefault();

		// EN is also the result for any locale not matched below; for example, en_GB gives the
		// pair en-gb, which is not en-us, so it stays EN.
		String ret = "EN";

		if (current != null) {
			// French matches by identity with the predefined French locales, by a display name of
			// français, or by ISO3 code fra. A locale such as fr_BE passes through the fra check.
			if (current.getDisplayLanguage() != null
					&& (Locale.FRANCE == current || Locale.FRENCH == current
							|| Locale.CANADA_FRENCH == current)
					|| current.getDisplayLanguage().equalsIgnoreCase("fran\u00e7ais")
					|| current.getISO3Language().equalsIgnoreCase("fra"))
				ret = "FR";
			else if (current.getDisplayLanguage() != null
					&& (current.getDisplayLanguage().equalsIgnoreCase("espa\u00f1ol") || current
							.getISO3Language().equalsIgnoreCase("spa")))
				ret = "ES";
			else if (Locale.US == current
					|| "en-us".equalsIgnoreCase(current.getDisplayLanguage())
					|| "en-us".equalsIgnoreCase(current.getLanguage() + "-" + current.getCountry()))
				ret = "EN-US";
			else
				ret = "EN";
		}

		return ret;
	}

	/**
	 * Uses the same French test as getLanguage, but every other locale, Spanish included, yields
	 * EN.
	 */
	public static String getLanguageENorFR() {
		Locale current = Locale.getDefault();

		String ret = "EN";

		if (current != null) {
			if (current.getDisplayLanguage() != null
					&& (Locale.FRANCE == current || Locale.FRENCH == current
							|| Locale.CANADA_FRENCH == current)
					|| current.getDisplayLanguage().equalsIgnoreCase("fran\u00e7ais")
					|| current.getISO3Language().equalsIgnoreCase("fra"))
				ret = "FR";
			else
				ret = "EN";
		}

		return ret;
	}

}
