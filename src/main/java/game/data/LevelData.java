package game.data;

public class LevelData {
}
