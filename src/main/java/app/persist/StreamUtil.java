package app.persist;

public class StreamUtil {
}
