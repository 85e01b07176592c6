package app.render.gl;

import java.util.ArrayList;

import app.morph.RenderEntry;
import app.morph.RenderPass;
import app.morph.SceneRenderer;
import app.morph.VertexAttribArray;
import app.morph.VtxBuffer;
import app.render.frame.Frame;
import app.render.frame.FrameData;
import app.render.frame.Image;
import app.render.transform.Matrix4;
import app.render.transform.RectTransform;
import app.render.transform.Transform;

/**
 * Stand-in for the OpenGL ES draw context of the GL render system (a device, not rebuilt here):
 * it keeps the state, transforms, appearance and vertex arrays the scene sets, and counts the
 * primitives, lights and textures each frame hands it instead of rasterising them. A frame starts
 * when the context takes the frame's target.
 */
public class GlRenderer3D extends BufferedRenderable {
    private final Matrix4 modelTransform = new Matrix4();
    private RectTransform viewTransform;
    private GlMesh3D appearance;
    private int stateIndex;
    /** Draw calls, indices, lights and texture bindings of the frame drawn last. */
    public int drawCount, indexCount, lightCount, textureCount;
    /** The images the frame drawn last bound, each once, in the order first bound. */
    public final ArrayList<FrameData> textures = new ArrayList<FrameData>();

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

    @Override
    public void setInput(Frame frame, Object target) {
        super.setInput(frame, target);
        drawCount = indexCount = lightCount = textureCount = 0;
        textures.clear();
    }

    /**
     * Draws with the pending arrays and the appearance's textures bound: lengths holds the vertex
     * count of each strip (or of the batch); without it the index array holds the indices.
     */
    @Override
    public void drawIndexed(int primType, VertexAttribArray indexArray, short[] lengths) {
        drawCount++;
        if (lengths != null) {
            for (short length : lengths) {
                indexCount += length;
            }
        } else if (indexArray != null) {
            indexCount += indexArray.getVertexCount();
        }
        for (int unit = 0; appearance != null && unit < inputCount; unit++) {
            RenderPass pass = appearance.getEffect(unit);
            if (pass != null && pass.getImage() != null) {
                textureCount++;
                if (!textures.contains(pass.getImage())) {
                    textures.add(pass.getImage());
                }
            }
        }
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
