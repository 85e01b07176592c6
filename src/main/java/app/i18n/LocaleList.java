package app.i18n;

/**
 * The enabled locales as the config stores them: one string, the locales separated by commas.
 */
public class LocaleList {

    private LocaleList() {
    }

    public static String of(String[] locales) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < locales.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(locales[i]);
        }
        return sb.toString();
    }
}
