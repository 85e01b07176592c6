package app.scroll;

public class RenderTarget {
}
