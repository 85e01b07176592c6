package app.framework.android.display.gl.impl.view.system;

public abstract class GlGfxSystem3D {
}
