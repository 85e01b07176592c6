package app.strings;

public class TextFormat {
}
