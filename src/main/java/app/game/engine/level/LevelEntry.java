package app.game.engine.level;

public class LevelEntry {
}
