package app.lib.engine.node;

public class NodeOrder {
}
