package app.game.level.widget;

public class LevelPopup {
}
