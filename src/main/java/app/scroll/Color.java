package app.scroll;

public class Color {
}
