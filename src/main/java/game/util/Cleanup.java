package game.util;

public class Cleanup {
}
