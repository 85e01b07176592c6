package game.util;

public class Copies {
}
