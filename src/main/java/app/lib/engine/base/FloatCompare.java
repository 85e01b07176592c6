package app.lib.engine.base;

public class FloatCompare {
}
