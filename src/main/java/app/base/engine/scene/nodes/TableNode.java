package app.base.engine.scene.nodes;

public class TableNode {
}
