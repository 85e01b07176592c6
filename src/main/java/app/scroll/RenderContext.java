package app.scroll;

public class RenderContext {
}
