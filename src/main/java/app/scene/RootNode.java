package app.scene;

public class RootNode {
}
