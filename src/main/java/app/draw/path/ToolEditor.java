package app.draw.path;

public class ToolEditor {
}
