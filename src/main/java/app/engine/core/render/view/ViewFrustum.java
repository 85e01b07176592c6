package app.engine.core.render.view;

public class ViewFrustum {
}
