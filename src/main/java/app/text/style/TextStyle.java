package app.text.style;

public class TextStyle {
}
