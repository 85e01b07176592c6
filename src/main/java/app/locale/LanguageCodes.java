package app.locale;

public class LanguageCodes {
}
