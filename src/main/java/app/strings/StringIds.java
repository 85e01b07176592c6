package app.strings;

public class StringIds {
}
