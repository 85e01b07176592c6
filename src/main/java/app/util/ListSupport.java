package app.util;

public class ListSupport {
}
