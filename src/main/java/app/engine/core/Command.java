package app.engine.core;

public class Command {
}
