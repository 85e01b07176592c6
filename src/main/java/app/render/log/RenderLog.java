/*
 * Declares an empty class with no fields or methods.
 */
package app.render.log;

public class RenderLog {
}
