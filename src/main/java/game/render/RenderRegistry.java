/*
 * Has no members of its own; ShapeState keeps the instance passed to its constructor.
 */
package game.render;

public class RenderRegistry {
}
