package app.render.transform;

public class TransformPool {
}
