package app.render.frame;

public class SpriteBuilder {
}
