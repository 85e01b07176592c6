package app.lib.engine.sort;

public class Sorting {
}
