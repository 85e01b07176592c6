package app.render.transform;

public class TransformConstants {
}
