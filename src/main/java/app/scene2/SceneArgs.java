package app.scene2;

public class SceneArgs {
}
