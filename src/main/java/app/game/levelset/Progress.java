package app.game.levelset;

public class Progress {
}
