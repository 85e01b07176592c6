package app.game.engine.collection;

public class NodeFactory {
}
