package engine.log;

/**
 * Receives the engine's log lines.
 */
public abstract class Logger {
  public abstract void log(String line);
}
