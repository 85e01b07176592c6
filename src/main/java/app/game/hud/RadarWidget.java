package app.game.hud;

public class RadarWidget {
}
