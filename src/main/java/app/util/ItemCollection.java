package app.util;

public class ItemCollection {
}
