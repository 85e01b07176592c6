package app.base.engine.core;

public class Requirement {
}
