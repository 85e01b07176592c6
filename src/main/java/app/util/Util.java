package app.util;

public class Util {
}
