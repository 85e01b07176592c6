package app.tiles;

/**
 * A map tile with attribute bits.
 */
public interface TileBase {
    boolean hasAttribute(int attribute);
}
