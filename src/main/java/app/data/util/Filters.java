package app.data.util;

public class Filters {
}
