package app.style;

public class StyleSource {
}
