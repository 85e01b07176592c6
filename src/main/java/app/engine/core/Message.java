package app.engine.core;

public class Message {
}
