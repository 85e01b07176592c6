package app.render.frame;

public class FrameTexture {
}
