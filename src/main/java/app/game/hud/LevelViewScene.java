package app.game.hud;

public class LevelViewScene {
}
