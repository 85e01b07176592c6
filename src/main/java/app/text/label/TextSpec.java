package app.text.label;

public class TextSpec {
}
