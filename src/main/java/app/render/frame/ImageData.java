package app.render.frame;

public class ImageData {
}
