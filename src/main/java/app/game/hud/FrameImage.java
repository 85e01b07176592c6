package app.game.hud;

public class FrameImage {
}
