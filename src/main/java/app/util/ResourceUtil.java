package app.util;

public class ResourceUtil {
}
