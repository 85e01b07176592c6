/*
 * An empty class: it declares no fields or methods of its own.
 */
package app.engine.core.render.transform;

public class MatrixBase {
}
