package app.render.gl;

import app.morph.RenderEntry;
import app.morph.SceneRenderer;
import app.morph.VertexAttribArray;
import app.morph.VtxBuffer;
import app.render.frame.Image;
import app.render.transform.Matrix4;
import app.render.transform.RectTransform;
import app.render.transform.Transform;

/**
 * Stand-in for the OpenGL ES draw context of the GL render system (a device, not rebuilt here):
 * it keeps the state, transforms, appearance and vertex arrays the scene sets, and counts the
 * primitives and lights each draw hands it instead of rasterising them.
 */
public class GlRenderer3D extends BufferedRenderable {
    private final Matrix4 modelTransform = new Matrix4();
    private RectTransform viewTransform;
    private GlMesh3D appearance;
    private int stateIndex;
    /** Draw calls, indices and lights handed over since the renderer was made. */
    public int drawCount, indexCount, lightCount;

    public GlRenderer3D(SceneRenderer sceneNode) {
        super(sceneNode);
    }

    public final GlMesh3D getAppearance() {
        return appearance;
    }

    final void setAppearance(GlMesh3D appearance) {
        this.appearance = appearance;
    }

    @Override
    protected void setStateIndex(int index) {
        stateIndex = index;
    }

    /** Draws with the pending arrays: indices from the list when given, else from the index array. */
    @Override
    public void drawIndexed(int primType, VertexAttribArray indexArray, short[] indices) {
        drawCount++;
        indexCount += indices != null ? indices.length : indexArray != null ? indexArray.getVertexCount() : 0;
    }

    @Override
    protected void drawEntry(RenderEntry entry, RectTransform transform) {
        lightCount++;
    }

    @Override
    protected void setTransform(RectTransform transform) {
        viewTransform = transform;
    }

    @Override
    public void applyState(VtxBuffer buffer) {
        ((VertexBufferGroup) buffer).renderTo(this);
    }

    @Override
    public void setMaterial(Transform transform) {
        if (transform == null) {
            modelTransform.reset();
        } else {
            modelTransform.set(transform);
        }
    }

    /** An empty image of the scene graph, sized by the loader that fills it. */
    @Override
    public Image createImage(int colorFormat) {
        return getTextures().createImage(1, 1);
    }
}
