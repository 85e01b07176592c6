package app.core.engine.scroll;

public interface ValueTable {
}
