package app.scene2;

public abstract class SpriteBase {
}
