package app.style;

public class StyleSheet {
}
