package app.list;

public class ListLayout {
}
