package app.engine.core;

public class Transition {
}
