package app.scene;

public class StaticNode {
}
