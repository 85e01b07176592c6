package app.scene.scroll;

public class ScrollContainer {
}
