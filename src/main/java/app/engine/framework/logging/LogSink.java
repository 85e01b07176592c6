package app.engine.framework.logging;

public class LogSink {
}
