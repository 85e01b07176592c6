package app.text.layout;

public class PageIndicator {
}
