package app.style;

public class BackgroundStyle {
}
