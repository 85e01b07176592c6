package app.util;

public class ArrayUtil {
}
