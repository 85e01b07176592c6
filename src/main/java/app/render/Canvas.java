package app.render;

public class Canvas {
}
