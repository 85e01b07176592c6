package app.render.transform;

public class Transforms {
    /** Shared identity; callers draw with it and must not change it. */
    public static final Transform IDENTITY = new Matrix4();
}
