package engine.log;

public abstract class Logger {
}
