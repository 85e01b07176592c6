/*
 * Static logging entry points: each builds one line from a level word, the class, optionally the
 * method, and the message, then hands it to write. The destination is chosen for each line from
 * the shared static sink, so a setSink call affects every later line.
 */
package app.log;

import app.engine.framework.logging.LogSink;
import engine.log.Logger;

/**
 * The engine's log: lines read "level class.method: message" and go to the sink when it is a
 * Logger, to logcat otherwise.
 */
public final class EngineLog {
  private static final Logger logcat = new LogcatLogger();
  private static LogSink sink;

  private EngineLog() {
  }

  public static void setSink(LogSink s) {
    sink = s;
  }

  /**
   * Builds the line that error writes: ("Map", "load", "bad") gives "ERROR Map.load: bad".
   */
  public static String formatError(String cls, String method, String message) {
    return "ERROR " + cls + "." + method + ": " + message;
  }

  public static void error(String cls, String method, String message) {
    write(formatError(cls, method, message));
  }

  public static void warn(String cls, String method, String message) {
    write("WARN " + cls + "." + method + ": " + message);
  }

  public static void warn(String cls, String message) {
    write("WARN " + cls + ": " + message);
  }

  public static void log(String cls, String method, String message) {
    write("INFO " + cls + "." + method + ": " + message);
  }

  public static void say(String cls, String message) {
    write("INFO " + cls + ": " + message);
  }

  public static void unsupported(String cls, String method) {
    write("WARN " + cls + "." + method + ": not supported");
  }

  private static void write(String line) {
    // The field is read once, so the test and the cast see the same sink; a null sink falls to
    // logcat.
    Object s = sink;
    if (s instanceof Logger)
      ((Logger) s).log(line);
    else
      logcat.log(line);
  }
}
