package app.lib.engine.sort;

public interface Sortable {
}
