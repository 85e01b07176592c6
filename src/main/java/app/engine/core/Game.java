package app.engine.core;

public class Game {
}
