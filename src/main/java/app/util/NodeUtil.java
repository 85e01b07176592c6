package app.util;

public class NodeUtil {
}
