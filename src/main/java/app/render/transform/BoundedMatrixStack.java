package app.render.transform;

public class BoundedMatrixStack {
}
