package app.morph;

import app.animation.curve.CurveFactory;
import app.animation.curve.TrackEvaluator;
import app.animation.curve.ValueVisitor;
import app.render.frame.FrameData;
import app.render.transform.Matrix4;
import app.render.transform.Transform;
import app.scroll.RenderContext;

/**
 * A textured pass of a material (node type 404): the image it samples, its blend mode (0 adds,
 * 3 modulates, 5 modulates twice), wrapping, filtering and frame animation settings, and the
 * texture transform that animation tracks and the viewport scale act on.
 */
public class RenderPass extends RenderContext implements ValueVisitor {
    private static final int MODULATE = 3;

    private final Matrix4 transform = new Matrix4();
    private TrackEvaluator listener;
    private FrameData source;
    private int blendMode = MODULATE;
    private int padX;
    private int padY;
    private int levelFilter;
    private int imageFilter;
    private int filterMode;
    private int frameMode;
    private int timeOffset;

    /** The renderer only creates the pass; a pass keeps no link to it. */
    public RenderPass(BaseRenderer renderer) {
    }

    /** The blend mode that configure takes by default: modulate. */
    public static int defaultPass() {
        return MODULATE;
    }

    /** The filter mode that setFrames takes by default. */
    public static int defaultMode() {
        return 0;
    }

    public void setSource(FrameData source) {
        this.source = source;
    }

    public void setImage(FrameData image) {
        this.source = image;
    }

    public final FrameData getImage() {
        return source;
    }

    /** An image with power-of-two sides: it may repeat. */
    public void markInside() {
        setPadding(1, 1);
    }

    /** Any other image is clamped and drawn from its base level only. */
    public void markOutside() {
        setPadding(0, 0);
        levelFilter = 0;
    }

    public void setBlendMode(int mode) {
        blendMode = mode;
    }

    public boolean isAdditive() {
        return blendMode == 0;
    }

    /** Wrapping per axis. */
    public void setPadding(int x, int y) {
        padX = x;
        padY = y;
    }

    public void configure(int blend, int x, int y) {
        setBlendMode(blend);
        setPadding(x, y);
    }

    public void setFrames(int level, int image, int mode) {
        levelFilter = level;
        imageFilter = image;
        filterMode = mode;
    }

    public void setFrameMode(int mode) {
        frameMode = mode;
    }

    public void setTimeOffset(int offset) {
        timeOffset = offset;
    }

    /** Scales the texture transform. */
    public void setViewport(int sx, int sy) {
        transform.setScale(sx, sy, 1);
    }

    public Transform getTransformStack() {
        return transform;
    }

    /** Puts the texture transform back to identity, undoing what the tracks applied. */
    public void restart() {
        transform.reset();
    }

    /** Puts every setting back to its default, keeping the image. */
    public void clear() {
        restart();
        blendMode = MODULATE;
        padX = padY = 0;
        levelFilter = imageFilter = filterMode = 0;
        frameMode = 0;
        timeOffset = 0;
    }

    public boolean isObserved() {
        return listener != null;
    }

    @Override
    public boolean applyValues(int type, float[] values) {
        return CurveFactory.applyDrawOp(transform, type, values);
    }

    @Override
    public void attachState(TrackEvaluator state) {
        listener = state;
    }

    /** The time offset shifts the pass's tracks. */
    @Override
    public int distanceAt(int time) {
        return listener == null ? Integer.MAX_VALUE : listener.evaluate(this, time - timeOffset);
    }
}
