package app.render.frame;

public class SpriteFrame {
}
