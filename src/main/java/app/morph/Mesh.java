package app.morph;

public abstract class Mesh {
}
