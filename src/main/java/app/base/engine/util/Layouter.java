package app.base.engine.util;

public class Layouter {
}
