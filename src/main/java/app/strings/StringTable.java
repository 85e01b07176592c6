package app.strings;

public class StringTable {
}
