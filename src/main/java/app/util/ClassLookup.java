/*
 * Reports whether a named class can be loaded by calling Class.forName. A ClassNotFoundException
 * counts as absent.
 */
package app.util;

import engine.platform.PlatformSupport;

public class ClassLookup extends PlatformSupport {
  public static boolean hasClass(String className) {
    Class<?> clazz = null;
    try {
      clazz = Class.forName(className);
    } catch (ClassNotFoundException ex) {
    }
    return clazz != null;
  }
}
