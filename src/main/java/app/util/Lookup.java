package app.util;

public class Lookup {
}
