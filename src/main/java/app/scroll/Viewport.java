package app.scroll;

public class Viewport {
}
