package app.render.frame;

/**
 * Something a frame region is bound to.
 */
public interface FrameDrawable {
    void onBind(FrameBinding region);
}
