/*
 * An empty class: it declares no fields or methods of its own.
 */
package app.engine.util;

public class ResourceCatalog {
}
