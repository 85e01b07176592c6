package app.framework.core.graphics.scene;

public class EyeProjection {
}
