package app.text.layout;

public class FontRegistry {
}
