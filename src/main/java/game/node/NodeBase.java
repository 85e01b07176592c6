package game.node;

public abstract class NodeBase {
}
