package app.lang;

public class Bools {
}
