package app.scene.list;

public class ScrollList {
}
