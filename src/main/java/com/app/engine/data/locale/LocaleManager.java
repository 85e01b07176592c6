package com.app.engine.data.locale;

public class LocaleManager {
}
