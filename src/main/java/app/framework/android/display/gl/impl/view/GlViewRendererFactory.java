package app.framework.android.display.gl.impl.view;

public class GlViewRendererFactory {
}
