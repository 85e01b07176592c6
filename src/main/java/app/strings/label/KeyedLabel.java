package app.strings.label;

public class KeyedLabel {
}
