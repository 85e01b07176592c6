package app.strings;

import java.text.MessageFormat;

/**
 * Fills the {0}, {1}, ... places of a text pattern.
 */
public class TextFormat {
  public static String format(final String pattern, final Object... args) {
    return pattern == null ? null : MessageFormat.format(pattern, args);
  }
}
