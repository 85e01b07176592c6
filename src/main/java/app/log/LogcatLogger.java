/*
 * Forwards each engine log message to Android logcat at debug level, under a fixed tag.
 */
package app.log;

import android.util.Log;

import engine.log.Logger;

public class LogcatLogger extends Logger {
  public LogcatLogger() {
  }

  @Override
  public void log(String s) {
    Log.d("LoggaAndroid", s);
  }
}
