package app.engine.framework.render;

public class Display {
}
