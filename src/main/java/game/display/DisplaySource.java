package game.display;

public class DisplaySource {
}
