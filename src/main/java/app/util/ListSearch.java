package app.util;

public class ListSearch {
}
