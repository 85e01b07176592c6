/*
 * Declares an abstract class with no members, so it adds nothing to what its subclasses inherit
 * from Object.
 */
package app.element.base;

public abstract class ElementBase {
}
