package app.lib.engine.node;

public class HeapSorter {
}
