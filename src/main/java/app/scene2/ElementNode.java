package app.scene2;

public abstract class ElementNode {
}
