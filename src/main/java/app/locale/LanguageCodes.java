package app.locale;

/**
 * Language codes such as "en" packed into ints and back: up to four chars, first char highest.
 * The packed int is also the id of the language's name in the text table.
 */
public class LanguageCodes {
  public static int toId(final String code) {
    int id = 0;
    for (int i = 0; i < code.length() && i < 4; i++) {
      id = (id << 8) | (code.charAt(i) & 0xff);
    }
    return id;
  }

  public static String toCode(final int id) {
    final StringBuilder code = new StringBuilder(4);
    for (int shift = 24; shift >= 0; shift -= 8) {
      final int c = (id >>> shift) & 0xff;
      if (c != 0) code.append((char) c);
    }
    return code.toString();
  }
}
