package app.draw.path;

public class BoxEditor {
}
