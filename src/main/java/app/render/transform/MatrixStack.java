package app.render.transform;

public class MatrixStack {
}
