package app.tiles;

public class TileBase {
}
