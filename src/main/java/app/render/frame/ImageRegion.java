package app.render.frame;

public class ImageRegion {
}
