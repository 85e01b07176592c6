package app.style;

public class StyleProperty {
}
