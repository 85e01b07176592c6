package game.visit;

public class NodeTraversal {
}
