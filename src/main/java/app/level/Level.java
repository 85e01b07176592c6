package app.level;

public class Level {
}
