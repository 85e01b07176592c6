package app.ui;

import app.strings.TextFormat;

/**
 * Text helpers of the ui: formatting goes through TextFormat.
 */
public class TextUtil {
  public static String format(final String pattern, final Object... args) {
    return TextFormat.format(pattern, args);
  }
}
