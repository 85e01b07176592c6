package app.scene.widget;

public class WidgetNode {
}
