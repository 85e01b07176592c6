package com.app.engine.locale;

public class LocaleUtil {
	/**
	 * Splits a list such as "en,de fr" at commas and spaces; empty parts are dropped.
	 */
	public static String[] split(String locales) {
		String trimmed = locales.trim().replaceFirst("^[,\\s]+", "");
		return trimmed.isEmpty() ? new String[0] : trimmed.split("[,\\s]+");
	}

	/**
	 * Returns the entry equal to the locale, else the first entry with the same language ("en" for
	 * "en_GB"), else null. A null locale matches nothing.
	 */
	public static String match(String[] locales, String locale) {
		if (locale == null) return null;
		for (String l : locales) {
			if (l.equals(locale)) return l;
		}
		String language = language(locale);
		for (String l : locales) {
			if (language(l).equals(language)) return l;
		}
		return null;
	}

	private static String language(String locale) {
		int i = locale.indexOf('_') >= 0 ? locale.indexOf('_') : locale.indexOf('-');
		return i >= 0 ? locale.substring(0, i) : locale;
	}
}
