package app.util;

public class CopyUtil {
}
