package app.game.hud;

public class FrameEntry {
}
