package app.data.util;

public class Entry {
}
