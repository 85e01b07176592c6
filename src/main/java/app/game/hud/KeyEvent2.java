package app.game.hud;

public class KeyEvent2 {
}
