package app.core.engine.effect.sprite;

public class SpriteFactory {
}
