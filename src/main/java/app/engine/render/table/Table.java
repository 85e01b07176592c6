package app.engine.render.table;

public class Table {
}
