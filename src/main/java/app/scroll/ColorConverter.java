package app.scroll;

public class ColorConverter {
}
