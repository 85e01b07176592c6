package app.base.engine.render.transform;

public class BasicMatrixStack {
}
