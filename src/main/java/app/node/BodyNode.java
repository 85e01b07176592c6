package app.node;

public class BodyNode {
}
