package app.base.engine.collection;

public class IntVector {
}
