package app.render.frame;

public class FrameSprite {
}
