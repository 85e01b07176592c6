package app.engine.core;

public class CommandData {
}
