package app.scene.nav;

public class SceneEntry {
}
