package app.scene.layout;

public class LinearGroup {
}
