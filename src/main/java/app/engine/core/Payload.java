package app.engine.core;

public class Payload {
}
