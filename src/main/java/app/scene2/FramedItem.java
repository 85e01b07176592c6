/*
 * A FramedElement subclass that adds no fields or methods.
 */
package app.scene2;

public class FramedItem extends FramedElement {
}
