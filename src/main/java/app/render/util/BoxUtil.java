package app.render.util;

import app.render.bounds.VectorStack;
import app.render.frame.ShapeNode;
import app.render.geom.Bounds;
import app.render.geom.RenderSink;
import app.render.math.Vector3;
import app.render.transform.Transform;
import app.scene.LayoutNode;
import game.render.shape.BoxShape;
import app.scroll.RenderContext;
import app.view.DrawParams;

/** Picking through node trees: the ray is carried into each node and hits go to a collector. */
public final class BoxUtil {
    private BoxUtil() {
    }

    /** Walks the node with the sink's ray moved by the node's transform. */
    public static void drawNode(LayoutNode node, Transform transform, RenderSink sink, RenderContext context) {
        node.render(localSink(transform, sink), context);
    }

    /** Pushes the node, with its distance and the ray's origin, when the ray meets it. */
    public static void drawNode(LayoutNode node, Transform transform, RenderSink sink, VectorStack stack) {
        if (node.getRenderNode() == null)
            return;
        RenderSink local = localSink(transform, sink);
        float distance = node.getRenderNode().computeDistance(local);
        if (distance >= 0.0f && distance != Float.MAX_VALUE)
            stack.push(node, distance, local.offsetX, local.offsetY);
    }

    public static void drawAt(LayoutNode node, Vector3 at, float distance, RenderContext context, int flags) {
        context.reportHit(node, at, distance, flags);
    }

    public static void drawInto(Object node, Vector3 at, float distance, DrawParams params, int flags) {
        params.report(node, at, distance, flags);
    }

    public static void drawMarker(Object node, Vector3 at, float distance, DrawParams params, int flags) {
        params.report(node, at, distance, flags);
    }

    public static void reportHit(Object node, Vector3 at, float distance, DrawParams params, int flags) {
        params.report(node, at, distance, flags);
    }

    /** Gives the node the box from (minX, minY, minZ) to (maxX, maxY, maxZ). */
    public static void setBox(LayoutNode node, float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        node.updateBounds(new Bounds(minX, minY, minZ, maxX, maxY, maxZ));
    }

    /** Fits the node to a box shape, which holds no extent of its own: the node takes its bounds again. */
    public static void fit(LayoutNode node, BoxShape shape) {
        node.refresh();
    }

    /** Gives the shape the rectangle from (left, top) to (right, bottom). */
    public static void setBounds(ShapeNode shape, float left, float top, float right, float bottom) {
        shape.setBounds(left, top, right, bottom);
    }

    public static void setBounds(LayoutNode node, float left, float top, float right, float bottom) {
        node.updateBounds(new Bounds(left, top, right, bottom));
    }

    private static RenderSink localSink(Transform transform, RenderSink sink) {
        RenderSink local = new RenderSink();
        local.set(sink);
        if (transform != null)
            local.transform(transform);
        return local;
    }
}
