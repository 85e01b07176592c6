package app.scroll;

public abstract class Primitive {
}
