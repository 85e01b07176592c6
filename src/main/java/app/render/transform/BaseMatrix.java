/*
 * An empty matrix class that declares no fields or methods of its own.
 */
package app.render.transform;

public class BaseMatrix {
}
