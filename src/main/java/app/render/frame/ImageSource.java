package app.render.frame;

public class ImageSource {
}
