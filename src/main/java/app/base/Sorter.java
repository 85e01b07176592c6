package app.base;

public class Sorter {
}
