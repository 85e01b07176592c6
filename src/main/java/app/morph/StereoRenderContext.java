package app.morph;

public class StereoRenderContext {
}
