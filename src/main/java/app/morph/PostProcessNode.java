/*
 * Render view that draws a scene through a root camera, either in one pass or in two stereo
 * passes. render chooses the camera for each pass (the root, or one child of a Hinge), builds the
 * view transform into scratchBuffer, and records passMode and passSubMode. The overridden hooks
 * createPaint, onBeforeDraw and applyLayer read those fields to choose the viewport, color write
 * mask, culling volume and layer mask, so the fields must be set before the inherited render runs.
 * Items to draw come from a TexturedLayout or from a one-item set holding a skin node that is
 * built once and cached.
 */
package app.morph;

import app.util.Itemset;
import app.render.clip.ClipProvider;
import app.render.geom.Bounds;
import app.render.geometry.ClipRect;
import app.render.geometry.CullVolume;
import app.render.paint.Paint;
import app.render.geom.RenderSink;
import app.touch.gesture.render.RenderState;
import app.engine.core.render.view.ViewFrustum;
import app.render.math.Vector3;
import app.render.transform.Matrix4;
import app.render.transform.RectTransform;
import app.render.transform.Transform;
import app.scene.LayoutNode;
import app.scroll.DisplayModes;
import app.scroll.Orientation;
import app.scroll.RenderContext;
import app.scroll.RenderView;

public class PostProcessNode extends RenderView {

    private final SceneRenderer context;
    private final EffectNode sceneEffect;
    private MorphNode effectsChain;
    private ViewFrustum scissorRect = new ViewFrustum();

    private Itemset cachedTexture;
    private PerspectiveCamera rootNode;
    private Camera userParams;

    private int passMode;
    private int passSubMode;

    private LayoutNode textureSource;
    private Itemset texture;

    private PerspectiveCamera renderTarget;
    private RectTransform transformBuffer = null;

    private final RenderState viewportA = new RenderState();
    private final RenderState viewportB = new RenderState();

    private final RectTransform scratchBuffer = new Matrix4();
    private final ViewFrustum scratchRect = new ViewFrustum();


    protected PostProcessNode(BaseRenderer renderer) {
        super(renderer);
        // A scene effect of type 412 and a second effect from prepareBuffer(1) are both registered
        // with the renderer. The second becomes channel 0 of the one-channel mesh effectsChain.
        context = renderer.getSceneNode();
        sceneEffect = (EffectNode) renderer.createNode(412);
        renderer.registerBuffer(sceneEffect);
        EffectNode effect = renderer.prepareBuffer(1);
        renderer.registerBuffer(effect);

        effectsChain = renderer.createMesh(1);
        effectsChain.setChannelTarget(0, effect);
        effectsChain.setFlags(6, -1);
        setParams(new Camera(context.getBufferPool()));

        // Flags 16 and 32 are set; flag 32 makes createPaint build a culling volume from the
        // camera projection when flag 64 is not set.
        enableFlags(48);
    }


    private int adjustFlags(PerspectiveCamera eye, int flags) {
        // Bit 4 survives only if the eye has flag 64 in group 7, and bit 8 only if it has flag
        // 128. Example: flags 12 on an eye with only 64 gives 4.
        if (!eye.hasFlags(7, 64)) {
            flags &= ~4;
        }
        if (!eye.hasFlags(7, 128)) {
            flags &= ~8;
        }
        return flags;
    }

    /**
     * For a Hinge outside pass 2, switches to the child camera of the eye; fills outMatrix and returns the camera to use.
     */
    private PerspectiveCamera prepareNode(Renderer3D renderContext, PerspectiveCamera node, int eyeIndex, Transform outMatrix, int flags) {
        // The matrix is picked from the node passed in, before any switch to a Hinge child.
        // eyeIndex 0 takes child 0, 1 takes child 1, and 2 keeps the node. The chosen child's
        // bounds box is then concatenated in applyTransform.
        RectTransform matrix = pickMatrix(node);
        PerspectiveCamera eye = null;
        if (eyeIndex != 2 && node instanceof Hinge) {
            eye = ((Hinge) node).getChild(eyeIndex == 0 ? 0 : 1);
            node = eye;
        }
        applyTransform(renderContext, matrix, eye, outMatrix, flags);
        return node;
    }

    private static RectTransform pickMatrix(PerspectiveCamera params) {
        RectTransform matrix = null;
        // A camera with a parent uses its outer bounds; a root camera uses its bounds box.
        if (params.getParent() != null) {
            matrix = (RectTransform) params.getOuterBounds();
        } else {
            matrix = (RectTransform) params.getBoundsBox();
        }
        return matrix;
    }

    /**
     * Copies matrix into outMatrix, combined with the context's model transform as selected by flags and with the eye's transform.
     */
    private void applyTransform(Renderer3D renderContext, Transform matrix, PerspectiveCamera eye, Transform outMatrix, int flags) {
        // Without a matrix, the eye's bounds box is used alone, or the output is reset when there
        // is no eye either; the model transform is then ignored.
        if (matrix == null) {
            if (eye != null) {
                outMatrix.set(eye.getBoundsBox());
            } else {
                outMatrix.reset();
            }
        } else {
            outMatrix.set(matrix);
            // Bits 4 and 8 choose how the context's model transform is mixed in. 12 uses it whole,
            // 4 uses a borrowed copy without translation, and 8 uses a borrowed copy without
            // scale.
            int transformFlags = flags & 12;
            if (transformFlags != 0) {
                Transform node = renderContext.getModelTransform();
                if (node != null && !node.isIdentity()) {
                    if (transformFlags == 12) {
                        // Apply transformation directly to base
                        matrix = node;
                    } else {
                        // The scratch transform is borrowed from the model transform and given
                        // back below, but only in this branch, so the whole-transform case never
                        // gives back what it did not borrow.
                        matrix = node.borrow(1);
                        matrix.set(node);
                        if (transformFlags == 4 /* 0100 */) {
                            matrix.clearTranslation();
                        } else if (transformFlags == 8 /* 1000 */) {
                            matrix.clearScale();
                        }
                    }
                    // An identity transform is skipped rather than concatenated.
                    if (!matrix.isIdentity()) {
                        outMatrix.concat(0, matrix);
                    }
                    if (transformFlags != 12) {
                        node.giveBack(1);
                    }
                }
            }
            // The eye transform is concatenated last, after any model transform.
            if (eye != null) {
                outMatrix.concat(0, eye.getBoundsBox());
            }
        }
    }

    @Override
    public void render(RenderContext renderContext2, LayoutNode layout, int currentTime, int layerMask) {

        Renderer3D renderContext = (Renderer3D) renderContext2;

        // Full color writes are restored at the start of each frame because onBeforeDraw masks
        // channels for pass mode 1.
        renderContext.setColorWriteEnable(true, true, true);
        renderContext.refreshState();

        if (rootNode == null) {
            // The root camera is taken lazily from render target 0 on the first frame unless
            // setRootNode supplied one.
            rootNode = renderContext.getTarget(0);
        }

        // Until a cached set exists, a TexturedLayout supplies the items and acts as their source.
        // Otherwise a skin node of type 403, with a perspective angle of pi/4, is built once and
        // cached. After that the cache is always used with no source, even for a TexturedLayout.
        if (cachedTexture == null) {
            if (layout instanceof TexturedLayout) {
                TexturedLayout rect = (TexturedLayout) layout;
                texture = rect.getItemset();
                textureSource = layout;
            } else {
                Skin skin = (Skin) context.getCore().createNode(403);
                skin.setType(1);
                skin.getLens().setPerspective((float) (Math.PI / 4), 1, 1, -1);
                cachedTexture = new Itemset(1);
                cachedTexture.add(skin);
                texture = cachedTexture;
                textureSource = null;
            }
        } else {
            texture = cachedTexture;
            textureSource = null;
        }

        PerspectiveCamera node = rootNode;

        int eye = context.getSettings().getInt("stereo3DType");
        // Stereo is on when the "stereo3DType" setting is 4 or DisplayModes reports a stereo mode.
        boolean stereo = eye == 4 || DisplayModes.isStereo(eye);
        // A Hinge root with stereo renders eye 0 inside this block and leaves eye 1 to the final
        // call. For mode 3, priority 0 renders only eye 0, priority 1 renders only eye 1, and any
        // other priority renders nothing. Other modes render both. Without a Hinge or without
        // stereo, one pass runs with mode 0 and sub-mode 2.
        if (node instanceof Hinge && (stereo || context.getBufferPool().isStereo())) {
            if (eye != 3 || context.getPriority() == 0) {
                renderTarget = prepareNode(renderContext, node, 0, scratchBuffer, layerMask);
                transformBuffer = scratchBuffer;
                setPassMode(eye, 0);
                super.render(renderContext, layout, currentTime, layerMask);
            }
            if (eye == 3 && context.getPriority() != 1) {
                return;
            }
            renderTarget = prepareNode(renderContext, node, 1, scratchBuffer, layerMask);
            transformBuffer = scratchBuffer;
            setPassMode(eye, 1);
        } else {
            renderTarget = prepareNode(renderContext, node, 2, scratchBuffer, layerMask);
            transformBuffer = scratchBuffer;
            setPassMode(0, 2);
        }
        super.render(renderContext, layout, currentTime, layerMask);
    }

    @Override
    public int getChildFlag(boolean skipHiddenCheck) {
        int flags = super.getChildFlag(skipHiddenCheck);
        PerspectiveCamera param = getRootNode();
        if (param != null) {
            // Child flags are trimmed by what the root camera supports.
            flags = adjustFlags(param, flags);
        }
        return flags;
    }

    @Override
    protected Paint resolvePaint(LayoutNode node, Transform transform, Paint paint) {
        if (paintEnabled) {
            return super.resolvePaint(node, transform, paint);
        }

        // Without the inherited paint path, the result depends on the node's clip rect. A node
        // with no render node keeps the paint, and a render node with no clip rect is culled. A
        // clip rect that the paint, treated as a CullVolume, reports as not intersecting is also
        // culled.
        ClipProvider renderElement = node.getRenderNode();
        if (renderElement == null) {
            return paint;
        }

        ClipRect clip = renderElement.getClipRect();
        if (clip == null) {
            return null;
        }

        if (((CullVolume) paint).intersectRect(clip.left, clip.top, clip.right, clip.bottom) == 0) {
            return null;
        }
        return paint;
    }

    @Override
    protected Paint createPaint(RenderContext renderContext2, LayoutNode layout, int currentTime) {
        Renderer3D renderContext = (Renderer3D) renderContext2;

        // The scene effect is applied first, then the camera target and transform for this pass
        // are set before the children are drawn and the entries rendered. The viewport for the
        // pass is set afterwards.
        sceneEffect.applyTo(renderContext, currentTime);

        renderContext.setTargetWithTransform(renderTarget, transformBuffer);
        renderContext.drawChildren(texture, textureSource);

        renderContext.renderEntries();

        RenderState renderState2 = computeViewport(passMode, passSubMode);

        renderContext.setViewportWithAspect(renderState2.x, renderState2.y, renderState2.width, renderState2.height);
        ViewFrustum object = null;
        // Flag 64 builds a box from the pass viewport and the negated near and far depths of the
        // camera. Otherwise flag 32 builds a volume from the camera projection under the pending
        // transform. With neither flag, null is returned.
        if (hasFlag(64)) {
            scissorRect.setBox(renderState2.x, renderState2.y, -renderTarget.getNearZ(), renderState2.x + renderState2.width, renderState2.y + renderState2.height, -renderTarget.getFarZ());
            object = scissorRect;
        } else if (hasFlag(32)) {
            scratchRect.setFrom(renderTarget.getProjection());
            scratchRect.apply((Matrix4) renderContext.getPendingTransform());
            object = scratchRect;
        }
        return object;
    }

    @Override
    protected void onBeforeDraw(RenderContext renderContext2) {
        super.onBeforeDraw(renderContext2);

        Renderer3D renderContext = (Renderer3D) renderContext2;

        // Pass mode 1 writes only the first color channel on sub-pass 0 and only the other two on
        // later sub-passes. Every other mode writes all three.
        if (passMode == 1) {
            if (passSubMode == 0) {
                renderContext.setColorWriteEnable(true, false, false);
            } else {
                renderContext.setColorWriteEnable(false, true, true);
            }
        } else {
            renderContext.setColorWriteEnable(true, true, true);
        }
    }

    /**
     * Returns the root node.
     */
    public final PerspectiveCamera getRootNode() {
        return rootNode;
    }

    protected final RenderState computeViewport(int passMode, int passSubMode) {
        // For mode 2 the width is doubled before splitting; example: a 640-wide viewport becomes
        // 1280. The returned object is the shared viewportA, overwritten by the next call.
        viewportB.copyFrom(getViewport());
        if (passMode == 2) {
            viewportB.width *= 2;
        }
        RenderUtil.splitViewport(viewportB, viewportA, passMode, passSubMode);
        return viewportA;
    }

    protected final RenderState getStereoViewport() {
        // The stereo setting value is used directly as the pass mode, with sub-mode 0.
        return computeViewport(getContext().getSettings().getInt("stereo3DType"), 0);
    }


    public final SceneRenderer getContext() {
        return context;
    }

    public final Camera getParams() {
        return userParams;
    }

    /**
     * Configures the camera and, for a Hinge, its length and angle from the params.
     */
    protected void applyParams(PerspectiveCamera params, float width, float height, float unscaledZoom, float zoom) {
        // The field of view (height) comes before the aspect (width).
        params.setPerspectiveParams(height, width, unscaledZoom, zoom);
        // A Hinge also takes its length from the user params scaled for height, and its angle from
        // their zoom.
        if (params instanceof Hinge) {
            Hinge s = (Hinge) params;
            Camera userParams = getParams();
            s.setLength(userParams.scaleFor(height));
            s.setAngle(userParams.getZoom());
        }
    }

    public void setRootNode(PerspectiveCamera newNode) {
        rootNode = newNode;
    }

    public void setCachedTexture(Itemset texture) {
        cachedTexture = texture;
    }


    protected void setPassMode(int mode, int subMode) {
        passMode = mode;
        passSubMode = subMode;
    }


    public void setParams(Camera params) {
        userParams = params;
    }


    @Override
    protected void onDispose() {
        super.onDispose();
        effectsChain.dispose();
    }

    @Override
    public void applyViewportTransform(float x, float y, RenderSink sink) {
        if (rootNode == null) {
            // With no root camera, the ray starts at the origin and points forward.
            sink.setOrigin(Vector3.ZERO);
            sink.setDirection(Vector3.FORWARD);
            return;
        }
        // The coordinates are normalized against the viewport, and the root's own matrix is used,
        // so no Hinge child is chosen here.
        x = Orientation.normalizeX(getViewport(), x);
        y = Orientation.normalizeY(getViewport(), y);
        PerspectiveCamera root = rootNode;
        Transform matrix = pickMatrix(root);
        root.computeFrustum(x, y, matrix, sink);
    }

    @Override
    protected void applyLayer(RenderContext renderContext2, int layerMask) {
        // Sub-pass 1 keeps only layer bit 2 unless the pass mode is 3. Example: mask 7 becomes 2,
        // and mask 5 becomes 0, so nothing is applied. Sub-passes 0 and 2 keep the full mask.
        if (passSubMode == 1) {
            layerMask = passMode == 3 ? layerMask : (layerMask & 2);
        }
        if (layerMask != 0) {
            super.applyLayer(renderContext2, layerMask);
        }
    }
}
