package game.map;

public abstract class GridItem {
}
