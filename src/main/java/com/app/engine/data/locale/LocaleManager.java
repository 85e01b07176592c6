package com.app.engine.data.locale;

/**
 * Holds the current locale and the locales the app offers.
 */
public interface LocaleManager {
	String getLocale();

	void setLocale(String locale);

	void setAvailableLocales(String[] locales);
}
