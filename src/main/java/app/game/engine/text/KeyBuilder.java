package app.game.engine.text;

public class KeyBuilder {
}
