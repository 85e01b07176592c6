package app.lib.engine.res;

public interface Keyed {
}
