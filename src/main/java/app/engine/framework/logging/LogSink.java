package app.engine.framework.logging;

/**
 * Where log lines go: errors to the error stream, everything else to the output stream.
 */
public class LogSink {
	public static final int INFO = 0, WARN = 1, ERROR = 2;

	public void write(int level, String tag, String message) {
		String line = tag + ": " + message;
		if (level >= ERROR)
			System.err.println(line);
		else
			System.out.println(line);
	}
}
