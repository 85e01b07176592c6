package app.framework.core.graphics;

public class ViewRenderer {
}
