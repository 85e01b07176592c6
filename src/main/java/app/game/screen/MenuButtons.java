package app.game.screen;

public class MenuButtons {
}
