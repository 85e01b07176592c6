package com.app.engine.locale;

public class LocaleUtil {
}
