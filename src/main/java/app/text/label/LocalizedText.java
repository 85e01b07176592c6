package app.text.label;

public class LocalizedText {
}
