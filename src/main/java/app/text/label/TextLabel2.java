package app.text.label;

public class TextLabel2 {
}
