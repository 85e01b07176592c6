/*
 * Declares TileShape, a class with no fields, methods or constructors of its own.
 */
package app.scene2.control;

public class TileShape {
}
