package app.render.transform;

public class Transforms {
}
