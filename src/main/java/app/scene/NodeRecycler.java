package app.scene;

public class NodeRecycler {
}
