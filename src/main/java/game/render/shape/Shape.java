package game.render.shape;

/**
 * The collision or placement shape of a tile, such as a box or a bounds volume.
 */
public class Shape implements Cloneable {
    /** Returns whether the shape has a usable extent; subclasses with an empty state say no. */
    public boolean isValid() {
        return true;
    }

    /** A field-by-field copy of the same class. */
    public Shape copy() {
        try {
            return (Shape) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Null stays null. */
    public static Shape copyOf(Shape shape) {
        return shape != null ? shape.copy() : null;
    }
}
