package app.render.frame;

public class Frame {
}
