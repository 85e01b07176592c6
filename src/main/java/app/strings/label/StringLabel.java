package app.strings.label;

public class StringLabel {
}
