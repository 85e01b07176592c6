package app.game.hud;

public class StateIconWidget {
}
