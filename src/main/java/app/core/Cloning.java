package app.core;

public class Cloning {
}
