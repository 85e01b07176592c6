package engine.scroll.render;

public class ImageSurface {
}
