package game.engine.core.ui.scene;

public class Layout {
}
