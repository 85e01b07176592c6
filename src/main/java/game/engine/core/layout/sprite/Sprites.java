package game.engine.core.layout.sprite;

public class Sprites {
}
